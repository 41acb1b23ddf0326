/*
 * Gives each test a fresh temporary user home, an UpdateServer serving a catalogue folder, and an
 * updater.ini whose proxy section points at that server's port, then offers polling look-ups and
 * clicks for Swing windows. serveNewHome redirects user.home, starts the server and keeps it in
 * the static server field, which cleanUp later closes, so cleanUp belongs after a serveNewHome or
 * startUpdater call. home resolves paths against whatever user.home holds at call time. Every
 * waiting helper goes through waitFor, which polls every 100 ms and fails the test after 30 s.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.Assert.fail;

import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.util.FileExtend;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import updateserver.UpdateServer;

/**
 * Test helper: a user home under a temporary folder, the update-server stand-in on the sample
 * catalogue, the manual proxy setting that reaches it, and a few Swing look-ups and clicks.
 */
public class Fixture
{
    /**
     * Relative to the working directory; unzip reads its archives from the static/software folder
     * below it.
     */
    public static final File SERVER_ROOT = new File("stubs/catalogue/server");
    /**
     * Given to MainUpdater as the install path, with its db subfolder as the database path.
     */
    public static final File HOST = new File("stubs/catalogue/host");

    /** A new user home; user.home points at it. */
    public static File newHome() throws IOException
    {
        // Each call makes a new folder, so files from an earlier test never show up; setting
        // user.home right after makes home() and any code reading that property resolve inside it.
        File clHome = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", clHome.getPath());
        return clHome;
    }

    /**
     * Set by serveNewHome and closed by cleanUp; a single static reference, so only the most
     * recent server is reachable through it.
     */
    public static UpdateServer server;

    /**
     * A plug-in type MainUpdater in a new home, reaching the stand-in server on that folder, with
     * FW.F4.1.26.0 in the repository, once its start-up check is over.
     */
    public static MainUpdater startUpdater(File clServerRoot) throws Exception
    {
        File clHome = serveNewHome(clServerRoot);
        // Extracted before the updater is built, so the repository already holds that firmware
        // when its check runs.
        unzip("firmware/stm32cube_fw_f4_v1260.zip", new File(clHome, "STM32Cube/Repository"));
        MainUpdater clUpdater = new MainUpdater(null, 0, "MX.4.6.0", HOST.getAbsolutePath(),
                new File(HOST, "db").getAbsolutePath(), false, null);
        // isWorking is polled until false so callers never race the start-up check.
        waitFor("the start-up check", () -> !clUpdater.isWorking());
        return clUpdater;
    }

    /**
     * A new home whose plug-in updater.ini holds the manual proxy setting, as the Connection
     * Parameters tab writes it, reaching the stand-in server (started on that folder).
     */
    public static File serveNewHome(File clServerRoot) throws IOException
    {
        File clHome = newHome();
        server = startServer(clServerRoot, null);
        File clUpdaterFolder = new File(clHome, ".stm32cubemx/plugins/updater");
        clUpdaterFolder.mkdirs();
        // The ini is written after the server starts because the port it names comes from
        // server.getPort(); it overwrites any updater.ini there.
        Files.write(new File(clUpdaterFolder, "updater.ini").toPath(),
                ("[Proxy]\r\nType=2\r\nHttpName=127.0.0.1\r\nHttpPort=" + server.getPort() + "\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
        return clHome;
    }

    /** Stops the server and closes every window. */
    public static void cleanUp() throws IOException
    {
        // Disposing every window keeps the dialogs of one test from being found by window or
        // answerMessage in the next, since those only accept showing windows.
        server.close();
        for (Window clWindow : Window.getWindows())
        {
            clWindow.dispose();
        }
    }

    public static File home(String sPath)
    {
        return new File(System.getProperty("user.home"), sPath);
    }

    public static UpdateServer startServer(File clRoot, String sCredentials) throws IOException
    {
        UpdateServer clServer = new UpdateServer(0, clRoot, sCredentials);
        clServer.start();
        return clServer;
    }

    public static String read(File clFile) throws IOException
    {
        // ISO-8859-1 maps each byte to one char, so any file content reads without a decoding
        // error.
        return new String(Files.readAllBytes(clFile.toPath()), StandardCharsets.ISO_8859_1);
    }

    public static void unzip(String sArchive, File clFolder)
    {
        clFolder.mkdirs();
        new FileExtend(new File(SERVER_ROOT, "static/software/" + sArchive).getPath()).unzip(clFolder.getPath() + "/", null);
    }

    public static void copyFolder(File clSource, File clTarget) throws IOException
    {
        Path clRoot = clSource.toPath();
        // Files.walk lists a folder before its contents, so each directory is created before files
        // are copied into it; REPLACE_EXISTING lets a copy overwrite a file already in the target.
        for (Path clPath : (Iterable<Path>) Files.walk(clRoot)::iterator)
        {
            Path clDestination = clTarget.toPath().resolve(clRoot.relativize(clPath).toString());
            if (Files.isDirectory(clPath))
            {
                Files.createDirectories(clDestination);
            }
            else
            {
                Files.copy(clPath, clDestination, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void waitFor(String sWhat, Callable<Boolean> clCondition) throws Exception
    {
        // The condition is tested before the deadline, so an already true condition returns at
        // once; past 30 s, fail throws an AssertionError out of the caller.
        long lEnd = System.currentTimeMillis() + 30000;
        while (!clCondition.call())
        {
            if (System.currentTimeMillis() > lEnd)
            {
                fail("timed out waiting for " + sWhat);
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> List<T> find(Container clRoot, Class<T> clClass)
    {
        List<T> clList = new ArrayList<T>();
        // Depth-first in component order; a match that is itself a Container is both added and
        // searched, so nested matches follow their parent.
        for (Component clComponent : clRoot.getComponents())
        {
            if (clClass.isInstance(clComponent))
            {
                clList.add((T) clComponent);
            }
            if (clComponent instanceof Container)
            {
                clList.addAll(find((Container) clComponent, clClass));
            }
        }
        return clList;
    }

    /** The visible window of that class, once it is there. */
    public static <T extends Window> T window(final Class<T> clClass) throws Exception
    {
        // A list carries the result out of the lambda, which cannot assign a local; waitFor only
        // returns after an add, so get(0) below has an element.
        final List<T> clFound = new ArrayList<T>();
        waitFor(clClass.getSimpleName(), () -> {
            for (Window clWindow : Window.getWindows())
            {
                if (clClass.isInstance(clWindow) && clWindow.isShowing())
                {
                    clFound.add(clClass.cast(clWindow));
                    return true;
                }
            }
            return false;
        });
        return clFound.get(0);
    }

    /** Clicks the enabled button with that text, once it is there. */
    public static void click(final Container clRoot, final String sText) throws Exception
    {
        final List<AbstractButton> clFound = new ArrayList<AbstractButton>();
        waitFor("button " + sText, () -> {
            for (AbstractButton clButton : find(clRoot, AbstractButton.class))
            {
                if (sText.equals(clButton.getText()) && clButton.isEnabled() && clButton.isShowing())
                {
                    clFound.add(clButton);
                    return true;
                }
            }
            return false;
        });
        // The search runs on the test thread, but the click goes through invokeAndWait, so it
        // happens on the event thread and its direct effects are done on return.
        SwingUtilities.invokeAndWait(() -> clFound.get(0).doClick());
    }

    /** Waits for a message box, answers it with its first button and returns its message. */
    public static String answerMessage() throws Exception
    {
        final List<JOptionPane> clFound = new ArrayList<JOptionPane>();
        waitFor("a message", () -> {
            for (Window clWindow : Window.getWindows())
            {
                // A showing JDialog counts only if it contains a JOptionPane, so other dialogs,
                // such as the settings window, are skipped.
                if (clWindow instanceof JDialog && clWindow.isShowing()
                        && !find((JDialog) clWindow, JOptionPane.class).isEmpty())
                {
                    clFound.add(find((JDialog) clWindow, JOptionPane.class).get(0));
                    return true;
                }
            }
            return false;
        });
        JOptionPane clPane = clFound.get(0);
        // The message is read before the click closes the box; valueOf also covers a message that
        // is not a String.
        String sMessage = String.valueOf(clPane.getMessage());
        SwingUtilities.invokeAndWait(() -> find(clPane, AbstractButton.class).get(0).doClick());
        return sMessage;
    }
}
