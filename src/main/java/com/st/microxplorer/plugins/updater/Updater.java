package com.st.microxplorer.plugins.updater;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.engine.UpdaterConstants;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;
import com.st.microxplorer.util.GuiUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Description       : This class implements a PluginView designed to handle the Updater
 */
public class Updater extends PluginView implements EngineConstants, UpdtXmlConstants, UpdaterConstants
{
    private static final String PluginNameCte              = "Updater";
    private static final String Menu_CheckUpdateCte        = "Check for Updates";
    private static final String Menu_NewInstallCte         = "Install New Libraries";
    private static final String Menu_SettingCte            = "Updater Settings ...";
    private static final String ToolTips_CheckUpdateCte    = "Check if software and/or firmware packages are up-to-date";
    private static final String ToolTips_NewInstallCte     = "Install new software and/or firmware packages";
    private static final String ToolTips_SettingsCte       = "Settings for the Updater";
    private static final String ToolTips_UpdaterCte        = "Software and/or firmware packages updates availables";
    private MainUpdater m_clMainUpdater = null;
    private Frame       m_clMainFrame = null;
    private JToolBar    m_clUpdaterToolBar;
    private JButton     m_clUpdaterButton;

    
    private ImageIcon m_clCheckLibIcon;
    private ImageIcon m_clNewLibIcon;
    private ImageIcon m_clNeedUpdateIcon;
    private ImageIcon m_clSettingsIcon;

    private JMenuItem m_clCheckUpdatesMenu;
    private JMenuItem m_clInstallNewLibMenu;
    private JMenuItem m_clSettingsMenu;


    //*************************************************************************************************
    //
    //                                P L U G I N    V I E W    C L A S S    M E T H O D S
    //
    //*************************************************************************************************


    //-----------------------------------------------------------------------------------------------
    //! \brief Constructor method.
    //-----------------------------------------------------------------------------------------------
    public Updater()
    {
        super();
        String sSoftVersion = "";
        String sDbVersion   = "";
        boolean bFound = false;
        int iIndex = 0;
        int iUpdaterType = Updater_StandardCte;

        initMenuToolBar();
        String sApplicationFolder = IOConfigurator.getApplicationInstallationPath();
        if (!IOConfigurator.isDebugMode())
        {
            //  Search if the execution is from the STM32CubeMX
            File clApplicationFolder = new File(sApplicationFolder);
            if (clApplicationFolder.exists() && clApplicationFolder.isDirectory())
            {
                File[] clFileList = clApplicationFolder.listFiles();
                // Stops at the first entry named exactly "STM32CubeMX.exe" in the application
                // folder. The name check is case-sensitive and looks only at the folder's direct
                // entries.
                while ((!bFound) && (iIndex < clFileList.length))
                {
                    String sName = clFileList[iIndex++].getName();
                    if (sName.equals("STM32CubeMX.exe"))
                    {
                        bFound = true;
                    }
                }
                // When the folder exists but holds no such executable, the updater type becomes 2,
                // the stand-alone type. In debug mode, or when the folder is missing, the type
                // stays 0.
                if (!bFound)
                {
                    // Stand-alone updater type
                    iUpdaterType = Updater_EclipsePluginCte;
                }
            }
        }

        sSoftVersion = About.getVersion();
        // When the version has no "-" and the test-server debug flag is set, the stand-alone
        // updater's version replaces the application version.
        if (!sSoftVersion.contains("-") && StandAloneUpdater.isTestServerDebug())
        {
            sSoftVersion = StandAloneUpdater.getVersion();
        }

        // Every version handed to MainUpdater carries an "MX" prefix. For example, "4.2.0" becomes
        // "MX.4.2.0", and a value already starting with "MX" is left unchanged.
        if (!sSoftVersion.startsWith("MX")) 
        {
            sSoftVersion = "MX." + sSoftVersion;
        }

        m_clMainFrame = IOConfigurator.getMainFrame();
        // The main frame may still be null at this point. In that case getUI() sets it on the
        // updater later.
        m_clMainUpdater = new MainUpdater(m_clMainFrame, iUpdaterType, sSoftVersion, sApplicationFolder, IOConfigurator.getDataBaseInstallationPath(), IOConfigurator.isDebugMode(), GuiUtils.getMicroXplorerIcon());
        
        // The database version chosen by the updater becomes both the default and the current
        // database version of the configurator.
        sDbVersion = m_clMainUpdater.getSelectedDataBase();
        IOConfigurator.setDefaultDataBaseVersion(sDbVersion);
        IOConfigurator.setDataBaseVersion(sDbVersion);
    }

    
    //-----------------------------------------------------------------------------------------------
    //! \brief Method to get plugin tab UI component if available ( return null if not present).
    //! \return the UI component of the plugin if available;
    //-----------------------------------------------------------------------------------------------
    @Override
    public Component getUI()
    {
        // The frame is fetched at most once, on the first getUI() call that finds it null.
        // MainUpdater is then given the same frame, so both refer to one window.
        if (m_clMainFrame == null)
        {
            m_clMainFrame = IOConfigurator.getMainFrame();
            m_clMainUpdater.setMainWindowFrame(m_clMainFrame);
        }
        // The plugin has no tab of its own. This method is only used to catch the main frame once
        // it exists.
        return null;
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief  Method used by the IOConfig to determine if the plugin is visible or not.
    //! \return true if the plugin is visible, false elsewhere.
    //-----------------------------------------------------------------------------------------------
    @Override
    public boolean isVisible()
    {
        // The Updater is alway visible
        return true;
    }

    
    //-----------------------------------------------------------------------------------------------
    //! \brief  Method used by the IOConfig to determine if the plugin is busy or not.
    //! \return true if the plugin is busy, false elsewhere.
    //-----------------------------------------------------------------------------------------------
    @Override
    public boolean isBusy()
    {
        // Busy state and its progress text both come straight from MainUpdater.
        return m_clMainUpdater.isWorking();
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief Method used by the IOConfig to get the text progress bar when the plugin is busy.
    //!
    //! \return The tet progress of the plugin when busy.
    //-----------------------------------------------------------------------------------------------
    @Override
    public String getBusyText()
    {
        return m_clMainUpdater.getWorkingText();
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief Method used to change the plugin Size.
    //-----------------------------------------------------------------------------------------------
    @Override
    public void resize()
    {
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief This methods is used to generate report about the current available data
    //!
    //! \param document : PDF document on which add comments
    //! \param chapterNb : number of the chapter in the PDF document
    //!
    //! \return The chapter number.
    //-----------------------------------------------------------------------------------------------
    @Override
    public int generatePdfReport(Document document, int chapterNb)
    {
        return chapterNb;
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief This methods is used to generate report about the current available data in text format 
    //!
    //! \param out : stream on which add comments
    //!
    //! \return true if ok, false else.
    //-----------------------------------------------------------------------------------------------
    @Override
    public boolean generateTextReport(PrintWriter out)
    {
        return true;
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief This methods is used to generate code
    //!
    //! \param strPathFile : path of the file 
    //!
    //! \return list of strings to write
    //-----------------------------------------------------------------------------------------------
    @Override
    public List<String> generateCode(String strPathFile)
    {
        return new ArrayList<>();
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief This methods is used to skip to error
    //!
    //! \param error : text of the error
    //-----------------------------------------------------------------------------------------------
    @Override
    public void skipToError(String error)
    {
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief Methods used by the plugin loader to add the widgets into the toolbar.
    //!
    //! \param clToolbar : The toolbar to fill with the data
    //-----------------------------------------------------------------------------------------------
    @Override
    public void addToToolBar(IPluginToolBar clToolbar)
    {
      // Must run after initMenuToolBar, which the constructor calls first. Otherwise the toolbar
      // and button would still be null.
      m_clUpdaterToolBar.add(m_clUpdaterButton);
      m_clUpdaterToolBar.add(m_clMainUpdater.getProgressBar());

      clToolbar.addCustomToolBar(m_clUpdaterToolBar);
      m_clMainUpdater.setUpdaterIcon(m_clUpdaterButton);
    }


    //-----------------------------------------------------------------------------------------------
    //! \brief Method used to add the menu into the menubar
    //!
    //! \param clMainMenu : The menu to fill with the relevant data
    //-----------------------------------------------------------------------------------------------
    @Override
    public void addToMenuBar(IPluginMenuBar clMainMenu)
    {
      // The updater items go at the end of the standard Help menu, after a separator.
      JMenu clHelpMenu = clMainMenu.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);
 
      clHelpMenu.add(new JSeparator());
      clHelpMenu.add(m_clCheckUpdatesMenu);
      clHelpMenu.add(m_clInstallNewLibMenu);
      clHelpMenu.add(m_clSettingsMenu);
    }

    
    //-----------------------------------------------------------------------------------------------
    //! \brief Methods used by the plugin loader to add the widgets into a custom tab.
    //!
    //! \param outputTab : The tab to fill with the relevant UI element.
    //-----------------------------------------------------------------------------------------------
    @Override
    public void addToOutputTab(JTabbedPane outputTab)
    {
    }

    //-----------------------------------------------------------------------------------------------
    //! \brief Method to get plugin name for management
    //!
    //! \return the name of the plugin (used by the debug).
    //-----------------------------------------------------------------------------------------------
    @Override
    public String getName()
    {
        return PluginNameCte;
    }

    //-----------------------------------------------------------------------------------------------
    //! \brief Method to get anything from this Updater
    //!
    //! \return The corresponding the update packages informations.
    //-----------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    public Object getSpecificTask(int iTypeTask, Object clParamTask)
    {
      // Unknown task numbers, and task 7 when the database change is not accepted, return this
      // value of 9.
      int iRet = Updater_ReturnErrorOnOrderCte;
      
      switch (iTypeTask)
      {
        // Tasks 1 and 2, as well as 4, 5 and 10, expect clParamTask to be a String. Any other type
        // throws ClassCastException.
        case Updater_getMcuFirmwareNameListCte:
          // All firmware names for all types
          return m_clMainUpdater.getFirmwareNameList((String)clParamTask, true);
        
        case Updater_getDbFirmwareNameListCte:
          // Firmware names for the MX updater only
          return m_clMainUpdater.getFirmwareNameList((String)clParamTask, false);
        
        case Updater_getRepositoryFolderCte:
          return m_clMainUpdater.getRepositoryFolder();
          
        case Updater_checkFirmwareNameCte:
          return m_clMainUpdater.checkFirmwareName((String)clParamTask);
          
        case Updater_loadFirmwarePackageCte:
          return m_clMainUpdater.loadFirmwareName((String)clParamTask, false);

        case Updater_displaySetProxyCte:
          // The settings display gets a null parent frame here, unlike the menu action, which
          // passes the main frame and -1.
          m_clMainUpdater.settingDisplay(null, 1);
        return true;

        case Updater_setSelectedDataBaseCte:
          // Select the data base (empty string selects the default one)
          {
            // Task 7 expects a String. An empty string selects the default database, and any other
            // string selects a database by its name.
            boolean bUpdateOthers = false;
            String sString = (String)clParamTask;
            if (!sString.isEmpty())
            {
             List<String> sStringList = m_clMainUpdater.setSelectedDataBase(sString);
             // The first element of the returned list is parsed as an integer status. A
             // non-numeric first element throws NumberFormatException.
             iRet = Integer.parseInt(sStringList.get(0));
             // Only statuses 1 and 4 are treated as success. On those, the second element is used
             // as the new database installation path.
             if ((iRet == Updater_ReturnFoundCte) || (iRet == Updater_ReturnFoundOldCte))
             {
               sString = sStringList.get(1);
               IOConfigurator.setDataBaseInstallationPath(sString);
               bUpdateOthers = true;
             }
           }
           else
           {
             m_clMainUpdater.setDefaultDataBase();
             // An empty installation path goes with the default database.
             IOConfigurator.setDataBaseInstallationPath("");
             bUpdateOthers = true;
             iRet = Updater_ReturnFoundCte;
           }
           // On success, the configurator and Mcu are both updated to match the updater's selected
           // database, so all three agree on path and version. The Mcu path is read back from
           // IOConfigurator after it has been set.
           if (bUpdateOthers)
           {
             IOConfigurator.setDataBaseVersion(m_clMainUpdater.getSelectedDataBase());
             Mcu.setDataBasePath(IOConfigurator.getDataBaseInstallationPath(), false);
             Mcu.setMxDataBaseVersion(m_clMainUpdater.getSelectedDataBase());
           }
          }

        // Returns the status: 1 for the default database, 1 or 4 for an accepted named database,
        // or the updater's own status otherwise.
        return iRet;

        case Updater_checkProxyConnectionCte:
          return m_clMainUpdater.checkProxyConnection();

        case Updater_getSelectedDataBaseCte:
          return m_clMainUpdater.getSelectedDataBase();
          
        case Updater_loadDataBasePackageCte:
          return m_clMainUpdater.loadFirmwareName((String)clParamTask, true);

        case Updater_isDefaultDataBaseCte:
          return m_clMainUpdater.isDefaultDataBase();
          
        case Updater_loadUrlFileCte:
          // Load files from URLs: [display, unzip, overwrite mode, destination, URL lists]
          List<Object> clParamList = (List<Object>)clParamTask;
          // The fifth element is not type-checked. It is cast unchecked to a list of string lists,
          // so a wrong element type fails only when it is used.
          if ((clParamList.size() == 5)
              && (clParamList.get(0) instanceof Boolean)
              && (clParamList.get(1) instanceof Boolean)
              && (clParamList.get(2) instanceof Integer)
              && (clParamList.get(3) instanceof String))
          {

            // Unboxing casts: elements 0 and 1 must be Boolean, element 2 must be Integer, and
            // element 3 is the destination folder string.
            boolean bDisplay = (boolean)clParamList.get(0);
            boolean bUnzip = (boolean)clParamList.get(1);
            int iOverwriteMode = (int)clParamList.get(2);
            String sString = (String)clParamList.get(3);
            List<List<String>> clListStringList = (List<List<String>>)clParamList.get(4);
            
            return m_clMainUpdater.loadUrlFiles(clListStringList, sString, bUnzip, bDisplay, iOverwriteMode);
          }
          else
          {
            // On malformed parameters, the caller's own list is emptied and refilled with the
            // single value 9, and that same list is returned. Callers must pass a mutable list.
            clParamList.clear();
            clParamList.add(iRet);
            return clParamList;
          }
      }
      return iRet;
    }

    //*************************************************************************************************
    //
    //                          P R I V A T E    M E T H O D S
    //
    //*************************************************************************************************


    //-----------------------------------------------------------------------------------------------
    //! \brief Init the menu and toolbar
    //-----------------------------------------------------------------------------------------------
    private void initMenuToolBar()
    {
      // Icons are loaded as classpath resources next to this class. A missing resource makes
      // getResource return null, and the ImageIcon constructor then fails.
      m_clCheckUpdatesMenu = null;
      m_clInstallNewLibMenu = null;
      m_clSettingsMenu = null;

      m_clCheckLibIcon   = new ImageIcon(Updater.class.getResource("gui/updater_check_16x16.png"));
      m_clNewLibIcon     = new ImageIcon(Updater.class.getResource("gui/updater_newlib_16x16.png"));
      m_clNeedUpdateIcon = new ImageIcon(Updater.class.getResource("gui/updater_greenarrow_16x16.png"));
      m_clSettingsIcon   = new ImageIcon(Updater.class.getResource("gui/updater_settings_16x16.png"));

      m_clCheckUpdatesMenu = new JMenuItem(Menu_CheckUpdateCte, m_clCheckLibIcon);
      // Alt+C, Alt+U and Alt+S are the accelerators for these three items. Any other menu item
      // using the same strokes would conflict with them.
      m_clCheckUpdatesMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK));
      m_clCheckUpdatesMenu.setToolTipText(ToolTips_CheckUpdateCte);
      m_clCheckUpdatesMenu.addActionListener(checkForUpdateListener);


      m_clInstallNewLibMenu = new JMenuItem(Menu_NewInstallCte, m_clNewLibIcon);
      m_clInstallNewLibMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK));
      m_clInstallNewLibMenu.setToolTipText(ToolTips_NewInstallCte);
      m_clInstallNewLibMenu.addActionListener(newLibrariesListener);

      m_clSettingsMenu = new JMenuItem(Menu_SettingCte, m_clSettingsIcon);
      m_clSettingsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK));
      m_clSettingsMenu.setToolTipText(ToolTips_SettingsCte);
      m_clSettingsMenu.addActionListener(updaterSettingListener);

      m_clUpdaterToolBar = new JToolBar(PluginNameCte);
      // The toolbar button shares the "check for updates" listener with the menu item.
      // setUpdaterIcon later hands this button to MainUpdater.
      m_clUpdaterButton = new JButton(m_clNeedUpdateIcon);
      m_clUpdaterButton.setToolTipText(ToolTips_UpdaterCte);
      m_clUpdaterButton.addActionListener(checkForUpdateListener);
    }

    //-----------------------------------------------------------------------------------------------
    //! \brief The listener to check for update.
    //!
    //! \param clActionEvent : The event that generates this call.
    //-----------------------------------------------------------------------------------------------
    private ActionListener checkForUpdateListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent clActionEvent)
      {
        // The main frame is fetched again on every click, rather than taken from the cached field.
        m_clMainUpdater.checkForUpdate(IOConfigurator.getMainFrame(), false);
      }
    };

    private ActionListener newLibrariesListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent clActionEvent)
      {
        m_clMainUpdater.installNewLibraries(IOConfigurator.getMainFrame());
      }
    };

    private ActionListener updaterSettingListener = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent clActionEvent)
      {
        m_clMainUpdater.settingDisplay(IOConfigurator.getMainFrame(), -1);
      }
    };

    //-----------------------------------------------------------------------------------------------
    //! \brief Method to allow debug the updater
    //-----------------------------------------------------------------------------------------------
    public static void main(String[] args)
    {
        Object clObject = null;
        // The configurator is started before the plugin is created, because the constructor reads
        // its paths, debug mode and main frame.
        IOConfigurator.main(args);
        Class pluginClass = Updater.class;
        try
        {
            // Creates the plugin reflectively, as a plugin loader would. If creation fails, the
            // error is logged and nothing is registered.
            clObject = pluginClass.newInstance();
        }
        catch (InstantiationException ex)
        {
            Logger.getLogger(IOConfigurator.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex)
        {
            Logger.getLogger(IOConfigurator.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (clObject != null)
        {
            PluginManage.addDebugPluginView((PluginView) clObject);
        }
    }
}
