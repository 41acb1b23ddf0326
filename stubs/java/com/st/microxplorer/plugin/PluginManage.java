package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.IOConfigurator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * STAND-IN for the host's plug-in loader: addDebugPluginView does the loader's part on the
 * stand-in main window (getUI, menu bar, toolbar) and keeps the window open while the plug-in
 * is busy.
 */
public class PluginManage
{
    public static void addDebugPluginView(final PluginView clPluginView)
    {
        final JFrame clMainFrame = (JFrame) IOConfigurator.getMainFrame();

        clPluginView.getUI();
        clPluginView.addToMenuBar(new IPluginMenuBar()
        {
            @Override
            public JMenu getStandardMenu(standardMenu eMenu)
            {
                JMenuBar clMenuBar = clMainFrame.getJMenuBar();
                return clMenuBar.getMenu(clMenuBar.getMenuCount() - 1);
            }
        });
        clPluginView.addToToolBar(new IPluginToolBar()
        {
            @Override
            public void addCustomToolBar(JToolBar clToolBar)
            {
                Container clToolBarArea = (Container) ((BorderLayout) clMainFrame.getContentPane().getLayout())
                        .getLayoutComponent(BorderLayout.NORTH);
                clToolBarArea.add(clToolBar);
                clToolBarArea.revalidate();
            }
        });

        // The host asks the plug-in before it exits
        clMainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        clMainFrame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent clEvent)
            {
                if (clPluginView.isBusy())
                {
                    JOptionPane.showMessageDialog(clMainFrame, clPluginView.getBusyText(), clPluginView.getName(),
                            JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    System.exit(0);
                }
            }
        });
    }
}
