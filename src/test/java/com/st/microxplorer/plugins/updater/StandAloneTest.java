package com.st.microxplorer.plugins.updater;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * J6: the stand-alone tray program on a display with a system tray (Debian's trayer).
 */
public class StandAloneTest
{
    /** A second start, run in another process: prints the message it shows, then exits. */
    public static void main(String[] args) throws Exception
    {
        try
        {
            new Thread(() -> StandAloneUpdater.main(new String[0])).start();
            System.out.println(answerMessage());
        }
        finally
        {
            System.exit(0);
        }
    }

    @Test
    public void trayIconMenuSettingsAndSingleInstance() throws Exception
    {
        Process clTrayer = new ProcessBuilder("trayer", "--edge", "bottom").start();
        try
        {
            File clHome = newHome();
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

            Process clSecond = new ProcessBuilder("java", "-Duser.home=" + clHome, "-cp",
                    System.getProperty("java.class.path"), StandAloneTest.class.getName()).redirectErrorStream(true).start();
            Thread clWatchdog = new Thread(() -> {
                try
                {
                    clSecond.waitFor(60, TimeUnit.SECONDS);
                }
                catch (InterruptedException clException)
                {
                }
                clSecond.destroyForcibly();
            });
            clWatchdog.start();
            Scanner clOutput = new Scanner(clSecond.getInputStream()).useDelimiter("\\A");
            String sOutput = clOutput.hasNext() ? clOutput.next() : "";
            assertTrue(sOutput, sOutput.contains("STM32Cube Updater is already using and is on Tray."));
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        }
        finally
        {
            clTrayer.destroy();
        }
    }
}
