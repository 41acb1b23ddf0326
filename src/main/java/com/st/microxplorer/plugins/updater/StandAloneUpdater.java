package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.plugins.updater.engine.CopyFilesThread;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.gui.AboutDialog;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * <b>StandAloneUpdater</b> is a JFrame that manage the stand alone version of the STM Updater.
 */
public class StandAloneUpdater extends JFrame implements EngineConstants,GuiConstants,UpdtXmlConstants,PropertyChangeListener
{

    /**
     * generated Serial ID
     */
    private static final long serialVersionUID = 996283535826721346L;

    /**
     * Software Name
     */
    private static final String SoftNameCte = "Updater for STM32Cube";

    /**
     * System Tray Popup Name : Menu 1
     */
    private static final String Menu_CheckUpdateCte = "Check for Updates";
    /**
     * System Tray Popup Name : Menu 2
     */
    private static final String Menu_NewInstallCte = "Install New Libraries...";
    /**
     * System Tray Popup Name : Menu 3
     */
    private static final String Menu_SettingCte = "Updater Settings";
    /**
     * System Tray Popup Name : Menu 5
     */
    private static final String Menu_AboutCte = "About";
    /**
     * System Tray Popup Name : Menu 6
     */
    private static final String Menu_Exit = "Exit";

    /**
     * String that enable Updater Server Test
     */
    private static final String Updater_TestServerCte = "TESTSERVER";
    
    /**
     * String added at the end of the pom file version when it is a snapshot version
     */
    private static final String SnapshotVersionExtension = "-SNAPSHOT";

    /**
     * System tray icon
     */
    private TrayIcon    m_clTrayIcon;
    /**
     * System Tray instance
     */
    private SystemTray  m_clSystemTray;

    /**
     * Check For update popup menu
     */
    private MenuItem    m_clCheckUpdateMenu;
    /**
     * New library installation popup menu
     */
    private MenuItem    m_clNewLibMenu;
    /**
     * Updater setting popup menu
     */
    private MenuItem    m_clSettingMenu;
    /**
     * Font used for popup menu
     */
    private Font        m_clNormalFont;
    /**
     * Bold font used to highlight the suggested popup menu
     */
    private Font        m_clBoldFont;
    /**
     * Icon used for the SystemTray
     */
    private Image       m_clIconImage;

    /**
     * Updater Engine
     */
    private MainUpdater      m_clMainUpdater=null;
    /**
     * Copy file engine
     */
    private CopyFilesThread  m_clMxCopyFiles=null;

    /**
     * Progress bar used during upgrade
     */
    private ProgressBarDialog  m_clProgressBarDialog = null;
    /**
     * Progress Bar Signal
     */
    private PropertyChangeSupport m_clProgressBarSignal;

    /**
     * Lock of the single running instance, held as long as this JVM runs
     */
    private static FileLock m_clInstanceLock = null;


    /**
     * StandAloneUpdater constructor
     * Launch the general behavior of the StandAlone Updater
     * @param sArgumentsList - incoming arguments list
     */
    public StandAloneUpdater(String[] sArgumentsList)
    {
        super(SoftNameCte);
        String sArgumentName = "";
        String sArgumentType = "";

        if (sArgumentsList.length != 0)
        {
            sArgumentName = sArgumentsList[0];
        }

        //
        // Normal start (no software update requested)
        //
        if (!sArgumentName.equals("SoftUpdate"))
        {
            // Without tray support the constructor only logs and returns, leaving the hidden frame
            // and no engine.
            if (SystemTray.isSupported())
            {
                /*
                 * Icon that will be displayed on the system tray,
                 */
                m_clIconImage = Toolkit.getDefaultToolkit().getImage(StandAloneUpdater.class.getResource("gui/update_manager.png"));

                /*
                 * Main Update
                 */
                if (m_clMainUpdater == null)
                {
                    m_clMainUpdater = new MainUpdater(this,Updater_StandAloneCte,"UP."+ getVersion(),getApplicationPath(),"",false,m_clIconImage);
                }

                /* get the SystemTray instance */
                m_clSystemTray = SystemTray.getSystemTray();
                PopupMenu clPopupMenu = new PopupMenu();
                updatePopupMenu(clPopupMenu);

                /*
                 * Define Icon Tray and Listener
                 */
                m_clTrayIcon = new TrayIcon(m_clIconImage, SoftNameCte, clPopupMenu);
                m_clTrayIcon.setImageAutoSize(true);
                //
                // if mouse click on icon => go for installation...
                //
                m_clTrayIcon.addMouseListener(trayIconListener);

                /*
                 * Add icon on the tray
                 */
                try
                {
                    // The frame itself is never shown on the tray path; the tray icon and its
                    // popup are the only UI.
                    m_clSystemTray.add(m_clTrayIcon);
                    // For developer looking for display => remember the lock file would disable any new start
                    setVisible(false);
                }
                catch (AWTException clEvent)
                {
                    System.out.println("unable to add to tray");
                }

                // Freeze menu if run in background / can be a real launch
                clPopupMenu.setEnabled(false);
                // This blocks the constructor, polling every 100 ms until the engine finishes its
                // start-up work. The popup menu stays disabled meanwhile so no menu action can
                // start while the engine is busy.
                while (m_clMainUpdater.isWorking())
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException clEvent)
                    {
                        // An interrupt is only printed and the wait loop continues, so it cannot
                        // cut the wait short.
                        clEvent.printStackTrace();
                    }
                }
                clPopupMenu.setEnabled(true);

                // ini file just created => display setting
                if (m_clMainUpdater.isIniFileCreated())
                {
                    m_clMainUpdater.settingDisplay(null,-1);
                    checkFont();
                }
                else
                {
                    // start up => should kill if no update...
                    if (sArgumentName.equals("StartWindows"))
                    {
                        /* if proxy parameter correct check update parameters */
                        if(m_clMainUpdater.checkProxyConnection()&& m_clMainUpdater.isUpdateAvailable())
                        {
                            m_clMainUpdater.checkForUpdate(null,false);
                            checkFont();
                        }
                        else
                        {
                            // else exit
                            if (!m_clMainUpdater.isStartupKeepAlive())
                            {
                                // This ends the process even though the tray icon was already
                                // added.
                                System.exit(0);
                            }
                        }
                    }
                    else
                    {
                        // check if proxy is correctly set
                        if (!m_clMainUpdater.checkProxyConnection())
                        {
                            // no => set it before listing serie
                            m_clMainUpdater.settingDisplay(null,1);
                        }

                        // The connection is checked again because the settings dialog above may
                        // have been closed without valid parameters; libraries are listed only
                        // once the connection is usable.
                        if (m_clMainUpdater.checkProxyConnection())
                        {
                            // list serie
                            m_clMainUpdater.installNewLibraries(null);
                            checkFont();
                        }
                    }
                }
            }
            else
            {
                System.out.println("system tray not supported");
            }
        }
        else
        {
            // software update on request
            if (sArgumentName.equals("SoftUpdate"))
            {
                // check which software to update STM32CubeMx or Updater (on request)
                if (sArgumentsList.length > 1)
                {
                    // The second argument selects what gets updated; any value other than "MX" is
                    // treated as the Updater itself.
                    sArgumentType = sArgumentsList[1];
                }
                else
                {
                    // With no second argument, the STM32CubeMX update is the default.
                    sArgumentType = "MX";
                }

                System.out.println("Start Software Updater");

                // display progress bar and copy files
                m_clProgressBarDialog = new ProgressBarDialog(this,this,m_clIconImage);
                m_clProgressBarSignal = new PropertyChangeSupport(this);
                m_clProgressBarSignal.addPropertyChangeListener(m_clProgressBarDialog);
                // Init Progress bar according type
                if (sArgumentType.equals("MX"))
                {
                    m_clProgressBarDialog.initProgressBar("STM32CubeMX Update", "Check Files ...");
                }
                else
                {
                    m_clProgressBarDialog.initProgressBar("STM32CubeUpdater Update", "Check Files ...");
                }
                // The copy thread reports progress through m_clProgressBarSignal, whose only
                // listener is the progress dialog.
                m_clMxCopyFiles = new CopyFilesThread(m_clProgressBarSignal,sArgumentType, getVersion());
                m_clMxCopyFiles.start();

                // display progress bar, then dispose on ending
                m_clProgressBarDialog.startProgressBar(this,true);
                m_clProgressBarDialog.dispose();
                // After the progress bar returns the process always exits; this path never reaches
                // the tray set-up.
                System.exit(0);
            }
        }
        // by default app close on exit
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    /**
     *  Listen to the progress bar signal
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * <b>getApplicationPath</b> return the running application path
     *
     * @return the application running directory
     */
    public static String getApplicationPath()
    {
        String sPath = "";

        /* get Jar install path */
        URL url = StandAloneUpdater.class.getProtectionDomain().getCodeSource().getLocation();
        /* get folder */
        URI uri = null;
        try
        {
            File file = null;
            try
            {
                // Converting through a URI decodes escaped characters such as spaces in the path.
                // If the conversion fails, the raw URL path is used instead.
                uri = url.toURI();
                file = new File(uri);
            }
            catch (Exception e)
            {
                file = new File(url.getPath());
            }
            // When running from a classes folder the location is a directory and is used as is;
            // for a jar, the jar's parent folder is used.
            if (file.isDirectory())
            {
                sPath = file.getPath();
            }
            else
            {
                sPath = file.getParentFile().getPath();
            }
        } catch (IllegalArgumentException ex)
        {
            System.out.println("" + uri.getPath() + " URI could not be loaded (Network path,...) ?: " + ex.getMessage());
            // If the location cannot become a File, the working directory is used, with
            // backslashes turned into forward slashes to match the "/" appended below.
            sPath = System.getProperty("user.dir").replace("\\", "/");
        } finally
        {
            System.out.println("Using Application install path:" + sPath);
        }

        // The result always ends with "/" so callers can append file names directly.
        return sPath + "/";
    }

    /**
     * 
     * @return true if the debug flag is on (meaning we use the test server)
     */
    protected static boolean isTestServerDebug()
    {
        boolean bDebugOn = false;
        // check if a system variable exists, meaning that we need to force test server
        String sValue = System.getenv(Updater_TestServerCte);
        // or if the property variable exists
        if (null == sValue)
        {
            sValue = System.getProperty(Updater_TestServerCte);
        }
        if (null != sValue)
        {
            // parseBoolean is true only for "true" in any letter case; every other value turns the
            // test server off.
            bDebugOn = Boolean.parseBoolean(sValue);
        }
        return bDebugOn;
    }

    /**
     * Software current version
     *
     * @return updater version number
     */
    protected static String getVersion()
    {
        InputStream clInputStream;
        Properties clProperties;
        String sVersionNumber;
        try {
            // can only be used from the jar, but not from eclipse
            clInputStream = StandAloneUpdater.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.microxplorer/updater/pom.properties");
            clProperties = new Properties();
            // If the resource is absent, getResourceAsStream gives null and load throws, so
            // control falls through to the fallbacks below.
            clProperties.load(clInputStream);       //do the actual load operation;
            clInputStream.close();
            sVersionNumber = clProperties.getProperty("version");
        } catch (Exception clException)
        {
            try
            {    // try for pom properties from eclipse (given you have done a an update project first)
                clInputStream = new FileInputStream("target/maven-archiver/pom.properties");
                clProperties = new Properties();
                clProperties.load(clInputStream);
                clInputStream.close();
                sVersionNumber = clProperties.getProperty("version");
            }
            catch (Exception clException2)
            {
                // if no properties have been found, we assume it is using of the release candidate version
                sVersionNumber = "4.6.0-RC1";
            }
        }
        // Version normalisation, for example "4.6.0-SNAPSHOT" becomes "4.6.0". "4.6.0-RC2" becomes
        // "4.6.0" unless the test server is on, in which case it is kept. With the test server on,
        // a plain "4.6.0" becomes "4.6.0-RC1".
        int iIndex = sVersionNumber.lastIndexOf(SnapshotVersionExtension);
        if (-1 != iIndex)
        {
            sVersionNumber = sVersionNumber.substring(0, iIndex);
        }

        // in file, we keep -RCX, in the pom file we skip this part
        iIndex = sVersionNumber.lastIndexOf("-RC");
        if (-1 != iIndex && !isTestServerDebug())
        {
            sVersionNumber = sVersionNumber.substring(0, iIndex);
        }
        else
        {
            // if we are in RC mode but we use test server , we need to set RCX as 1 so append RC 1 if not RC XXX is set
            if (false == sVersionNumber.contains("-") && isTestServerDebug())
            {
                sVersionNumber = sVersionNumber + "-RC" + "1";
            }
        }
        return sVersionNumber;
    }

    /**
     * <b>updatePopupMenu</b>  update the tray icon Popup menu
     *
     * @param clPopupMenu - Menu to update
     */
    private void updatePopupMenu(PopupMenu clPopupMenu)
    {

        m_clCheckUpdateMenu = new MenuItem(Menu_CheckUpdateCte);
        m_clCheckUpdateMenu.addActionListener(checkForUpdateListener);
        clPopupMenu.add(m_clCheckUpdateMenu);

        m_clNewLibMenu = new MenuItem(Menu_NewInstallCte);
        m_clNewLibMenu.addActionListener(newLibrariesListener);
        clPopupMenu.add(m_clNewLibMenu);

        m_clSettingMenu = new MenuItem(Menu_SettingCte);
        m_clSettingMenu.addActionListener(updaterSettingListener);
        clPopupMenu.add(m_clSettingMenu);

        clPopupMenu.addSeparator();

        MenuItem clMenuItem;

        clMenuItem = new MenuItem(Menu_AboutCte);
        clMenuItem.addActionListener(aboutDialogListener);
        clPopupMenu.add(clMenuItem);

        clMenuItem = new MenuItem(Menu_Exit);
        clMenuItem.addActionListener(exitListener);
        clPopupMenu.add(clMenuItem);

    }

    /**
     * <b>checkFont</b> change font to the suggested installation (Bold if needed) on the popup menu in the system tray
     */
    private void checkFont()
    {
        // The fonts are derived once, from the frame's font. If that font is null, the menu fonts
        // are left unchanged, and this is retried on the next call.
        if (m_clNormalFont == null)
        {
            m_clNormalFont = this.getFont();
            if (m_clNormalFont != null)
            {
                m_clBoldFont = m_clNormalFont.deriveFont(Font.BOLD);
            }
        }

        if (m_clNormalFont != null)
        {
            // The bold item points the user to the next useful step: Settings while the connection
            // is not usable, New Libraries once it is.
            if (!m_clMainUpdater.checkProxyConnection())
            {
                m_clNewLibMenu.setFont(m_clNormalFont);
                m_clSettingMenu.setFont(m_clBoldFont);
            }
            else
            {
                m_clNewLibMenu.setFont(m_clBoldFont);
                m_clSettingMenu.setFont(m_clNormalFont);
            }
        }
    }

    /**
     * <b>showMessageDialog</b> display a simple JOptionPane on top of other windows
     *
     * @param sMessage - Message to display
     * @param sTitle - title of the message
     * @param iOption - JOptionPane type
     */
    private static void showMessageDialog(String sMessage,String sTitle,int iOption)
    {
        // The dialog has no owner frame, so always-on-top keeps it visible above other windows
        // while only the tray icon is shown.
        JOptionPane clOptionpane = new JOptionPane(sMessage, iOption);
        JDialog clDialog = clOptionpane.createDialog(null, sTitle);
        clDialog.setAlwaysOnTop(true);
        clDialog.setVisible(true);
        clDialog.dispose();
    }

    /**
     * Check for Update menu listener
     */
    private ActionListener checkForUpdateListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
            // Same pattern in each menu action: without a usable connection the settings are shown
            // first, and the connection is checked again because the user may leave it unset.
            if (!m_clMainUpdater.checkProxyConnection())
            {
                showMessageDialog("You need to set 'Connection Parameters' before using "+Menu_CheckUpdateCte,"STM32Cube Updater",JOptionPane.WARNING_MESSAGE);
                m_clMainUpdater.settingDisplay(null,1);
                checkFont();
            }
            if (m_clMainUpdater.checkProxyConnection())
            {
                m_clMainUpdater.checkForUpdate(null,false);
            }
        }
    };

    /**
     * New Library menu listener
     */
    private ActionListener newLibrariesListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
            if (!m_clMainUpdater.checkProxyConnection())
            {
                showMessageDialog("You need to set 'Connection Parameters' before Install New Libraries","STM32Cube Updater",JOptionPane.WARNING_MESSAGE);
                m_clMainUpdater.settingDisplay(null,1);
                checkFont();
            }
            if (m_clMainUpdater.checkProxyConnection())
            {
                m_clMainUpdater.installNewLibraries(null);
            }

        }
    };

    /**
     * Updater Settings menu listener
     */
    private ActionListener updaterSettingListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
            m_clMainUpdater.settingDisplay(null,-1);
            checkFont();
        }
    };

    
    /**
     *  About menu listener
     */
    private ActionListener aboutDialogListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
            new AboutDialog(this,null, getVersion());
        }
    };

    /**
     *  Exit menu listener
     */
    private ActionListener exitListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
            // Exit is refused while the engine is working, so an update or installation in
            // progress is not cut off.
            if (!m_clMainUpdater.isWorking())
            {
                System.exit(0);
            }
            else
            {
                showMessageDialog("Updater is already in use.\nCheck if an Updater windows is already open and close it.\n","STM32Cube Updater",JOptionPane.WARNING_MESSAGE);
            }
        }
    };

    /**
     * System Tray Icon Listener
     */
    private MouseListener trayIconListener = new MouseAdapter()
    {
        @Override
        public void mouseClicked(MouseEvent clMouseEvent)
        {
            // Only the left button opens a window; other buttons just refresh the menu fonts
            // before the popup appears.
            if (clMouseEvent.getButton() == MouseEvent.BUTTON1)
            {
                // left button
                if (!m_clMainUpdater.checkProxyConnection())
                {
                    m_clMainUpdater.settingDisplay(null,1);
                    checkFont();
                }
                else
                {
                    m_clMainUpdater.installNewLibraries(null);
                }
            }
            else
            {
                // other buttons
                checkFont();
            }
        }
      };

    /**
     * Main Starter
     * @param args - incoming parameter
     */
    public static void main(String[] args)
    {
        boolean bRet = false;

        RandomAccessFile clRandomFile = null;
        FileLock clFileLock = null;
        // Use the system look and feel
        try
        {
           // If the look and feel cannot be set, the updater goes on with the default one and only
           // logs the problem.
           UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception clEvent)
        {
            System.out.println("Unable to set LookAndFeel");
        }

        /*
         * lock file use to manage single instance of the updater
         */
        String sUpdaterUserDir = System.getProperty("user.home") + "/.stm32cubeup/";

        File clFileDir = new File(sUpdaterUserDir);
        // mkdirs() creates the whole folder chain, so the lock file can be opened even on a first
        // run.
        if (!clFileDir.exists())
        {
            clFileDir.mkdirs();
        }
        try
        {
            // The lock file in the per-user folder keeps a single updater running per user.
            // tryLock() returns null when another process already holds the lock; the lock is kept
            // in a static field, so it is not collected and lasts as long as this JVM.
            clRandomFile = new RandomAccessFile(sUpdaterUserDir + "lockupdater.txt", "rw");
            FileChannel clFileChannel = clRandomFile.getChannel();
            clFileLock = clFileChannel.tryLock();
            /*
             * if already running => dispose and exit
             * a software update run goes on: the updater that starts it may still hold the lock
             */
            if ((clFileLock == null) && !((args.length != 0) && args[0].equals("SoftUpdate")))
            {
                // A second start only shows this dialog, disposed once closed, and returns without
                // creating the frame, so the process ends. The lock is not obtained, so the running
                // instance keeps sole ownership.
                showMessageDialog("STM32Cube Updater is already using and is on Tray.","STM32Cube Updater",JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                m_clInstanceLock = clFileLock;
                bRet=true;
            }
        } 
        catch (IOException clException)
        {
            System.err.println(clException.getMessage());
        }

        if (bRet)
        {
            // The frame is built only when this process owns the lock. An IOException while
            // opening or locking leaves bRet false, so nothing starts.
            new StandAloneUpdater(args);
        }
    }
}
