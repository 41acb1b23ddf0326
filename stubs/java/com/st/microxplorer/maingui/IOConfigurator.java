package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * STAND-IN for the host configuration program that loads the Updater plug-in (the real host
 * can't be had here). It keeps only the members the Updater calls: its paths, version and debug
 * mode come from system properties, with defaults under the user's home, and main() opens a main
 * window with a Help menu and a toolbar area.
 */
public class IOConfigurator
{
    private static JFrame m_clMainFrame = null;
    private static String m_sDataBasePath = null;
    private static String m_sDefaultDataBaseVersion = "";
    private static String m_sDataBaseVersion = "";

    //-----------------------------------------------------------------------------------------------
    //! \brief Opens the main window: a Help menu and a toolbar panel the plug-in loader fills. A
    //!        new start uses the default database path again.
    //-----------------------------------------------------------------------------------------------
    public static void main(String[] args)
    {
        m_sDataBasePath = null;
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    m_clMainFrame = new JFrame("STM32CubeMX (stand-in host)");
                    JMenuBar clMenuBar = new JMenuBar();
                    clMenuBar.add(new JMenu("File"));
                    clMenuBar.add(new JMenu("Help"));
                    m_clMainFrame.setJMenuBar(clMenuBar);
                    m_clMainFrame.getContentPane().add(new JPanel(), BorderLayout.NORTH);
                    m_clMainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    m_clMainFrame.setSize(800, 500);
                    m_clMainFrame.setVisible(true);
                }
            });
        }
        catch (InterruptedException | InvocationTargetException clException)
        {
            throw new IllegalStateException(clException);
        }
    }

    public static Frame getMainFrame()
    {
        return m_clMainFrame;
    }

    public static String getApplicationInstallationPath()
    {
        return System.getProperty("cubemx.install", System.getProperty("user.home") + "/STM32CubeMX");
    }

    public static boolean isDebugMode()
    {
        return Boolean.getBoolean("cubemx.debug");
    }

    public static String getDataBaseInstallationPath()
    {
        if (m_sDataBasePath == null)
        {
            m_sDataBasePath = System.getProperty("cubemx.db", getApplicationInstallationPath() + "/db");
        }
        return m_sDataBasePath;
    }

    public static void setDataBaseInstallationPath(String sPath)
    {
        m_sDataBasePath = sPath;
    }

    //-----------------------------------------------------------------------------------------------
    //! \brief Folder of the archived (zip or tar.bz2) databases, ending with '/'.
    //-----------------------------------------------------------------------------------------------
    public static String getOldDataBaseInstallationPath()
    {
        return System.getProperty("cubemx.olddb", getApplicationInstallationPath() + "/olddb/");
    }

    public static void setDefaultDataBaseVersion(String sVersion)
    {
        m_sDefaultDataBaseVersion = sVersion;
    }

    public static void setDataBaseVersion(String sVersion)
    {
        m_sDataBaseVersion = sVersion;
    }
}
