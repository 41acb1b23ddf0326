/*
 * Builds homes whose updater.ini names an install folder and SoftCopy=1, with new software
 * unzipped into loadedSoftware. It then runs CopyFilesThread directly on the test thread and
 * checks the install folder, the emptied download folder and the SoftCopy value. One test starts
 * the plug-in in a child JVM whose PATH holds no java and checks the message it prints. Another
 * copies one database folder over another.
 */
package com.st.microxplorer.plugins.updater.engine;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * J7 (software self-update) and J8 (database folder copy) through CopyFilesThread.
 */
public class CopyFilesThreadTest
{
    private static void write(File clFile, String sText) throws Exception
    {
        // Creates parent folders first; the text is written in the platform charset.
        clFile.getParentFile().mkdirs();
        Files.write(clFile.toPath(), sText.getBytes());
    }

    private static int softCopy() throws Exception
    {
        ParameterSetting clIni = new ParameterSetting();
        clIni.load(home(".stm32cubemx/plugins/updater/updater.ini").getPath());
        // Gives 0 when the ReStart section or the SoftCopy key is absent.
        return clIni.getProperty("ReStart", "SoftCopy", 0);
    }

    /** A home with updater.ini naming the install folder, SoftCopy=1, and a downloaded software. */
    private static File softwareDownloaded() throws Exception
    {
        File clInstall = new File(newHome(), "STM32CubeMX");
        // The old executable and plugins/old.txt let the tests tell a replaced folder from an
        // untouched one.
        write(new File(clInstall, "STM32CubeMX.exe"), "old software");
        write(new File(clInstall, "plugins/old.txt"), "old");
        write(home(".stm32cubemx/plugins/updater/updater.ini"),
                "[Path]\r\nSoftwarePath=" + clInstall + "\r\n[ReStart]\r\nSoftCopy=1\r\n");
        unzip("utility/stm32cube_mx_v470.zip", home(".stm32cubemx/plugins/updater/loadedSoftware"));
        // A file named like the archive sits next to the unzipped software; the copy must keep it
        // out of the install folder and still leave loadedSoftware empty.
        write(home(".stm32cubemx/plugins/updater/loadedSoftware/stm32cube_mx_v470.zip"), "archive");
        return clInstall;
    }

    @Test
    public void downloadedSoftwareReplacesTheInstalledOne() throws Exception
    {
        File clInstall = softwareDownloaded();

        // run() is called directly, not start(), so the copy is over when the call returns.
        new CopyFilesThread(null, "MX", "4.6.0").run();

        assertEquals("new software\n", read(new File(clInstall, "STM32CubeMX.exe")));
        assertTrue(new File(clInstall, "plugins/readme.txt").isFile());
        assertFalse(new File(clInstall, "plugins/old.txt").exists());
        assertFalse(new File(clInstall, "stm32cube_mx_v470.zip").exists());
        assertArrayEquals(new String[0], home(".stm32cubemx/plugins/updater/loadedSoftware").list());
        // SoftCopy is 1 before the copy and 2 after it, then 0 once a MainUpdater is built with
        // the newer version on that install path.
        assertEquals(2, softCopy());

        // the next start does the post-install
        new MainUpdater(null, 0, "MX.4.7.0", clInstall.getPath(), "", false, null);
        assertEquals(0, softCopy());
    }

    /** A start of the plug-in installed in that folder, run in another process: prints its message. */
    public static void main(String[] args) throws Exception
    {
        // The updater is built on another thread so answerMessage can wait for its box;
        // System.exit ends the JVM even with windows or threads left open.
        new Thread(() -> new MainUpdater(null, 0, "MX.4.6.0", args[0], "", false, null)).start();
        System.out.println(answerMessage());
        System.exit(0);
    }

    @Test
    public void softwareUpdateThatCannotStartIsReportedAndStaysPending() throws Exception
    {
        File clInstall = softwareDownloaded();
        write(new File(clInstall, "plugins/updater.jar"), "updater");
        File clOutput = home("start.txt");
        // The child is launched with the absolute java path from java.home, so it still starts
        // while its own PATH is broken below.
        ProcessBuilder clBuilder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + home(""), "-cp", System.getProperty("java.class.path"),
                CopyFilesThreadTest.class.getName(), clInstall.getPath());
        // no java on the path to start the copied updater with
        clBuilder.environment().put("PATH", "/nonexistent");
        Process clProcess = clBuilder.redirectErrorStream(true).redirectOutput(clOutput).start();

        boolean bEnded = clProcess.waitFor(30, TimeUnit.SECONDS);
        clProcess.destroyForcibly();
        assertTrue(bEnded);
        assertTrue(read(clOutput), read(clOutput).contains("Software Update cannot be started"));
        // After the failed start, SoftCopy remains 1.
        assertEquals(1, softCopy());
    }

    @Test
    public void nothingIsCopiedWithoutTheSoftwareFile() throws Exception
    {
        File clInstall = softwareDownloaded();
        // With the executable gone from loadedSoftware, the copy does nothing: the old files stay
        // and SoftCopy stays 1.
        home(".stm32cubemx/plugins/updater/loadedSoftware/STM32CubeMX.exe").delete();

        new CopyFilesThread(null, "MX", "4.6.0").run();

        assertEquals("old software", read(new File(clInstall, "STM32CubeMX.exe")));
        assertTrue(new File(clInstall, "plugins/old.txt").exists());
        assertEquals(1, softCopy());
    }

    @Test
    public void databaseFolderIsReplaced() throws Exception
    {
        File clFolder = Files.createTempDirectory("db").toFile();
        write(new File(clFolder, "new/db/package.xml"), "new");
        write(new File(clFolder, "old/db/obsolete.xml"), "old");

        // Given a source folder, a target folder and null, the thread replaces the target's db
        // folder: the new file arrives and the obsolete one is gone.
        new CopyFilesThread(new File(clFolder, "new").getPath(), new File(clFolder, "old").getPath(), null).run();

        assertEquals("new", read(new File(clFolder, "old/db/package.xml")));
        assertFalse(new File(clFolder, "old/db/obsolete.xml").exists());
    }
}
