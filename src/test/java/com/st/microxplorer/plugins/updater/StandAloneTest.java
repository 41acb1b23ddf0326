/*
 * Starts a tray program, runs StandAloneUpdater in this JVM in a fresh home, and checks the
 * settings window, the tray icon's menu and the ini file. A second JVM, launched with this class
 * as main, tries a second start while the first still runs and must print the refusal message and
 * leave one icon. A third launch, with the SoftUpdate and UP arguments, must copy the downloaded
 * software into the install folder. The test needs a display and the trayer command on the path.
 */
package com.st.microxplorer.plugins.updater;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * J6 and J7: the stand-alone tray program on a display with a system tray (Debian's trayer).
 */
public class StandAloneTest
{
    /** A second start, run in another process: prints the message it shows, then returns. */
    public static void main(String[] args) throws Exception
    {
        // StandAloneUpdater.main runs on its own thread because answerMessage must wait for the
        // box it shows.
        new Thread(() -> StandAloneUpdater.main(new String[0])).start();
        System.out.println(answerMessage());
    }

    /** Runs that main class in another process with that home; true if it ended within 30 s. */
    private static boolean runs(File clHome, File clOutput, String... sArguments) throws Exception
    {
        // The child uses the java found on the path and this JVM's class path, and gets the same
        // home, so it meets the same ini and lock.
        List<String> sCommand = new ArrayList<String>(Arrays.asList("java", "-Duser.home=" + clHome, "-cp",
                System.getProperty("java.class.path")));
        sCommand.addAll(Arrays.asList(sArguments));
        Process clProcess = new ProcessBuilder(sCommand).redirectErrorStream(true).redirectOutput(clOutput).start();
        boolean bEnded = clProcess.waitFor(30, TimeUnit.SECONDS);
        // Called whether or not the child ended, so a hung child never outlives the check; the
        // returned flag tells which happened.
        clProcess.destroyForcibly();
        return bEnded;
    }

    @Test
    public void trayIconMenuSettingsSingleInstanceAndSelfUpdate() throws Exception
    {
        Process clTrayer = new ProcessBuilder("trayer", "--edge", "bottom").start();
        try
        {
            File clHome = newHome();
            // Polled because the tray only becomes available once the tray program is up.
            waitFor("a system tray", () -> SystemTray.isSupported());
            new Thread(() -> StandAloneUpdater.main(new String[0])).start();

            // first start: the settings are shown and the icon is in the tray
            UpdaterSettingDialog clSettings = window(UpdaterSettingDialog.class);
            waitFor("the tray icon", () -> SystemTray.getSystemTray().getTrayIcons().length == 1);
            TrayIcon clIcon = SystemTray.getSystemTray().getTrayIcons()[0];
            PopupMenu clMenu = clIcon.getPopupMenu();
            List<String> sItemList = new ArrayList<String>();
            for (int iIndex = 0; iIndex < clMenu.getItemCount(); iIndex++)
            {
                MenuItem clItem = clMenu.getItem(iIndex);
                sItemList.add(clItem.getLabel());
            }
            assertEquals("[Check for Updates, Install New Libraries..., Updater Settings, -, About, Exit]",
                    sItemList.toString());
            assertTrue(new File(clHome, ".stm32cubeup/updater.ini").isFile());
            click(clSettings, "Cancel");
            System.gc();

            File clOutput = new File(clHome, "second.txt");
            assertTrue("the refused start ends", runs(clHome, clOutput, StandAloneTest.class.getName()));
            assertTrue(read(clOutput), read(clOutput).contains("STM32Cube Updater is already using and is on Tray."));
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);

            // J7: the software update this updater starts for itself runs while it holds the lock
            File clInstall = new File(clHome, "STM32CubeUpdater");
            clInstall.mkdirs();
            unzip("utility/stm32cube_up_v470.zip", new File(clHome, ".stm32cubeup/loadedSoftware"));
            File clIni = new File(clHome, ".stm32cubeup/updater.ini");
            // Points SoftwarePath at the new install folder and sets SoftCopy=1, with the unzipped
            // software already in loadedSoftware.
            Files.write(clIni.toPath(), ("[Path]\r\nSoftwarePath=" + clInstall + "\r\n[ReStart]\r\nSoftCopy=1\r\n").getBytes());
            assertTrue(runs(clHome, clOutput, StandAloneUpdater.class.getName(), "SoftUpdate", "UP"));
            // After the run, the executable holds the new content, loadedSoftware is empty, and
            // SoftCopy has moved to 2.
            assertEquals(read(clOutput), "new software\n", read(new File(clInstall, "STM32CubeUpdater.exe")));
            assertArrayEquals(new String[0], new File(clHome, ".stm32cubeup/loadedSoftware").list());
            assertTrue(read(clIni).contains("SoftCopy=2"));
        }
        finally
        {
            // Stopped in finally so the tray program does not outlive a failed assertion.
            clTrayer.destroy();
        }
    }
}
