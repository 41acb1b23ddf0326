package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.gui.NewLibManagerDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.updater.gui.ProgressBarPanel;
import com.st.microxplorer.plugins.updater.gui.UpdateManagerDialog;
import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.util.WinRegistry;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/** 
* MainUpdater.java
* <BR><BR>
*
* Updater main class. 
 * <BR>
 * <li> Two instantiations depending on the requesting application:
 * <UL> 1- Application = STM32CubeMX. Used to : check and update Java Software, Firmware packs and DataBases
 * <UL> 2- Application = STM32CubeUpdater. Used to : check and update Java Software, Firmware packs and DataBases
 *</UL>
*<BR>
*/

public class MainUpdater implements EngineConstants, GuiConstants, UpdtXmlConstants, PropertyChangeListener
{
	/** Result of CubeMxUpdater: no Firmware found   */
	static final int Updater_ReturnNotFoundCte = 0;
	/** Result of CubeMxUpdater: Firmware and DataBase OK */
	static final int Updater_ReturnFoundCte = 1;
	/** Result of CubeMxUpdater: Updater is busy */
	static final int Updater_ReturnBusyCte = 2;
	/** Result of CubeMxUpdater: requested Firmware does not exist on server */
	static final int Updater_ReturnNotExistCte = 3;

	/** Result of CubeUpdater: Firmware found with a DataBase other than the default one */
	static final int Updater_ReturnFoundOldCte = 4;
	/** Result of CubeUpdater: the Repository is already used by another Updater */
	static final int Updater_ReturnStandAloneBusyCte = 5;
	/** Result of CubeUpdater: Firmware found with the same release */
	static final int Updater_ReturnFoundSameReleaseCte = 6;
	/** Result of CubeUpdater: Firmware & Software found but required DataBase is not available because Software version too old */
	static final int Updater_ReturnSmallSoftVersionCte = 7;
	/** Result of CubeUpdater: Firmware found and Firmware DataBase found locally but old DataBase format not compatible with the Updater DataBase format */
	static final int Updater_ReturnNotFoundButLocalCte = 8;

//===================================== Private Zone   =====================================

	/** .ini File of the Updater */
	private ParameterSetting m_clIniFileInfo;
	/** main Frame of the calling software (CubeMx or CubeUpdaterMx) */
	private Frame m_clMainWindowFrame;
	/** Firmware,Software list available on server packages */
	private UpdaterFile m_clServerPackages;
	/** Firmware,Software list available on Computer packages */
	private ComputerFile m_clComputerCheck;
	/** actualDate setting */
	private Date m_clLastCheckDate;
	/** dateInterval setting */
	private Date m_clIntervalCheckDate;
	/** image of CubeMx or CubeUpdater */
	private Image m_clWindowsIcon;
	/** lock file download */
	private File m_clDownloadLockFile = null;
	/** random for lock file download */
	private RandomAccessFile m_clDownloadLockRandomFile = null;
	/** lock file download */
	private FileLock m_clDownLoadLockFileLock = null;	
	/** DataBase used with Updater : setting requested DataBase */
	private DataBase m_clCurrentDataBase = null;	
	/** Updater Icon to display the Updater Status */
	private Component m_clUpdaterIcon = null;	

	/** Updater instance : progress bar dialog display */
	private ProgressBarDialog m_clProgressBarDialog;
	/** Updater instance : progress bar dialog display */
	private ProgressBarPanel m_clProgressBarPanel;
	/** Updater instance : update manager dialog display */
	private UpdateManagerDialog m_clUpdateManagerDialog;
	/** Updater instance : new lib manager dialog display */
	private NewLibManagerDialog m_clNewLibManagerDialog;
	/** Updater instance : setting dialog display */
	private UpdaterSettingDialog m_clSettingDisplay;

	/** PropertyChangeSupport sender for event to progress bar dialog */
	private PropertyChangeSupport m_clProgressBarDialogSignal = null;
	/** PropertyChangeSupport sender for event to progress bar panel */
	private PropertyChangeSupport m_clProgressBarPanelSignal = null;
	/** PropertyChangeSupport sender for event to update manager dialog */
	private PropertyChangeSupport m_clUpdateManagerSignal;
	/** PropertyChangeSupport sender for event to newlib manager dialog */
	private PropertyChangeSupport m_clNewLibManagerSignal;
	/** PropertyChangeSupport sender for event to setting dialog */
	private PropertyChangeSupport m_clSettingSignal;

	/** Thread to load Archive Update file */
	private LoadServerUpdatesThread m_clLoadUpdateThread;
	/** Thread to load selected Packages */
	private LoadServerPackagesThread m_clLoadFilesThread;
	/** Thread to check Updates */
	private CheckServerUpdateThread m_clCheckUpdateThread;
	/** Thread to load selected local Files */
	private LoadLocalFilesThread m_clLoadLocalFileThread;
	/** Thread to load Url Files */
	private LoadUrlFilesThread m_clLoadUrlFilesThread = null;
	
	/** released version of Software */
	private String m_sSoftVersion;
	/** Current Installation Path of CubeMx */
	private String m_sSoftwarePath;
	/** Installation Path of DataBase */
	private String m_sDataBasePath;
	/** Path of user Home Directory */
	private String m_sUserHomePath;
	/** Path of Updater Directory */
	private String m_sUpdaterPath;
	/** Return from Load Url File Thread */
	private List<Object> m_clReturnDownloadUrlList = null;

	/** boolean result: CubeMx software was downloaded */
	private boolean m_bSoftwareDownLoaded;
	/** boolean result: check is requested at start up */
	private boolean m_bFirstStart;
	/** Presence of .ini file */
	private boolean m_bIniFileCreated;
	/** up to Date file : if True then a check of web site is not done */
	private boolean m_bFileUpToDate;
	/** SoftUpdater or CubeMx in Developpement environment */
	private boolean m_bIsDebugMode;
	/**Specific case: new Updater Software need to be post installed */
	private boolean m_bSoftwarePostInstall;

	/** type of Updater : CubeMx, StandAlone, ...*/
	private int m_iUpdaterType;
	/** start result of Updater (Status) */
	private int m_iStartResult;
	/** Main current status of Updater (0: idle, 1: check update, 2: new library manager, 3: setting, 4: pack download, 5: files download) */
	private int m_iMainStatus;

	/**
	* constructor : main for Updater plug in.
	*
	* @param clMainWindowFrame main window frame of CubeMx
	* @param iUpdaterType type of Updater (CubeMx...)
	* @param sSoftVersion released version of Software
	* @param sSoftwarePath Software installation path
	* @param sDataBasePath DataBase installation path
	* @param bIsDebugMode SoftUpdater or CubeMx in Developpement environment
	* @param clWindowsIcon image use in windows title bar
	*/
   public MainUpdater(Frame clMainWindowFrame, int iUpdaterType, String sSoftVersion, String sSoftwarePath, String sDataBasePath, boolean bIsDebugMode, Image clWindowsIcon)
   {
	   this.m_sUserHomePath = System.getProperty("user.home").replace("\\","/");

	   this.m_clMainWindowFrame=clMainWindowFrame;
	   this.m_iUpdaterType=iUpdaterType;
	   this.m_sSoftVersion=sSoftVersion;
	   this.m_sSoftwarePath=sSoftwarePath;
	   this.m_clWindowsIcon=clWindowsIcon;
	   this.m_bIsDebugMode=bIsDebugMode;

		// Types 0 and 2 share the CubeMX user folder and keep the DataBase path. Type 1
		// (standalone) uses its own folder and leaves m_sDataBasePath null. Any other type leaves
		// m_sUpdaterPath null.
		switch (m_iUpdaterType)
		{
			case Updater_StandardCte:
			case Updater_EclipsePluginCte:
				this.m_sDataBasePath=sDataBasePath;
				this.m_sUpdaterPath=m_sUserHomePath+"/.stm32cubemx/plugins/updater/";
				break;

			case Updater_StandAloneCte:
				this.m_sUpdaterPath=m_sUserHomePath+"/.stm32cubeup/";
				break;
			default:
				break;
		}

	// A version string containing '-' sends all updater files into a separate testserver
	// subfolder, so the ini file, updaters.xml and lock state stay apart from a released build.
	// The path then holds a double slash, which file APIs accept.
	if (sSoftVersion.contains("-"))
		this.m_sUpdaterPath = this.m_sUpdaterPath + "/testserver/";

		this.m_clLastCheckDate = new Date(0);
		this.m_clIntervalCheckDate = new Date(0);

		this.m_iMainStatus=MainStatus_NoneCte;
		this.m_iStartResult = CheckUpdate_NoChange;
		this.m_bSoftwareDownLoaded = false;
		this.m_bSoftwarePostInstall = false;
		this.m_bFileUpToDate=true;

		// open .ini file
		m_bIniFileCreated=openIniFile();
		// A SoftCopy value of 1 in the ini file means new software was downloaded in an earlier
		// session. softwareRestart(true) copies it and calls System.exit once the copy is started,
		// so the constructor then never returns.
		if(m_bSoftwareDownLoaded)
		{
			softwareRestart(true);
		}
		if (this.m_bSoftwarePostInstall)
		{
			softwarePostInstall(iUpdaterType, sSoftVersion);
		}
		
		// create Progress Bar Dialog
		this.m_clProgressBarDialog = new ProgressBarDialog(this, this.m_clMainWindowFrame, this.m_clWindowsIcon);
		this.m_clProgressBarDialogSignal = new PropertyChangeSupport(this);
		this.m_clProgressBarDialogSignal.addPropertyChangeListener(this.m_clProgressBarDialog);

		// create Progress Bar Panel
		this.m_clProgressBarPanel = new ProgressBarPanel(this);
		this.m_clProgressBarPanelSignal = new PropertyChangeSupport(this);
		this.m_clProgressBarPanelSignal.addPropertyChangeListener(this.m_clProgressBarPanel);

		// create check list
		this.m_clServerPackages = new UpdaterFile();
		// create checked list 
		checkComputerVersions();
		// search for Updater 
		checkForUpdate(this.m_clMainWindowFrame, true);   // 'true' : check requested at start up
        System.out.println("Updater Check For Update Now.");
	
	}

	/**
	 * Specify the Frame (CubMX/Up) used to initialize position of CubeUpdater dialog.
	 * @param clMainFrame The frame to use
	 */
	public void setMainWindowFrame(Frame clMainFrame)
	{
		this.m_clMainWindowFrame=clMainFrame;
	}

	/**
	 * Specify the Icon component to use to show the Updater Status.
	 * @param clUpdaterIcon The component to use
	 */
	public void setUpdaterIcon(Component clUpdaterIcon)
	{
		this.m_clUpdaterIcon=clUpdaterIcon;
		this.m_clUpdaterIcon.setVisible(m_iStartResult!=CheckUpdate_NoChange); // show if an update is available
	}

	/**
	 * get the Progress Bar (as a Panel) for use in the caller Frame
	 */
	public Component getProgressBar()
	{
		return this.m_clProgressBarPanel;
	}
	
	/**
	 *  return the Windows Icon .
	 *
	 * @return Windows Icon
	 */
	public Image getIconImage()
	{
		return m_clWindowsIcon;
	}

	/**
	 *  return Presence of .ini file .
	 *
	 * @return TRUE : presence of .ini file
	 */
	public boolean isIniFileCreated()
	{
		return m_bIniFileCreated;
	}

	/**
	 *  return Presence of CubUpdater Working STATUS.
	 *
	 * @return TRUE : STATUS is define
	 */
	public boolean isWorking()
	{
		boolean bRet=false;
		if(m_iMainStatus!=MainStatus_NoneCte)
			bRet=true;

		return bRet;
	}

	/**
	 *  return Updater WorkingSTATUS Text.
	 *
	 * @return Working Text
	 */
	public String getWorkingText()
	{
		String sText = null;

		switch(m_iMainStatus)
		{
			case MainStatus_UpdateCte:
				sText="'Check Update Manager' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MainStatus_NewLibraryCte:
				sText="'New Library Manager' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MainStatus_SettingCte:
				sText="'Updater Setting' window is open.\nPlease close it (or cancel current operation)";
				break;
			case MainStatus_DirectLoadCte:
				sText="STM32Cube Firmware package download is ongoing.\nPlease cancel download";
				break;
			case MainStatus_LoadUrlFilesCte:
				sText="STM32Cube Files download is ongoing.\nPlease cancel download";
				break;
			default:
				break;
		}

		if(sText!=null)
			sText=sText + " before exiting STM32CubeMX.\n";

		return sText;
	}

	/**
	 *  return Update Available.
	 *
	 * @return TRUE : Update present
	 */
	public boolean isUpdateAvailable()
	{
		boolean bRet = false;
		if(!m_bFileUpToDate)
		{
			if( m_clComputerCheck.checkUpdate(m_clServerPackages) != 0)
			{
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 *  return startUp keep alive.
	 *
	 * @return TRUE : start at each restart of OS
	 */
	public boolean isStartupKeepAlive()
	{
		return Boolean.parseBoolean(this.m_clIniFileInfo.getProperty("TimeDate", "KeepAlive", "false"));
	}

	/**
	 *  search for Updater files and manage Update the Updater in this order:
	 * <UL> Use .ini file data to determine the search interval if requested
	 * <UL> Check if an Updater is already active (lock)
	 * <UL> Search Updater Archive file for new version
	 * <UL> Display UpdaterManager Dialog : 'Check Firmware Update'
	 * <UL>  .
	 *
	 * @param clMainFrame the reference main frame
	 * @param bFirstStart TRUE : check is request at start up
	 */
	public void checkForUpdate(Frame clMainFrame, boolean bFirstStart)
	{
		if(m_iMainStatus==MainStatus_NoneCte)
		{
			if(clMainFrame != null)
			{
				m_clMainWindowFrame=clMainFrame;
				if(m_clUpdateManagerDialog != null)
				{
					m_clUpdateManagerDialog.setLocationRelativeTo(m_clMainWindowFrame);
				}
			}
			// The standalone type (1) never syncs with an embedded updaters.xml. Every
			// non-first-start call rescans the computer instead.
			if (bFirstStart && m_iUpdaterType != Updater_StandAloneCte)
			{
				// first check if the updaters.xml file is the same than the one embedded with the software
				File clTargetFile = new File(m_sUpdaterPath + "updaters.xml");
				String sDefaultDataBase = this.m_clComputerCheck.getDefaultDataBaseRelease();
				String sOldDataBase = this.m_clIniFileInfo.getProperty("Version","DbVersion","");
				// The embedded updaters.xml replaces the user copy when that copy is missing, when
				// no DbVersion has been recorded, or when the default DataBase release has changed
				// since the last run.
				if(!clTargetFile.exists() || sOldDataBase.isEmpty() || !sOldDataBase.equals(sDefaultDataBase))
				{
					// then install new updaters.xml according to embedded one
					File clSourceFile = new File(m_sDataBasePath + "/plugins/updater/" + "updaters.xml");
					if(clSourceFile.exists())
					{
						// copy embedded updaters.xml in user folder
						copyFile(clSourceFile, clTargetFile);
						// save default db name in ini file
						this.m_clIniFileInfo.setProperty("Version","DbVersion",sDefaultDataBase);
						// Resetting LastCheck to the epoch makes the age test in searchUpdaterFile
						// see the fresh copy as stale, so the server is queried right away.
						this.m_clIniFileInfo.setProperty("TimeDate", "LastCheck",
									DateFormat.getInstance().format(new Date(0)));
						this.m_clIniFileInfo.save();
					}
				}
			}
			else
				checkComputerVersions();

			// set Updater status
			this.m_iMainStatus=MainStatus_UpdateCte;
			// Clearing the start result hides the updater icon until the next check result
			// arrives.
			this.m_iStartResult = CheckUpdate_NoChange;
			// m_bFirstStart must be set before searchUpdaterFile, which uses it to pick between
			// the panel signal and the dialog signal for the load thread.
			this.m_bFirstStart=bFirstStart;

			// check if updaters.xml is up to date, else load it from server
			this.m_bFileUpToDate=searchUpdaterFile();

			// On a user request with a stale file, only the progress dialog is shown here. The
			// check thread starts from eventLoadUpdateResult after the server load ends.
			if(!bFirstStart)
			{
				if(!m_bFileUpToDate)
				{
					// init BarProgress Dialog
					this.m_clProgressBarDialog.startProgressBar(this.m_clMainWindowFrame,
																				"Check Firmware & Software",
																				"Checking for Update ..." );
				}
				else
				{
					this.m_clCheckUpdateThread = new CheckServerUpdateThread(
							this,
							this.m_clServerPackages,
							this.m_clComputerCheck,
							this.m_sUpdaterPath,
							this.m_clProgressBarDialogSignal);
					this.m_clCheckUpdateThread.start();
				}
				// reset Status Flag and reset all event flags
				this.m_clIniFileInfo.setProperty("ReStart" ,"StartResult", String.valueOf(CheckUpdate_NoChange));
				this.m_clIniFileInfo.save();
			}
			else // Start Case
			{
				// At start-up with a stale file nothing more happens here. The load thread's
				// result event then starts the check.
				if(m_bFileUpToDate)
				{
					this.m_clCheckUpdateThread = new CheckServerUpdateThread(
							this,
							this.m_clServerPackages,
							this.m_clComputerCheck,
							this.m_sUpdaterPath,
							this.m_clProgressBarPanelSignal);
					this.m_clCheckUpdateThread.start();
				}
				// else wait for 'Update Manager', 'New Lib Manager' or 'Setting' open by user
			}
		}
		else if(this.m_iMainStatus==MainStatus_UpdateCte)
		{
			if(this.m_clUpdateManagerDialog != null)
			{
				this.m_clUpdateManagerDialog.requestFocus();
			}
			else
			{
				JOptionPane.showMessageDialog( this.m_clMainWindowFrame,
						"Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.",
						"Updater",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			JOptionPane.showMessageDialog( this.m_clMainWindowFrame,
					"Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.",
					"Updater",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 *  search for Updater files and open Firmware Lib search Dialog in this order:
	 * <UL> Use .ini file data to determine the search interval if requested
	 * <UL> Check if an Updater is already active (lock)
	 * <UL> Search Updater Archive file for new version
	 * <UL> Display UpdaterManager Dialog : 'Search Installed Firmwares'
	 * <UL>  .
	 *
	 * @param clMainFrame the reference main frame
	 */
	public void installNewLibraries(Frame clMainFrame)
	{
		if(m_iMainStatus==MainStatus_NoneCte)
		{
			// reread all file again
			checkComputerVersions();
			if(clMainFrame != null)
			{
				this.m_clMainWindowFrame=clMainFrame;
				if(this.m_clNewLibManagerDialog != null)
				{
					this.m_clNewLibManagerDialog.setLocationRelativeTo(this.m_clMainWindowFrame);
				}
			}
			// reset Status Flag and reset all event flags 
			this.m_clIniFileInfo.setProperty("ReStart" ,"StartResult", String.valueOf(CheckUpdate_NoChange));
			this.m_clIniFileInfo.save();

			// Status 2 is set before searchUpdaterFile so that a failed load falls back to idle
			// through eventLoadUpdateResult.
			this.m_iMainStatus=MainStatus_NewLibraryCte;

			// check if updaters.xml is up to date, else load it from server
			boolean bAvailable=searchUpdaterFile();

			// init BarProgress Dialog
			if(!bAvailable)
			{
				this.m_clProgressBarDialog.startProgressBar(this.m_clMainWindowFrame,
															"Check Firmware & Software",
															"Checking for Update ..." );
			}
			else
			{
				this.m_clCheckUpdateThread = new CheckServerUpdateThread(
						this,
						this.m_clServerPackages,
						this.m_clComputerCheck,
						this.m_sUpdaterPath,
						this.m_clProgressBarDialogSignal);
				this.m_clCheckUpdateThread.start();
			}
		}
		else
		{
			String sMessage="Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.";
			if(m_iMainStatus==MainStatus_UpdateCte)
				sMessage="Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
			else if(m_iMainStatus==MainStatus_NewLibraryCte)
			{
				if(this.m_clNewLibManagerDialog != null)
				{
					this.m_clNewLibManagerDialog.requestFocus();
				}
				return;
			}

			JOptionPane.showMessageDialog( this.m_clMainWindowFrame,
					sMessage,
					"Updater",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	/**
	 *  displays the Setting Dialog in Software Updater Context in this order:
	 * <UL> Check if an Updater is already active (lock)
	 * <UL> Search .ini file
	 * <UL> Display Updater Setting Dialog
	 * <UL>  .
	 *
	 * @param clMainFrame the reference main frame
	 * @param iTabNumber On which tab to open the dialog box
	 */
	public void settingDisplay(Frame clMainFrame, int iTabNumber)
	{
		if(m_iMainStatus==MainStatus_NoneCte)
		{
			if(clMainFrame != null)
			{
				m_clMainWindowFrame=clMainFrame;
			}
			// The settings dialog and its signal sender are created once and reused on later
			// calls.
			if(this.m_clSettingDisplay == null)
			{
				this.m_clSettingDisplay = new UpdaterSettingDialog(this, this.m_clMainWindowFrame, this.m_clWindowsIcon);
				this.m_clSettingSignal = new PropertyChangeSupport(this);
				this.m_clSettingSignal.addPropertyChangeListener(m_clSettingDisplay);
			}
			else
			{
				this.m_clSettingDisplay.setLocationRelativeTo(this.m_clMainWindowFrame);
			}

			// Status 3 keeps the settings dialog open through load and check events:
			// eventLoadUpdateResult and eventCheckResult refresh the settings instead of going
			// idle.
			this.m_iMainStatus=MainStatus_SettingCte;
			this.m_clSettingDisplay.newSettings(this.m_clIniFileInfo, iTabNumber);
		}
		else
		{
			String sMessage="Updater is already in use.\nCheck if an Updater windows is already open and close it.\nThen, please retry launching the Updater after few seconds.";
			if(m_iMainStatus==MainStatus_UpdateCte)
				sMessage="Updater is already in use and checking Server.\nThen, please retry launching the Updater after few seconds.";
			else if(m_iMainStatus==MainStatus_SettingCte)
			{
				if(this.m_clSettingDisplay != null)
				{
					this.m_clSettingDisplay.requestFocus();
				}
				return;
			}

			JOptionPane.showMessageDialog( this.m_clMainWindowFrame,
					sMessage,
					"Updater",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 *  return main frame of CubeMx UI.
	 *
	 * @return main frame of the caller CubeMx
	 */
	public Frame getMainFrame()
	{
		return m_clMainWindowFrame;
	}

	/**
	 *  return Firmware Name list for the requested family.
	 *
	 * @param sFamily search framework
	 * @param bIsForMcu TRUE for McuFamily and FALSE for BoardFamily
	 * @return list of possible Firmware for the Family
	 */
	public List<String> getFirmwareNameList(String sFamily, boolean bIsForMcu)
	{
		return this.m_clServerPackages.getFirmwareNameList(sFamily, this.m_clComputerCheck, bIsForMcu);
	}

	/**
	 *  return Default Repository Folder.
	 *
	 * @return default Repository Folder
	 */
	public String getRepositoryFolder()
	{
		String sFolder = m_sUserHomePath +"/STM32Cube/Repository/";
		if(this.m_clIniFileInfo != null)
		{
			sFolder = this.m_clIniFileInfo.getProperty("Path", "RepositoryPath", sFolder);
		}
		return sFolder;
	}

	/**
	 *  check for de presence of the new Firmware.
	 *
	 * @param sFirmwareName the Firmware Name to check
	 * @return search code : result & lock file status
	 */
	public int checkFirmwareName(String sFirmwareName)
	{
		int iRet = Updater_ReturnNotFoundCte;

		// The repository is rescanned only while the updater is idle, so a scan never overlaps a
		// running download or check.
		if(this.m_iMainStatus == MainStatus_NoneCte)
		{
			this.m_clComputerCheck.checkFirmwareVersions(this.m_clIniFileInfo.getProperty("Path", "RepositoryPath"));
		}

		String sFirmwareVersion = Firmware.getFirmwareName(sFirmwareName);
		switch(m_clComputerCheck.checkFirmwareRelease(sFirmwareVersion))
		{
			// Firmware not found: the result also reports whether a download could start now. The
			// lock is only probed and then released at once. removeDownloadLock does nothing if no
			// lock was needed.
			case 0:
				if(this.m_iMainStatus != MainStatus_NoneCte)
				{
					iRet = Updater_ReturnBusyCte;
				}
				else if(!isDownloadLockDone(false))
				{
					iRet = Updater_ReturnStandAloneBusyCte;
				}
				else
				{
					removeDownloadLock();
				}
				break;

			case 1:
				iRet = Updater_ReturnFoundCte;
				break;

			case 2:
				iRet = Updater_ReturnFoundSameReleaseCte;
				break;

			default:
				break;
		}
		return iRet;
	}

	/**
	 *  load the new Firmware and associated DataBase.
	 *
	 * @param sFirmwareName the Firmware Name to load
	 * @param bDataBaseOnly TRUE for DataBase only, else full Firmware
	 * @return load fully OK
	 */
	public boolean loadFirmwareName(String sFirmwareName, boolean bDataBaseOnly)
	{
		boolean bRet = false;
		int iDownload = DownLoadType_None;

		// check if an Update is already download
		bRet = isDownloadLockDone(false);
		if(bRet)
		{
			// search for update Firmware and verify it is on Server
			String sRelease = Firmware.getFirmwareName(sFirmwareName);
			Firmware clFirmware = this.m_clServerPackages.getFirmware(sRelease);
			if(clFirmware != null)
			{
				String sDbRelease = clFirmware.getDataBaseRelease();
				// As in checkFirmwareName, the repository is rescanned while the updater is idle, so
				// a firmware installed since the last scan counts as present.
				if(this.m_iMainStatus == MainStatus_NoneCte)
				{
					this.m_clComputerCheck.checkFirmwareVersions(this.m_clIniFileInfo.getProperty("Path", "RepositoryPath"));
				}
				// Nothing is downloaded when both the firmware and its DataBase release are
				// already on the computer.
				if((m_clComputerCheck.getFirmware(sRelease) != null) && (m_clComputerCheck.getDataBase(sDbRelease) != null))
				{
					bRet = true; // already present in Repository
					removeDownloadLock();
				}
				else    // else download and install files
				{
					bRet = false;
					// check Data Base on computer

					this.m_clComputerCheck.checkDataBaseVersions(this.m_sDataBasePath);
					// check if DataBase and Firmware on reference server
					this.m_clServerPackages.checkPresence(this.m_clComputerCheck);

					List<Object> clSelectedObjectList = new ArrayList<Object>();

					// check and set type of Firmware download
					if(!bDataBaseOnly)
					{
						int iRet = clFirmware.getCheckPresence();
						// getCheckPresence 0 maps to download type 3 and 1 maps to type 2. Other
						// values, and DataBase-only requests, keep type 0.
						switch(iRet)
						{
						case CheckPresence_None:
							iDownload = DownLoadType_Release | DownLoadType_Patch;
							break;

						case CheckPresence_Release:
							iDownload = DownLoadType_Patch;
							break;

						default:
							break;
						}
					}

					// create and send list a selected Object to Download
					clFirmware.setDownloadType(iDownload);
					clSelectedObjectList.add(clFirmware);

					// set Status menu
					this.m_iMainStatus=MainStatus_DirectLoadCte;

					// init BarProgress Dialog: shall do so to be in the standart Thread context
					this.m_clProgressBarDialog.initProgressBar("Download selected Firmware & Software",
																"Download for Files Update ..." );

					// set Download Files and update Thread
					this.m_clLoadFilesThread = new LoadServerPackagesThread(
							this,
							this.m_clIniFileInfo,
							this.m_clComputerCheck,
							this.m_clServerPackages,
							clSelectedObjectList,
							this.m_clProgressBarDialogSignal);
					this.m_clLoadFilesThread.start();

					// BarProgress Dialog Visible and wait for Return
					this.m_clProgressBarDialog.startProgressBar(this.m_clMainWindowFrame, true);
					// The thread may show the bar before the call above, which then returns at once:
					// the load itself is waited for.
					try
					{
						this.m_clLoadFilesThread.join();
					}
					catch(InterruptedException clException) {}

					System.out.println("loadFirmwareName : ProgressBar Return now");

					// return check status
					if(bDataBaseOnly)
					{
						this.m_clComputerCheck.checkDataBaseVersions(this.m_sDataBasePath);
						if(m_clComputerCheck.getDataBase(sDbRelease) != null)
						{
							bRet = true;
						}
					}
					else
					{
						// The firmware presence is checked again after the download, on a scan of
						// the repository of its own: the start-up check that follows the download
						// may still hold the status and the shared list. Not found counts as failure.
						ComputerFile clRepository = new ComputerFile();
						clRepository.checkFirmwareVersions(this.m_clIniFileInfo.getProperty("Path", "RepositoryPath"));
						if(clRepository.checkFirmwareRelease(sRelease) != 0)
						{
							bRet = true;
						}
					}
				}
			}
			else	// not on Server
			{
				bRet = false;
				removeDownloadLock();
			}
		}
	return bRet;
	}

	
	/**
	 * Method which will create list of files and download packs from server 
	 * @param clListUrlFile list of urls files to be downloaded
	 * @param sPathName local directory path to download packs (with '/' and no project name)
	 * @param bUnzip unzip packs
	 * @param bProgressBar display progress bar during download files to the repository 
	 * @param iOverwriteMode overwrite exist packs automatically (after ask and confirm), based on file size, current version unzip pack or never installed file
	 * @return List<Object> { return code: Integer, then if return code is not 1: List<Integer> iResultList[size = clListUrlFile]) value=0: Ok, value=-1/-2: CRC or size error, value=-3: other
	 */
	public List<Object> loadUrlFiles(List<List<String>> clListUrlFile, String sPathName, boolean bUnzip, boolean bProgressBar, int iOverwriteMode)
	{
		// A single list object is reused and cleared on every call. A caller holding an earlier
		// returned list sees it emptied and refilled.
		if(m_clReturnDownloadUrlList == null)
		{
			m_clReturnDownloadUrlList = new ArrayList<Object>();
		}
		m_clReturnDownloadUrlList.clear();

		// set Status menu
		this.m_iMainStatus=MainStatus_LoadUrlFilesCte;

		// With a progress bar, the result list is filled by eventLoadUrlFilesResult while the
		// modal dialog is open. Status 5 is cleared there.
		if(bProgressBar)
		{
			// init BarProgress Dialog: shall do so to be in the standart Thread context
			this.m_clProgressBarDialog.initProgressBar("Download selected Files", "Download for Files Update ..." );
	
			// launch thread to load Url list
			this.m_clLoadUrlFilesThread = new LoadUrlFilesThread(
					this,
					this.m_clIniFileInfo,
					this.m_clServerPackages,
					clListUrlFile,
					sPathName,
					bUnzip,
					iOverwriteMode,
					this.m_clProgressBarDialogSignal);
					
					this.m_clLoadUrlFilesThread.start();
		
					// launch BarProgress Dialog wait for Return
					this.m_clProgressBarDialog.startProgressBar(this.m_clMainWindowFrame, true);
					System.out.println("loadUrlFile : ProgressBar Return now");
		}
		else
		{
			// prepare loading of Url list without thread
			this.m_clLoadUrlFilesThread = new LoadUrlFilesThread(
					this,
					this.m_clIniFileInfo,
					this.m_clServerPackages,
					clListUrlFile,
					sPathName,
					bUnzip,
					iOverwriteMode,
					null);

			// run synchronously in the current thread
			int	iResult = this.m_clLoadUrlFilesThread.runNoThread();
			m_clReturnDownloadUrlList.add(iResult);
			// The per-URL result list is added only when the code is not 1, as the return format
			// describes.
			if(iResult!=1)
			{
				m_clReturnDownloadUrlList.add(this.m_clLoadUrlFilesThread.getResultList());
			}
			this.m_iMainStatus=MainStatus_NoneCte;
		}
		return m_clReturnDownloadUrlList;
	}


	/**
	 *  set the DataBase used for import Project in Project Serveur (called by Cubemx).
	 *
	 * @param sFirmwareName the Firmware Name to check
	 * @return search info: is firmware present, if yes DB path, if not return Code
	 */
	public List<String> setSelectedDataBase(String sFirmwareName)
	{
		List<String> sReturnList = new ArrayList< String >();
		String sFwRelease = Firmware.getFirmwareName(sFirmwareName);
		// search for Fw with FirmwareRelease == FirmwareVersion
		Firmware clFirmware = this.m_clServerPackages.getFirmware(sFwRelease);
		if(clFirmware != null)
		{
			// firmware does not use the default DataBase
			if(!clFirmware.isOnDataBaseList(this.m_clComputerCheck.getDefaultDataBaseRelease()))
			{
				String sMaxDbRelease;
				// The highest installable DataBase release comes from the server entry for the
				// running software version. If that entry is absent, the default DataBase release
				// is used.
				Software clSoftware=this.m_clServerPackages.getSoftware(this.m_sSoftVersion);
				if(clSoftware != null)
				{
					sMaxDbRelease=clSoftware.getDataBaseMaxVersion();
				}
				else
				{
					sMaxDbRelease=this.m_clComputerCheck.getDefaultDataBaseRelease();
				}
				// check if Firmware DB release is below max version installable on computer
				String sDbRelease=clFirmware.getDataBaseRelease();
				// The comparison is strict: a firmware DataBase equal to the maximum release is
				// reported as Updater_ReturnSmallSoftVersionCte.
				if(FileInformation.extractNumber(sDbRelease) < FileInformation.extractNumber(sMaxDbRelease))
				{
					// search if Firmware DB is already present on computer
					this.m_clComputerCheck.checkDataBaseVersions(this.m_sDataBasePath);
					DataBase clDataBase=this.m_clComputerCheck.getDataBase(sDbRelease);
					if(clDataBase != null)
					{
						// DB is in CubeMx folder : ready to be used
						this.m_clCurrentDataBase=clDataBase;
						String sDataBasePath = m_sUserHomePath +"/.stm32cubemx/databases/"
									+ this.m_clCurrentDataBase.getReleaseName()+ "/db/";
						sReturnList.add(String.valueOf(Updater_ReturnFoundOldCte));
						sReturnList.add(sDataBasePath);
						// update local paramters
						this.m_clComputerCheck.setCurrentDataBaseName(sDbRelease);
					}
					else
					{
						// is the DB is present in Installation folder : then need CubeMx to install the DB
						int iIndex = -1;
						// decide wether "bz2" or "zip" format,
						File[] clDataBaseFileList = new File(IOConfigurator.getOldDataBaseInstallationPath()).listFiles(clZippedFileFilter);
						// listFiles returns null when the folder is missing or unreadable, and
						// iIndex then stays -1.
						if (clDataBaseFileList != null)
						{
							// collect names of the zip and bz2 files
							List<String> sDataBaseFileNameList = new ArrayList<String>();

							for(File clFile:clDataBaseFileList)
							{
								sDataBaseFileNameList.add(clFile.getName());
							}

							if(!sDataBaseFileNameList.isEmpty())
							{
								// The .tar.bz2 archive is searched before the .zip archive for the
								// same release name.
								iIndex = sDataBaseFileNameList.indexOf(sDbRelease+".tar.bz2");
							}
							if (iIndex==-1)
							{
								iIndex = sDataBaseFileNameList.indexOf(sDbRelease+".zip");
							}
						}

						// search if DB file is present in local:
						if(iIndex==-1)
							sReturnList.add(String.valueOf(Updater_ReturnNotFoundCte));
						else
							sReturnList.add(String.valueOf(Updater_ReturnNotFoundButLocalCte));
					}
				}
				else
				{
					sReturnList.add(String.valueOf(Updater_ReturnSmallSoftVersionCte));
				}
			}
			else
			{
				// Firmware DB is the same than the one installed in local installation: ok force default Db
				String sDbRelease=this.m_clComputerCheck.getDefaultDataBaseRelease();

				// The current DataBase may be null here if the default release is not found on the
				// computer.
				this.m_clCurrentDataBase=this.m_clComputerCheck.getDataBase(sDbRelease);
				sReturnList.add(String.valueOf(Updater_ReturnFoundCte));
				sReturnList.add("");
				// update local paramters
				this.m_clComputerCheck.setCurrentDataBaseName(sDbRelease);
			}
		}
		else
		{
			sReturnList.add(String.valueOf(Updater_ReturnNotExistCte));
		}

		return sReturnList;
	}


	/**
	 *  set the default DataBase as the DataBase used for import Project.
	 */
	public void setDefaultDataBase()
	{
		String sDbRelease = this.m_clComputerCheck.getDefaultDataBaseRelease();
		this.m_clCurrentDataBase = this.m_clComputerCheck.getDataBase(sDbRelease);
		this.m_clComputerCheck.setCurrentDataBaseName(sDbRelease);
	}

	/**
	 *  is the DataBase used for import Project in Project Serveur is the default database?.
	 *
	 * @return TRUE if the current DataBase is the default one
	 */
	public boolean isDefaultDataBase()
	{
		boolean bReturn = false;
		if(this.m_clCurrentDataBase != null)
		{
			bReturn = this.m_clComputerCheck.getDefaultDataBaseRelease().equals(this.m_clCurrentDataBase.getReleaseName());
		}
		return bReturn;
	}

	/**
	 *  return the DataBase used for import Project in Project Serveur.
	 *
	 * @return the release of the current database used during the import
	 */
	public String getSelectedDataBase()
	{
		String sReturn = "";
		if(this.m_clCurrentDataBase != null)
		{
			sReturn = this.m_clCurrentDataBase.getReleaseName();
		}
		return sReturn;
	}

	/**
	 * check the result of the last server connection test
	 * @return : TRUE if the last server connection succeeded
	 */
	public boolean checkProxyConnection()
	{
		boolean bRet = false;
		// Proxy/Test holds 0 when never tested, 1 after a failed server access and 2 after a
		// successful one.
		if(m_clIniFileInfo.getProperty("Proxy", "Test", Integer.valueOf(Default_ProxyTestCte)).intValue() == ProxyTest_ValidCte)
		{
			bRet = true;
		}
		return(bRet);
	}
	/**
	* base properties event management 
	*
	* @param clEvent : specifies the event property and its value.
	*/
	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		String sPropertyName = clEvent.getPropertyName();
		
		// Event names must match the strings fired by the worker threads and dialogs exactly,
		// including the "Resut" spelling.
		if (sPropertyName.equals("LoadResutState"))
		{
			if((clEvent.getNewValue() instanceof Boolean))
			{
				eventLoadUpdateResult((Boolean)clEvent.getNewValue(), true);
			}
		}

		if (sPropertyName.equals("LoadFilesState"))
		{
			if((clEvent.getOldValue() instanceof String) && (clEvent.getNewValue() instanceof Boolean))
			{
				// The load-files event carries the overall result as a String in the old value and
				// the software-download flag as a Boolean in the new value.
				eventLoadFilesResult(Boolean.parseBoolean((String)clEvent.getOldValue()),(Boolean)clEvent.getNewValue(), true);
			}
		}

		if (sPropertyName.equals("LoadUrlFilesState"))
		{
			if(clEvent.getOldValue() instanceof Integer)
			{
				eventLoadUrlFilesResult((Integer)clEvent.getOldValue(), (List<Integer>)clEvent.getNewValue());
			}
		}

		if (sPropertyName.equals("CheckResutState"))
		{
			if((clEvent.getNewValue() instanceof Integer))
			{
				eventCheckResult((Integer)clEvent.getNewValue());
			}
		}

		// Dialog generic button event 
		if (sPropertyName.equals("Dialog_CancelButton"))
		{
			// While a check or download is active (status 1, 2, 4 or 5), Cancel only asks the
			// threads to stop, and the status is reset later by their result events. In status 0
			// or 3, Cancel goes idle right away.
			switch(m_iMainStatus)
			{
				case MainStatus_NewLibraryCte:
				case MainStatus_UpdateCte:
				case MainStatus_LoadUrlFilesCte:
				case MainStatus_DirectLoadCte:

				if(this.m_clLoadUpdateThread != null)
				{
					this.m_clLoadUpdateThread.stopLoad();
				}
				if(this.m_clLoadFilesThread != null)
				{
					this.m_clLoadFilesThread.stopLoad();
				}
				if(this.m_clLoadLocalFileThread != null)
				{
					this.m_clLoadLocalFileThread.stopLoad();
				}
				if(this.m_clLoadUrlFilesThread != null)
				{
					this.m_clLoadUrlFilesThread.stopLoad();
				}
					break;
				default:
					m_iMainStatus=MainStatus_NoneCte;
					if(m_bSoftwareDownLoaded)
						softwareRestart(false);
					break;
			}
		} // end of Dialog_CancelButton only

		if (sPropertyName.equals("Dialog_OkButton"))
		{
			// OK button is to return to Software call
			m_iMainStatus=MainStatus_NoneCte;
			if(m_bSoftwareDownLoaded)
				softwareRestart(false);
		} // end of Dialog_OkButton only

		// Installed Software control management 
		if (sPropertyName.equals("Updater_CheckServerButton"))
		{
			eventLoadUpdateStart(true);
		}

		if (sPropertyName.equals("Updater_CheckConnectionButton"))
		{
			eventLoadUpdateStart(false);
		}

		if (sPropertyName.equals("Updater_InstallButton"))
		{
			eventLoadFilesStart((List<Object>)clEvent.getNewValue());
		}

		if (sPropertyName.equals("Updater_LocalFileButton"))
		{
			eventLoadLocalFileStart((String)clEvent.getNewValue());
		}

		if (sPropertyName.equals("Updater_OkButton"))
		{
			if(clEvent.getNewValue() instanceof Boolean)
			{
				boolean bCheckDataBase = (Boolean)clEvent.getNewValue();
				if(bCheckDataBase)
				{
					// A true value asks for a rescan of the repository after the dialog has
					// changed installed packs.
					this.m_clComputerCheck.checkFirmwareVersions(this.m_clIniFileInfo.getProperty("Path", "RepositoryPath"));
				}
			}
			this.m_iMainStatus=MainStatus_NoneCte;
		}

		// generic button event 
		if ((sPropertyName.equals("Updater_CloseButton")) || (sPropertyName.equals("Updater_CancelButton")))
		{
			this.m_iMainStatus=MainStatus_NoneCte;
		}
	}


	/**
	 * Method which will load .ini file of Updater
	 * @return : TRUE if file has been created
	 */
	private boolean openIniFile()
	{
		boolean bCreated = false;

		this.m_clIniFileInfo = new ParameterSetting();

		try
		{
			// A load failure is only logged. isFileExist then picks between the existing-file path
			// and writing default values.
			m_clIniFileInfo.load(this.m_sUpdaterPath + "updater.ini");
		}
		catch (Exception clException)
		{
			System.err.println(clException.getMessage());
		}
		if((m_clIniFileInfo != null) && m_clIniFileInfo.isFileExist())
		{
			// The paths and versions are rewritten on every start, so the ini file follows the
			// current installation. An empty RepositoryPath is filled with the default one.
			m_clIniFileInfo.setProperty("Path" ,"UpdaterPath", this.m_sUpdaterPath);
			if(m_clIniFileInfo.getProperty("Path" ,"RepositoryPath", "").isEmpty())
			{
				m_clIniFileInfo.setProperty("Path" ,"RepositoryPath", this.m_sUserHomePath +"/STM32Cube/Repository/");
			}

			int iSoftStatus = m_clIniFileInfo.getProperty("ReStart", "SoftCopy", Integer.valueOf(Default_SoftCopyCte));

			// SoftCopy 1 means new software was downloaded and needs a restart. SoftCopy 2 means
			// post-install steps are pending. Any other value does nothing.
			switch(iSoftStatus)
			{
			// new Updater Software is downloaded but not installed
			case SoftCopy_CopyCte:
					this.m_bSoftwareDownLoaded = true;
					break;
			case SoftCopy_PostCopyCte:
					this.m_bSoftwarePostInstall = true;
					break;
			}
			m_iStartResult = m_clIniFileInfo.getProperty("ReStart", "StartResult", Integer.valueOf(CheckUpdate_NoChange));

			readCheckDate();

			m_clIniFileInfo.setProperty("Version" ,"SoftType", String.valueOf(this.m_iUpdaterType));
			m_clIniFileInfo.setProperty("Version" ,"SoftVersion", this.m_sSoftVersion);
			m_clIniFileInfo.setProperty("Path" ,"SoftwarePath", this.m_sSoftwarePath);
			m_clIniFileInfo.save();
		}
		else
		{
			m_clIniFileInfo.setProperty("Path" ,"UpdaterPath", this.m_sUpdaterPath);
			m_clIniFileInfo.setProperty("Path" ,"RepositoryPath", this.m_sUserHomePath +"/STM32Cube/Repository/");

			if(this.m_iUpdaterType!=Updater_StandAloneCte)
				m_clIniFileInfo.setProperty("Path" ,"SoftwarePath", this.m_sSoftwarePath);

			// 5 days in milliseconds
			m_clIntervalCheckDate.setTime(Default_IntervalDayCheckCte*Time_DayMillisecondsCte);

			// set default VALUE
			m_clIniFileInfo.setProperty("TimeDate" ,"CheckType", String.valueOf(Default_CheckTypeCte));
			// A new ini file records LastCheck as the epoch, so the first check always contacts
			// the server.
			m_clIniFileInfo.setProperty("TimeDate", "LastCheck", DateFormat.getInstance().format(this.m_clLastCheckDate));
			m_clIniFileInfo.setProperty("TimeDate" ,"IntervalDayCheck", String.valueOf(Default_IntervalDayCheckCte));

			m_clIniFileInfo.setProperty("Proxy" ,"Type", String.valueOf(Default_ProxyTypeCte));
			m_clIniFileInfo.setProperty("Proxy" ,"Authentification", String.valueOf(Default_ProxyAuthCte));
			m_clIniFileInfo.setProperty("Proxy" ,"Test", String.valueOf(Default_ProxyTestCte));

			m_clIniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(Default_SoftCopyCte));

			m_clIniFileInfo.setProperty("Version" ,"SoftType", String.valueOf(this.m_iUpdaterType));
			m_clIniFileInfo.setProperty("Version" ,"SoftVersion", this.m_sSoftVersion);

			bCreated=true;
			m_clIniFileInfo.save();
		}
		return bCreated;
	}


	/**
	 * Method which will set variable according to the .ini file status
	 */
	private void readCheckDate()
	{
		Integer iIntervalCheck = this.m_clIniFileInfo.getProperty("TimeDate", "IntervalDayCheck", Integer.valueOf(Default_IntervalDayCheckCte));
		String sLastCheckString = this.m_clIniFileInfo.getProperty("TimeDate", "LastCheck");

		try
		{
			// DateFormat.getInstance() is locale dependent, so LastCheck must be written and read
			// with the same default locale. Otherwise parse throws and the old dates are kept.
			this.m_clLastCheckDate = DateFormat.getInstance().parse(sLastCheckString);
			// convert days to milliseconds
			this.m_clIntervalCheckDate.setTime(iIntervalCheck.intValue() * Time_DayMillisecondsCte);

		}
		catch (ParseException clException)
		{
			System.err.println(clException.getMessage());
		}
	}


	/**
	 * Method which will search for CubUpdater files
	 * @return : TRUE if file has been found
	 */
	private boolean searchUpdaterFile()
	{
		boolean bUpToDate = false;

		File clFile = new File(this.m_sUpdaterPath + "updaters.xml");
		if(clFile.exists())
		{
			// The age test only applies when CheckType is 1 and the last connection test did not
			// fail (Proxy/Test != 1). For any other CheckType the local file counts as up to date
			// as soon as it exists. After a failed connection the age test is skipped, so a reload
			// is attempted whenever the file exists.
			if((this.m_clIniFileInfo.getProperty("TimeDate", "CheckType", Integer.valueOf(Default_CheckTypeCte)).intValue() == CheckType_AutomaticCte)
			&& (this.m_clIniFileInfo.getProperty("Proxy", "Test", Integer.valueOf(Default_ProxyTestCte)).intValue() != ProxyTest_FailCte))
			{
				// test Date of updater.xml
				readCheckDate();
				// get Actual time
				Date clActualDate = new Date();

				// Elapsed time since the last check, held as a Date: for example, a last check 6
				// days ago gives 518400000 ms, which is after the 5-day interval of 432000000 ms,
				// so the server is queried again.
				Date clIntervalDate = new Date(clActualDate.getTime() - this.m_clLastCheckDate.getTime());

				// A LastCheck of Date(0) (the epoch) always makes the elapsed time larger than any
				// day interval, which forces a server reload. This is why an embedded updaters.xml
				// copy resets LastCheck to Date(0).
				boolean bIntervalCheckNow = clIntervalDate.after(m_clIntervalCheckDate);

				if(!bIntervalCheckNow)
					bUpToDate = true;
			}
			else
			{
				bUpToDate=true;
			}
		}

		// If the file is missing or too old, the download lock is taken here. It is released later
		// in eventLoadUpdateResult once the thread reports back, so the lock is held across
		// threads.
		if(!bUpToDate)
		{
			// lock download
			boolean bRet = isDownloadLockDone(true);
			if(bRet)
			{
				if(!this.m_bFirstStart)
				{
					this.m_clLoadUpdateThread = new LoadServerUpdatesThread(this, this.m_clIniFileInfo, true, this.m_bIsDebugMode, this.m_clProgressBarDialogSignal);
				}
				else
				{
					this.m_clLoadUpdateThread = new LoadServerUpdatesThread(this, this.m_clIniFileInfo, true, this.m_bIsDebugMode, this.m_clProgressBarPanelSignal);
				}
				this.m_clLoadUpdateThread.start();
			}
			else
			{
				// When the lock cannot be taken, the outcome is reported as a failure that
				// happened without server access. The fallback to a local or embedded updaters.xml
				// still runs, and Proxy/Test is left unchanged.
				eventLoadUpdateResult(false, false);
			}
		}
		return bUpToDate;
	}

	/**
	 * Method which will verify Multiple versions on computer
	 * @return : TRUE if no error
	 */
	private boolean checkComputerVersions()
	{
		boolean bRet = true;

		if(this.m_clComputerCheck==null)
		{
			// The computer file is created once. Later calls reuse it and only rescan.
			this.m_clComputerCheck=new ComputerFile() ;

			// Type 2 registers no running software version in the computer file.
			if(m_iUpdaterType!=Updater_EclipsePluginCte)
			{
				this.m_clComputerCheck.setSoftware(new Software(this.m_sSoftVersion,""));
			}
		}
		// generate list (in computercheck) of package files found in repository
		String sRepositoryPath = this.m_clIniFileInfo.getProperty("Path", "RepositoryPath");
		this.m_clComputerCheck.checkFirmwareVersions(sRepositoryPath);

		// Snippets are scanned only for the standalone type. DataBases are scanned for every other
		// type.
		if(this.m_iUpdaterType==Updater_StandAloneCte)
		{
			this.m_clComputerCheck.checkSnippetVersions(sRepositoryPath);
		}

		if(this.m_iUpdaterType!=Updater_StandAloneCte)
		{
			// update DataBase on computer
			this.m_clComputerCheck.checkDataBaseVersions(this.m_sDataBasePath);
			// Set Default Data Base
			String sDbRelease = this.m_clComputerCheck.getDefaultDataBaseRelease();
			this.m_clCurrentDataBase = this.m_clComputerCheck.getDataBase(sDbRelease);
		}
		// generate checklist
		this.m_clComputerCheck.createFile(this.m_sUpdaterPath + "checkcomputer.xml");

		return bRet;
	}

	/**
	 * Method to perform after Call Load Update from dialog BUTTON (@ Updater Update Manager)
	 *  and if authorization check Thread to get Update Manager Info
	 * @param bCompleteCheck TRUE: if possible the Check and Update is done for complete Server site
	 */
	private void eventLoadUpdateStart(boolean bCompleteCheck)
	{
		// lock download
		boolean bRet = isDownloadLockDone(true);
		if(bRet)
		{
			// set Progress Bar Dialog
			if(this.m_iMainStatus==MainStatus_UpdateCte)
			{
				this.m_clProgressBarDialog.startProgressBar(this.m_clUpdateManagerDialog,
														"Check Firmware & Software",
														"Download for Files Update ..." );
			}
			if(this.m_iMainStatus==MainStatus_NewLibraryCte)
			{
				this.m_clProgressBarDialog.startProgressBar(this.m_clNewLibManagerDialog,
														"Check Firmware & Software",
														"Download for Files Update ..." );
			}

			// A complete check rescans the computer before the server load, so the comparison uses
			// the current local state.
			if(bCompleteCheck)
				checkComputerVersions();

			this.m_clLoadUpdateThread = new LoadServerUpdatesThread(this, this.m_clIniFileInfo, bCompleteCheck, this.m_bIsDebugMode, this.m_clProgressBarDialogSignal);
			this.m_clLoadUpdateThread.start();
		}
		else
		{
			eventLoadUpdateResult(false, false);
		}
	}


	/**
	 * Method to perform when receiving Load Updater Archive Update file Event Thread
	 *
	 * @param bResult : TRUE if OK, FALSE if connected error
	 * @param bAfterAccess: during thread access to Server
	 */
	private void eventLoadUpdateResult(boolean bResult, boolean bAfterAccess)
	{
		if(bResult)
		{
			// update lastcheckdate and write to file
			this.m_clLastCheckDate = new Date();
			this.m_clIniFileInfo.setProperty("TimeDate", "LastCheck", DateFormat.getInstance().format(m_clLastCheckDate));
			this.m_clIniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_ValidCte));
			this.m_clIniFileInfo.save();
		}
		else
		{
			// Proxy/Test is marked failed only when the server was actually contacted. A lock
			// failure leaves it unchanged.
			if(bAfterAccess)
			{
				this.m_clIniFileInfo.setProperty("Proxy", "Test", String.valueOf(ProxyTest_FailCte));
				this.m_clIniFileInfo.save();
			}
			// then check Local files if exist: to be updated in lastcheck thread
			File clFile = new File(this.m_sUpdaterPath + "updaters.xml");
			// When the server fails, any existing updaters.xml is still used. If none exists, the
			// embedded copy is installed as a fallback.
			bResult = clFile.exists();
			if(!bResult)
			{
				File clSourceFile = new File(this.m_sDataBasePath + "/plugins/updater/" + "updaters.xml");
				if(clSourceFile.exists())
				{
					// in this case Server not found but local is avaialble to be used
					bResult = copyFile(clSourceFile, clFile);
				}
			}
		}
		// finish access to updaters.xml
		if(this.m_clDownLoadLockFileLock!= null)
			removeDownloadLock();

		if(bResult)
		{
			this.m_clCheckUpdateThread = new CheckServerUpdateThread(
					this,
					this.m_clServerPackages,
					this.m_clComputerCheck,
					this.m_sUpdaterPath,
					this.m_clProgressBarDialogSignal);
			this.m_clCheckUpdateThread.start();
		}
		else
		{
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
			this.m_clProgressBarPanelSignal.firePropertyChange("Dialog_SetVisible", true, false);

			// On failure the settings dialog stays open in status 3. In any other status the
			// updater goes idle.
			if(this.m_iMainStatus == MainStatus_SettingCte)
				this.m_clSettingDisplay.newSettings(this.m_clIniFileInfo, -1);
			else
				this.m_iMainStatus=MainStatus_NoneCte;
		}
	}

	/**
	 * Method to perform when receiving Call Load Files, Event Thread
	 * @param clSelectedObjectList list of Firmware and/or Software selected from the fenetre
	 */
	private void eventLoadFilesStart(List<Object> clSelectedObjectList)
	{
		// lock download
		boolean bRet = isDownloadLockDone(true);
		if(bRet)
		{
			// set Progress Bar Dialog
			switch(this.m_iMainStatus)
			{
			case MainStatus_UpdateCte:
				this.m_clProgressBarDialog.startProgressBar(	this.m_clUpdateManagerDialog,
															"Download selected Firmware & Software",
															"Download for Files Update ..." );
				break;
			case MainStatus_NewLibraryCte:
				this.m_clProgressBarDialog.startProgressBar(	this.m_clNewLibManagerDialog,
															"Download selected Firmware & Software",
															"Download for Files Update ..." );
				break;
 			default:
				break;
			}

			// load Thread to update Files
			this.m_clLoadFilesThread = new LoadServerPackagesThread(this,
																this.m_clIniFileInfo,
																this.m_clComputerCheck,
																this.m_clServerPackages,
																clSelectedObjectList,
																this.m_clProgressBarDialogSignal);
			this.m_clLoadFilesThread.start();
		}
		else
		{
			// A lock failure is reported as a failed load without access, which keeps the current
			// software-download flag.
			eventLoadFilesResult(false,this.m_bSoftwareDownLoaded, false);
		}
	}


	/**
	 * Method to perform when receiving Call Load Local Files, Event Thread
	 * @param sSelectedPathFileName pathfilename of zip file to be loaded to repository
	 */
	private void eventLoadLocalFileStart(String sSelectedPathFileName)
	{
		// lock download
		boolean bRet = isDownloadLockDone(true);
		if(bRet)
		{
			// set Progress Bar Dialog
			switch(this.m_iMainStatus)
			{
			case MainStatus_NewLibraryCte:
				this.m_clProgressBarDialog.startProgressBar(this.m_clNewLibManagerDialog,
															"Load selected File",
															"Load selected File ..." );
				break;
			default:
				break;
			}

			// load Thread to update Files
			this.m_clLoadLocalFileThread 	= new LoadLocalFilesThread(	this,
																		this.m_clIniFileInfo,
																		this.m_clComputerCheck,
																		this.m_clServerPackages,
																		sSelectedPathFileName,
																		this.m_clProgressBarDialogSignal);
			this.m_clLoadLocalFileThread.start();
		}
		else
		{
			eventLoadFilesResult(false,this.m_bSoftwareDownLoaded, false);
		}
	}


	/**
	 * Method to perform when receiving Load Files, result Event Thread
	 *
	 * @param bResult : TRUE if no error was found, FALSE if error were found
	 * @param bSoftwareResult : TRUE if new Software download is needed
	 * @param bAfterAccess: during thread access to Server
	 */
	private void eventLoadFilesResult(boolean bResult, boolean bSoftwareResult, boolean bAfterAccess)
	{
		if(bResult)
		{
			// enable "Ok Button" => no error occurred
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetVisible", false, true);
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetOkButton", false, true);
		}
		else
		{
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
		}

		// The software flag is replaced by the thread's result. The restart notice is shown only
		// when the server was really accessed.
		this.m_bSoftwareDownLoaded = bSoftwareResult;
		if(bAfterAccess && this.m_bSoftwareDownLoaded)
			softwareRestart(false);

		removeDownloadLock();

		// After a load, statuses 1, 2 and 4 go idle and restart their entry point so the lists are
		// refreshed. Status 4 reruns the start-up check.
		switch(this.m_iMainStatus)
		{
		case MainStatus_UpdateCte:
			this.m_iMainStatus=MainStatus_NoneCte;
			checkForUpdate(null,false);
			break;
		case MainStatus_NewLibraryCte:
			this.m_iMainStatus=MainStatus_NoneCte;
			installNewLibraries(null);
			break;
		case MainStatus_SettingCte:
			this.m_clSettingDisplay.newSettings(this.m_clIniFileInfo, -1);
			break;
		case MainStatus_DirectLoadCte:
			this.m_iMainStatus=MainStatus_NoneCte;
			checkForUpdate(null,true);
			break;
		default:
			break;
		}
	}


	/**
	 * Method to perform when receiving Load Url Files result Event Thread
	 * @param iResult : int Result code of thread
	 * @param iResultList : for each url the result of download/unzip files msg: 0=OK, 2=Non updatable pack, !update anyway, -1=CRC failed, -2=size failed, -3 =other errors, 
	 */
	private void eventLoadUrlFilesResult(int iResult, List<Integer> iResultList)
	{
		this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
		// This appends to the list returned by loadUrlFiles, which is cleared at the start of that
		// call.
		m_clReturnDownloadUrlList.add(iResult);
		if(iResult!=1)
			m_clReturnDownloadUrlList.add(iResultList);

		this.m_iMainStatus=MainStatus_NoneCte;
	}


	/**
	 * Method to perform when receiving Check Result Event Thread
	 *
	 * @param iResult : check result code, -1 if an error occurred
	 */
	private void eventCheckResult(int iResult)
	{
		// set Dialog Progress Bar ready
		this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetOkButton", false, true);

		if(iResult == CheckUpdate_Error)
		{
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetText", false, "Error during Check Update");
			if(this.m_iMainStatus == MainStatus_SettingCte)
			{
				this.m_clSettingDisplay.newSettings(this.m_clIniFileInfo, -1);
			}
			this.m_iMainStatus=MainStatus_NoneCte;
		}
		else
		{
			// Start Dialog Update Manager
			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetVisible", true, false);
			this.m_clProgressBarPanelSignal.firePropertyChange("Dialog_SetVisible", true, false);

			switch(this.m_iMainStatus)
			{
			case MainStatus_UpdateCte:
				// At start-up no dialog opens. The result is only stored in the ini file and the
				// updater goes idle.
				if(!this.m_bFirstStart)
				{
					if(this.m_clUpdateManagerDialog == null)
					{
						this.m_clUpdateManagerDialog = new UpdateManagerDialog(this, this.m_clMainWindowFrame, this.m_clWindowsIcon);
						this.m_clUpdateManagerSignal = new PropertyChangeSupport(this);
						this.m_clUpdateManagerSignal.addPropertyChangeListener(m_clUpdateManagerDialog);
					}
					this.m_clUpdateManagerDialog.startCheckUpdate(this.m_clIniFileInfo, this.m_clComputerCheck, this.m_clServerPackages);
				}
				else
				{
					this.m_iMainStatus=MainStatus_NoneCte;
					this.m_clProgressBarPanelSignal.firePropertyChange("Dialog_SetProgressVisible", 0, false);
					// update file because previous step
					this.m_clIniFileInfo.setProperty("ReStart", "StartResult", String.valueOf(this.m_iStartResult));
					this.m_clIniFileInfo.save();
				}
				break;
			case MainStatus_NewLibraryCte:
					if(this.m_clNewLibManagerDialog == null)
					{
						this.m_clNewLibManagerDialog = new NewLibManagerDialog(	this,
																			this.m_clMainWindowFrame,
																			this.m_clWindowsIcon,
																			this.m_iUpdaterType,
																			this.m_clServerPackages);
						this.m_clNewLibManagerSignal = new PropertyChangeSupport(this);
						this.m_clNewLibManagerSignal.addPropertyChangeListener(m_clNewLibManagerDialog);
					}
					this.m_clNewLibManagerDialog.startCheckNewLibrary(this.m_clIniFileInfo, this.m_clComputerCheck, this.m_clServerPackages);
					break;

			case MainStatus_SettingCte:
				this.m_clSettingDisplay.newSettings(this.m_clIniFileInfo, -1);
				break;

			default:
				break;
			}
		}

		// A non-zero result, including -1, makes the updater icon visible.
		this.m_iStartResult=iResult;

		if(this.m_clUpdaterIcon != null)
		{
			this.m_clUpdaterIcon.setVisible(this.m_iStartResult!=CheckUpdate_NoChange); //show(.png) if an update is available
		}

	}

	/**
	 * Method to set download lock if required by a standalone only
	 * @return : TRUE if DownloadLock is needed
	 */
	private boolean isDownloadLockNeeded()
	{
		boolean bRet = true;

		// Only the standalone type can skip the lock. It needs one only when a CubeMX updater ini
		// file exists and names the same repository. All other types always lock.
		if(this.m_iUpdaterType==Updater_StandAloneCte)
		{
			// check only for StandAlone UpdaterType
			String sStandardUseDir = this.m_sUserHomePath +"/.stm32cubemx/plugins/updater/";
			File clFileDir = new File(sStandardUseDir);
			bRet = clFileDir.exists();
			if(bRet)
			{
				// if exist then check Repository if equal
				bRet = false;
				ParameterSetting clStandardIniFileInfo = new ParameterSetting();
				try
				{
					clStandardIniFileInfo.load(sStandardUseDir + "updater.ini");
				}
				catch (Exception clException)
				{
					System.err.println(clException.getMessage());
				}
				if((clStandardIniFileInfo != null) && clStandardIniFileInfo.isFileExist())
				{
					String sStandAloneRepository = this.m_clIniFileInfo.getProperty("Path", "RepositoryPath","");
					String sStandardUseRepository = clStandardIniFileInfo.getProperty("Path", "RepositoryPath","");
					bRet = sStandAloneRepository.equals(sStandardUseRepository);
				}
			}
		}
		return bRet;
	}


	/**
	 * Method to set download lock if required by a standalone only
	 * @param bDisplayError Display error Message
	 * @return : TRUE if Lock has been set
	 */
	private boolean isDownloadLockDone(boolean bDisplayError)
	{
		String sErrorMessage="";
		boolean bRet = true;

		if(isDownloadLockNeeded())
		{
			// then a lock is needed
			bRet = false;
			try
			{
				// A lock this updater already holds gives false without a second handle on the
				// file: closing that handle would release the lock for every process.
				if(this.m_clDownLoadLockFileLock == null)
				{
					// The lock file sits in the CubeMX updater folder for every type, so CubeMX and
					// standalone instances contend on the same file.
					this.m_clDownloadLockFile = new File(this.m_sUserHomePath +"/.stm32cubemx/plugins/updater/" + "lockdownload.txt");
					this.m_clDownloadLockFile.deleteOnExit();
					this.m_clDownloadLockRandomFile = new RandomAccessFile(this.m_clDownloadLockFile, "rw");
					// tryLock returns null when another process holds the lock. The file is then
					// closed and false is returned.
					this.m_clDownLoadLockFileLock = this.m_clDownloadLockRandomFile.getChannel().tryLock();
					if(this.m_clDownLoadLockFileLock != null)
					{
						bRet = true;
					}
					else
					{
						this.m_clDownloadLockRandomFile.close();
					}
				}
			}
			catch(Exception clException)
			{
				System.err.println("Open DownLoad File Error");
			}
		
			if(bDisplayError && !bRet)
			{
				if(this.m_iUpdaterType == Updater_StandAloneCte)
					sErrorMessage = "A 'STM32CubeMX'";
				else
					sErrorMessage = "A 'STM32Cube Updater' (or another 'STM32CubeMX')";

				sErrorMessage = sErrorMessage +" software is downloading to the Repository folder.\nPlease wait for the download to complete and retry\n";
				JOptionPane.showMessageDialog(this.m_clMainWindowFrame, sErrorMessage, "Download Files", JOptionPane.ERROR_MESSAGE);
			}
		}
		return bRet;
	}



	/**
	 * Method to remove existing Download lock 
	 *
	 */
	private void removeDownloadLock()
	{
	if(this.m_clDownLoadLockFileLock!= null)
		{
			if(this.m_clDownloadLockFile != null && this.m_clDownloadLockRandomFile != null)
			{
				try
				{
					// Closing the channel releases the FileLock. The file is then deleted.
					this.m_clDownloadLockRandomFile.close();
					this.m_clDownloadLockFile.delete();
				}
				catch (IOException e)
				{
					System.err.println("Close Download Lock file error.");
				}
			}
			this.m_clDownLoadLockFileLock = null;
		}
	}


	/**
	 * Method to copy a file 
	 * @param clSourceFile	source file to copy
	 * @param clTargetFile	target file to copy
	 * @return TRUE if copy is OK
	 */
	private boolean copyFile(File clSourceFile, File clTargetFile)
	{
		boolean  bCopyOk=true;

		Path clSourcePath = FileSystems.getDefault().getPath(clSourceFile.getAbsolutePath());
		Path clTargetPath = FileSystems.getDefault().getPath(clTargetFile.getAbsolutePath());

		try
		{
			// An existing target file is overwritten.
			Files.copy(clSourcePath, clTargetPath,StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException clException)
		{
			System.err.println("Problem during Copy of File "
					+ clSourceFile.getName() + "[" + clException.getMessage()
					+ "].");
			bCopyOk=false;
		}

		return	bCopyOk;
	}

	
	/**
	 * Method which will post install SW needed updates
	 * @param iUpdaterType type of Updater
	 * @param sVersion released version of Software
	 */
	private void softwarePostInstall(int iUpdaterType, String sVersion)
	{
		switch (iUpdaterType)
		{
			case Updater_StandardCte:
				int    ind;
				// The version prefix before '-' is kept, and leading non-digit characters are
				// dropped. For example, "v1.2.3-RC1" becomes "1.2.3".
				if (!sVersion.isEmpty())
				{
					String sLocalVersion = sVersion;
					ind=sLocalVersion.indexOf("-");
					if (ind>0)
					{
						sLocalVersion = sVersion.substring(0,ind);
					}
					// remove any prefixes.
					while ((sLocalVersion.length() > 1) & (!sLocalVersion.matches("^\\d.*")))
					{
						sLocalVersion = sLocalVersion.substring(1);
					}
					// from here only 2 cases v1.xx.xx or 2.xx.xx
					if (sLocalVersion.matches("^\\d.*"))
					{
						System.out.println("Updater Post install step update uninstall verssion in registry.");
						try
						{
							WinRegistry.setMXVersion(sLocalVersion);
						}
						catch (Exception e)
						{
							System.out.println("Updater Post install unexpected exception catched.");
						}
					}
				}
			break;
			default:
				break;
		}
		// update ini file
		this.m_clIniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_NoCopyCte));
		this.m_clIniFileInfo.save();
		this.m_bSoftwarePostInstall=false;
	}

	/**
	 * Method to show or restart software to take into account Software update event raise
	 * @param bFirstStart : TRUE if copy new files is needed
	 */
	private void softwareRestart(boolean bFirstStart)
	{
		if(!bFirstStart)
		{
			String sSoftwareName;
			if(this.m_iUpdaterType == Updater_StandAloneCte)
				sSoftwareName = "STM32CubeUpdater";
			else
				sSoftwareName = "STM32CubeMX";

			this.m_clProgressBarDialogSignal.firePropertyChange("Dialog_SetInfoDialog", sSoftwareName + " Software Update",
							"New " + sSoftwareName + " Software has been downloaded.\n" +
							"You need to restart " + sSoftwareName +
							" with Administrator privileges to terminate installation.\n");
			// update file 
			this.m_clIniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_CopyCte));
			this.m_clIniFileInfo.save();
		}
		else
		{
			// copy UP/MX Software into plug in folder and re run in new context
			String sSourceFileName = this.m_clIniFileInfo.getProperty("Path", "SoftwarePath");

			FileExtend clSourceUpdaterJava;
			String sTargetFileName;
			String sPackType;

			// The standalone type copies the executable, while the other types copy updater.jar
			// into the plugins folder under the updater path.
			if(this.m_iUpdaterType == Updater_StandAloneCte)
			{
				clSourceUpdaterJava = new FileExtend(sSourceFileName + "STM32CubeUpdater" + ".exe");
				sTargetFileName = this.m_sUpdaterPath + "/plugins/" + "STM32CubeUpdater" + ".exe";
				sPackType="UP";
			}
			else
			{
				clSourceUpdaterJava = new FileExtend(sSourceFileName + "/plugins/updater.jar");
				sTargetFileName = this.m_sUpdaterPath + "/plugins/updater.jar";
				sPackType="MX";
			}

			if(clSourceUpdaterJava != null)
			{
				if(clSourceUpdaterJava.exists())
				{
					// copy the software into the plug in folder
					boolean bRet = clSourceUpdaterJava.copy(sTargetFileName, null);
					// start new java instance
					if(bRet)
					{
						Runtime clRuntime = Runtime.getRuntime();
						// run "SoftUpdate" with the copied software
						try
						{
							// The copied program is started with the SoftUpdate argument and the
							// pack type.
							clRuntime.exec (new String[] {"java", "-jar", sTargetFileName, "SoftUpdate", sPackType});
							// then execute self exit back
							// close Context and new java context will be launch
							System.out.println("STM32Cube" + sPackType + " Software Update Start Now");

							// This exits the whole JVM, including the calling application.
							System.exit(0);
						} catch (IOException clException)
						{
							// The software keeps running and the update stays pending (SoftCopy=1).
							JOptionPane.showMessageDialog(this.m_clMainWindowFrame,
									"Software Update cannot be started: " + clException.getMessage(),
									"Software Update", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}

	/**
	* Anonymous class : file filter
	*/
	private FileFilter clZippedFileFilter = new FileFilter()
	{
		/** Accept only zipped DataBase files
		* @return TRUE for a .tar.bz2 or .zip file
		*/
		@Override
		public boolean accept(File clFile)
		{
			// Only regular files count. A directory whose name ends in .zip is rejected.
			return (clFile.isFile() && (clFile.getName().endsWith(".tar.bz2") || clFile.getName().endsWith(".zip")));
		}
	};
 
}
