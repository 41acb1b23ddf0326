/*
 * Starts the host main window against the catalogue server, registers an Updater as a debug
 * plug-in view and waits for its start-up check, then calls getSpecificTask with task numbers and
 * arguments and compares the returned values. The firmware test chains calls whose results depend
 * on earlier ones, so their order matters: task 10 changes what task 7 returns, and task 4 is read
 * only after the work started by task 5 is over. Each test ends with cleanUp, closing the server
 * and all windows.
 */
package com.st.microxplorer.plugins.updater;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.plugin.PluginManage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J5: the host's calls, Updater.getSpecificTask, on an Updater created in the stand-in host.
 */
public class HostTasksTest
{
    private Updater m_clUpdater;

    @Before
    public void startHost() throws Exception
    {
        serveNewHome(SERVER_ROOT);
        // Set before IOConfigurator.main runs, so the property is in place for the whole host
        // start.
        System.setProperty("cubemx.install", HOST.getAbsolutePath());
        IOConfigurator.main(new String[0]);
        m_clUpdater = new Updater();
        PluginManage.addDebugPluginView(m_clUpdater);
        // Waiting on isBusy keeps the Updater's start-up check from overlapping the task calls
        // below.
        waitFor("the start-up check", () -> !m_clUpdater.isBusy());
    }

    @After
    public void stopServer() throws Exception
    {
        cleanUp();
    }

    private static List<Object> urlRequest(int iOverwriteMode, String sFolder, String... sUrls)
    {
        List<List<String>> clUrlList = new ArrayList<List<String>>();
        for (String sUrl : sUrls)
        {
            clUrlList.add(Arrays.asList("http://www.vendor.example/static/software/" + sUrl));
        }
        return new ArrayList<Object>(Arrays.asList(false, true, iOverwriteMode, sFolder, clUrlList));
    }

    @Test
    public void firmwareDatabaseAndUrlTasks() throws Exception
    {
        String sFirmware = "STM32Cube FW_L4 V1.16.0";
        assertEquals(Arrays.asList("STM32Cube FW_L4 V1.16.1", "STM32Cube FW_L4 V1.17.0"),
                m_clUpdater.getSpecificTask(1, "L4"));

        // its database DB.4.0.60 is only archived in the host's old-database folder
        assertEquals(8, m_clUpdater.getSpecificTask(7, sFirmware));
        assertEquals(true, m_clUpdater.getSpecificTask(10, sFirmware));
        // The same call as two lines up now answers 4 instead of 8, and the database path has
        // moved under the home's databases folder.
        assertEquals(4, m_clUpdater.getSpecificTask(7, sFirmware));
        assertEquals(home(".stm32cubemx/databases/DB.4.0.60/db/").getPath(),
                new File(IOConfigurator.getDataBaseInstallationPath()).getPath());
        assertEquals("DB.4.0.60", m_clUpdater.getSpecificTask(9, null));
        assertEquals(false, m_clUpdater.getSpecificTask(11, null));

        assertEquals(0, m_clUpdater.getSpecificTask(4, sFirmware));
        assertEquals(true, m_clUpdater.getSpecificTask(5, sFirmware));
        // Task 5 answers before its work is over; polling the busy flag lets task 4 and the
        // package.xml check see the finished patch.
        waitFor("the check after the download", () -> !m_clUpdater.isBusy());
        assertEquals(1, m_clUpdater.getSpecificTask(4, sFirmware));
        assertTrue(read(home("STM32Cube/Repository/STM32Cube_FW_L4_V1.16.0/package.xml")).contains("FW.L4.1.16.1"));

        File clFolder = Files.createTempDirectory("urls").toFile();
        assertEquals(Arrays.asList(0, Arrays.asList(1, 0)), m_clUpdater.getSpecificTask(12,
                urlRequest(0, clFolder.getPath(), "firmware/stm32cube_fw_f4_v1270.zip", "firmware/missing.zip")));
        assertTrue(new File(clFolder, "STM32Cube_FW_F4_V1.27.0/package.xml").isFile());
    }

    @Test
    public void firmwareTaskReleasesItsLockAndRefusesFirmwareNotOnServer() throws Exception
    {
        String sInstalled = "STM32Cube FW_F4 V1.27.0";
        assertEquals(true, m_clUpdater.getSpecificTask(5, sInstalled));
        waitFor("the check after the download", () -> !m_clUpdater.isBusy());
        // A second request for the same installed firmware is accepted only because the first one
        // gave its lock back.
        assertEquals(true, m_clUpdater.getSpecificTask(5, sInstalled));
        String sMissing = "STM32Cube FW_L4 V1.17.0";
        assertEquals(0, m_clUpdater.getSpecificTask(4, sMissing));
        assertEquals(true, m_clUpdater.getSpecificTask(5, sMissing));
        // A firmware the catalogue does not list is refused with false.
        assertEquals(false, m_clUpdater.getSpecificTask(5, "STM32Cube FW_H7 V1.0.0"));
    }

    @Test
    public void urlTaskRefusesMalformedRequestAndKeepsExistingFile() throws Exception
    {
        List<Object> clMalformed = new ArrayList<Object>(Arrays.asList(false, true));
        // A request holding only its first two elements is answered with the single code 9.
        assertEquals(Arrays.asList(9), m_clUpdater.getSpecificTask(12, clMalformed));

        File clFolder = Files.createTempDirectory("urls").toFile();
        File clExisting = new File(clFolder, "stm32cube_fw_f4_v1270.zip");
        Files.write(clExisting.toPath(), "local".getBytes());
        // Overwrite mode 2, with a file of that name already in the folder, yields 1, and the
        // local bytes stay unchanged.
        assertEquals(Arrays.asList(1), m_clUpdater.getSpecificTask(12,
                urlRequest(2, clFolder.getPath(), "firmware/stm32cube_fw_f4_v1270.zip")));
        assertEquals("local", read(clExisting));
    }
}
