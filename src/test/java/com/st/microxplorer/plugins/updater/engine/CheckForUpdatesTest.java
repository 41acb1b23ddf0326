/*
 * Drives Check for Updates on a MainUpdater started in a fresh home against a catalogue server: it
 * ticks rows of the Check Update Manager, clicks Install Now, and reads the message box and the
 * files left behind. Other tests corrupt a copied archive, route the start-up check through a
 * proxy socket that never answers, or serve an empty folder. They then check the message, the open
 * handles on the lock file or the Test flag in updater.ini. cleanUp after each test closes the
 * server and all windows.
 */
package com.st.microxplorer.plugins.updater.engine;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.gui.UpdateManagerDialog;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * J2: Check for Updates, driven through MainUpdater and its Check Update Manager.
 */
public class CheckForUpdatesTest
{
    @After
    public void stopServer() throws Exception
    {
        cleanUp();
    }

    /** Ticks the rows of the Check Update Manager whose text holds one of the names. */
    private static UpdateManagerDialog select(String... sNames) throws Exception
    {
        UpdateManagerDialog clDialog = window(UpdateManagerDialog.class);
        JTable clTable = find(clDialog, JTable.class).get(0);
        // Rows are edited on the event thread; a checkbox is clicked only while unticked, so a row
        // whose text holds two of the names is ticked on the first match and skipped on the
        // second.
        SwingUtilities.invokeAndWait(() -> {
            for (int iRow = 0; iRow < clTable.getRowCount(); iRow++)
            {
                for (String sName : sNames)
                {
                    // editCellAt must succeed before the editor component is read; column 1 holds
                    // the matched text, column 0 the checkbox.
                    if (String.valueOf(clTable.getValueAt(iRow, 1)).contains(sName) && clTable.editCellAt(iRow, 0)
                            && !((JCheckBox) clTable.getEditorComponent()).isSelected())
                    {
                        ((JCheckBox) clTable.getEditorComponent()).doClick();
                    }
                }
            }
        });
        return clDialog;
    }

    @Test
    public void selectedReleasePatchAndSoftwareAreInstalled() throws Exception
    {
        MainUpdater clUpdater = startUpdater(SERVER_ROOT);
        clUpdater.checkForUpdate(null, false);
        UpdateManagerDialog clDialog = select("MX.4.7.0", "FW.F4.1.27.0", "FW.F4.1.26.1");
        click(clDialog, "Install Now");

        // answerMessage also dismisses the box, letting the dialog go on to refresh its list.
        assertTrue(answerMessage().startsWith("New STM32CubeMX Software has been downloaded."));
        File clRepository = home("STM32Cube/Repository");
        waitFor("the refreshed list", () -> find(clDialog, JLabel.class).stream()
                .anyMatch(clLabel -> String.valueOf(clLabel.getText()).contains("New Software releases are available.")));
        assertTrue(read(new File(clRepository, "STM32Cube_FW_F4_V1.26.0/package.xml")).contains("Patch=\"FW.F4.1.26.1\""));
        assertTrue(new File(clRepository, "STM32Cube_FW_F4_V1.27.0/package.xml").isFile());
        File clUpdaterFolder = home(".stm32cubemx/plugins/updater");
        assertTrue(new File(clUpdaterFolder, "loadedSoftware/STM32CubeMX.exe").isFile());
        ParameterSetting clIni = new ParameterSetting();
        clIni.load(new File(clUpdaterFolder, "updater.ini").getPath());
        // getProperty with default 0 returns an Integer, hence the boxed expected value; this is
        // the same SoftCopy=1 that CopyFilesThreadTest writes before a copy.
        assertEquals(Integer.valueOf(1), clIni.getProperty("ReStart", "SoftCopy", 0));
    }

    @Test
    public void archiveWithWrongMd5IsDeletedAndReported() throws Exception
    {
        File clServerRoot = Files.createTempDirectory("server").toFile();
        copyFolder(SERVER_ROOT, clServerRoot);
        // Opened in append mode, so one zero byte is added at the end and the archive no longer
        // matches its catalogue checksum while keeping its name.
        try (FileOutputStream clOutput = new FileOutputStream(
                new File(clServerRoot, "static/software/firmware/stm32cube_fw_f4_v1270.zip"), true))
        {
            clOutput.write(0);
        }
        MainUpdater clUpdater = startUpdater(clServerRoot);
        clUpdater.checkForUpdate(null, false);
        click(select("FW.F4.1.27.0"), "Install Now");

        assertTrue(answerMessage().contains("stm32cube_fw_f4_v1270.zip (MD5 file checksum is not good)"));
        File clRepository = home("STM32Cube/Repository");
        // Neither the downloaded archive nor an extracted folder may remain in the repository.
        assertFalse(new File(clRepository, "stm32cube_fw_f4_v1270.zip").exists());
        assertFalse(new File(clRepository, "STM32Cube_FW_F4_V1.27.0").exists());
    }

    @Test
    public void downloadLockOfTheStartUpCheckIsKeptAndReleasedWhole() throws Exception
    {
        serveNewHome(SERVER_ROOT);
        // Bound but never accepting: connections queue in its backlog without any answer. Its port
        // replaces the one serveNewHome wrote into updater.ini.
        try (ServerSocket clSilentProxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")))
        {
            Files.write(home(".stm32cubemx/plugins/updater/updater.ini").toPath(),
                    ("[Proxy]\r\nType=2\r\nHttpName=127.0.0.1\r\nHttpPort=" + clSilentProxy.getLocalPort() + "\r\n").getBytes());
            MainUpdater clUpdater = new MainUpdater(null, 0, "MX.4.6.0", HOST.getAbsolutePath(),
                    new File(HOST, "db").getAbsolutePath(), false, null);
            // the start-up check holds the lock while the proxy does not answer
            assertFalse(clUpdater.loadFirmwareName("STM32Cube FW_L4 V1.17.0", false));
            // Closing the socket makes the pending connection fail, so the check can end and
            // release its lock.
            clSilentProxy.close();
            waitFor("the start-up check", () -> !clUpdater.isWorking());
            // its release closed every handle on the lock file
            for (File clHandle : new File("/proc/self/fd").listFiles())
            {
                assertFalse(Files.isSymbolicLink(clHandle.toPath())
                        && Files.readSymbolicLink(clHandle.toPath()).startsWith(home(".stm32cubemx/plugins/updater").toPath()));
            }
        }
    }

    @Test
    public void unreachableCatalogueMarksTheConnectionFailed() throws Exception
    {
        // An empty folder as server root serves no catalogue, so the connection check fails.
        File clServerRoot = Files.createTempDirectory("server").toFile();
        MainUpdater clUpdater = startUpdater(clServerRoot);

        assertFalse(clUpdater.checkProxyConnection());
        assertTrue(read(home(".stm32cubemx/plugins/updater/updater.ini")).contains("Test=1"));
    }
}
