/*
 * Runs Updater.main against the catalogue server in a fresh home, then reads the host frame: the
 * item labels of its last menu, the first toolbar component, which must become visible after the
 * start-up check, and the updater.ini and checkcomputer.xml files the plug-in writes under its
 * home folder.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.IOConfigurator;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * J1: the stand-in host loads the plug-in as its loader does; its start-up check finds updates.
 */
public class PluginStartTest
{
    @Test
    public void hostLoadsPluginMenusToolbarAndUserFiles() throws Exception
    {
        File clHome = Fixture.serveNewHome(Fixture.SERVER_ROOT);

        Updater.main(new String[0]);

        JFrame clFrame = (JFrame) IOConfigurator.getMainFrame();
        // The last menu of the bar is taken as the help menu; getMenuComponents also yields
        // separators, which the instanceof test skips.
        JMenu clHelpMenu = clFrame.getJMenuBar().getMenu(clFrame.getJMenuBar().getMenuCount() - 1);
        List<String> sItemList = new ArrayList<String>();
        for (Component clItem : clHelpMenu.getMenuComponents())
        {
            if (clItem instanceof JMenuItem)
            {
                sItemList.add(((JMenuItem) clItem).getText());
            }
        }
        assertEquals("[Check for Updates, Install New Libraries, Updater Settings ...]", sItemList.toString());

        // The toolbar is reached as the first child of the content pane's first child, so a layout
        // change there breaks this cast.
        JToolBar clToolBar = (JToolBar) ((Container) clFrame.getContentPane().getComponent(0)).getComponent(0);
        assertTrue(clToolBar.getComponent(0) instanceof JButton);
        // the start-up check fetches the catalogue, which holds a newer software: the button shows
        Fixture.waitFor("the updater button", () -> clToolBar.getComponent(0).isVisible());

        File clUpdaterFolder = new File(clHome, ".stm32cubemx/plugins/updater");
        assertTrue(new File(clUpdaterFolder, "updater.ini").isFile());
        assertTrue(new File(clUpdaterFolder, "checkcomputer.xml").isFile());
    }
}
