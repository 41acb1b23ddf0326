/*
 * Fetches the updater archive from a server on a background thread, unpacks it into a temp folder,
 * optionally compares its release number with the running software version, and then unpacks it
 * again over the updater folder. run picks the server from the version string: a plain version
 * tries the main server first and retries once on the beta server, while a hyphen-suffixed version
 * goes straight to the beta server. Progress is sent through the progress PropertyChangeSupport
 * with bar index 0. The final boolean reaches the parent as "LoadResutState". stopLoad may be
 * called from another thread to abort the HTTP read.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.List;

/**
 * Thread use to load ServerUpdates
 */
public class LoadServerUpdatesThread extends Thread implements
		GuiConstants, EngineConstants, UpdtXmlConstants
{
	private ParameterSetting m_clIniFileInfo;
	private ServerAccessManage m_clServerAccess;
	private PropertyChangeSupport m_clProgressBarSignal;
	private PropertyChangeSupport m_clParentSignal;
	List<FileInformation> m_clFileInfoList;
	private String m_sUpdaterPathName;
	/**
	 * When false, the server file is only probed for a positive size; nothing is downloaded,
	 * unpacked or version-checked.
	 */
	private Boolean m_bCompleteCheck = true;
	private Boolean m_bIsDebugMode;
	
	public LoadServerUpdatesThread(Object clParent_p, 
			ParameterSetting clIniFileInfo_p, boolean bCompleteCheck_p,
			boolean bIsDebugMode_p, PropertyChangeSupport clSignal_p)
	{
		m_clIniFileInfo = clIniFileInfo_p;
		m_bCompleteCheck = bCompleteCheck_p;
		m_clProgressBarSignal = clSignal_p;
		m_bIsDebugMode = bIsDebugMode_p;
		m_clServerAccess = new ServerAccessManage(m_clIniFileInfo);
		m_sUpdaterPathName = m_clIniFileInfo.getProperty(
				"Path", 
				"UpdaterPath");
		m_clParentSignal = new PropertyChangeSupport(this);
		// The cast requires clParent_p to implement PropertyChangeListener, otherwise construction
		// throws ClassCastException.
		m_clParentSignal.addPropertyChangeListener(
				(PropertyChangeListener) clParent_p);
	}
	
	/**
	 * Stop Load of List of Files from Server
	 */
	public void stopLoad()
	{
		// Only aborts the current read; run still completes and fires its result to the parent.
		m_clServerAccess.stopReadHttpFile();
	}	
	
	/**
	 * Run thread
	 */
	@Override
	public void run()
	{
		boolean bRet;
		
		String sSoftVersion = m_clIniFileInfo.getProperty(
				"Version", 
				"SoftVersion");
		bRet = downloadUpdaterFile(sSoftVersion, true);

		// A plain version such as "1.2.0" that fails on the main server gets one retry on the beta
		// server's "/s3/" folder; a version like "1.2.0-A" gets a single attempt.
		if (!bRet)
		{
			if (!sSoftVersion.contains("-"))
			{
				bRet = downloadUpdaterFile(sSoftVersion, false);
			}
		}
		m_clParentSignal.firePropertyChange("LoadResutState", "", Boolean.valueOf(bRet));
		System.out.println("End of LoadServerUpdate Thread");
	}
	
	
	/**
	 * Download Updater file on server
	 * @param bFirstTest_p - true if first test
	 * @return bRet - true when all OK
	 */
	private boolean downloadUpdaterFile(String sSoftVersion, boolean bFirstTest_p)
	{
		String sRootName = "";
		String sBetaRootName = "";
		String sErrorMessage = "";
		Integer iProgressBarNumber = 0;
		boolean bRet = false;	
		boolean bCheckVersion = true;		
		
		// A ".99." version marks a beta build, so its beta root gains "/Beta/" plus the version
		// without suffix, e.g. "5.99.0-B1" gives "/Beta/5.99.0".
		if (sSoftVersion.contains(".99."))
		{
			int iIndex = sSoftVersion.indexOf("-");
			if (iIndex != -1)	// BetaSuffix is in SoftVersion
			{
				sBetaRootName = "/Beta/" + sSoftVersion.substring(0, iIndex);
			}
			else
			{
				sBetaRootName = "/Beta/" + sSoftVersion;
			}
		}
		
		if (!sSoftVersion.contains("-") && bFirstTest_p)
		{
			sRootName = "http://www.vendor.example/static/software/utility/"; 
		}
		else
		{
			// On the beta path the version comparison runs only outside debug mode.
			bCheckVersion = !m_bIsDebugMode;
			if (sSoftVersion.contains("-A"))
			{
				sRootName = "http://www.beta-mirror.example" + sBetaRootName + "/sa/beta_test/software/utility/";
			}
			else	if (sSoftVersion.contains("-B"))
			{
				sRootName = "http://www.beta-mirror.example" + sBetaRootName + "/sb/beta_test/software/utility/";
			}
			else
			{
				sRootName = "http://www.beta-mirror.example" + sBetaRootName + "/s3/beta_test/software/utility/";
			}
		}
		String sServerFilePathName = sRootName + "updaters.zip";
		
		// The archive lands in a "temp/" subfolder, which relies on the updater path ending with a
		// separator.
		String sUpdaterPathName = m_sUpdaterPathName + "temp/";
		
		// Create ToBeUpdate Path if does not exists
		File clFolder = new File(sUpdaterPathName);
		if (!clFolder.exists())
		{
			clFolder.mkdirs();	// Recreate Updater hierarchy
		}
		
		String sUpdaterFilePathName = sUpdaterPathName + "updaters.zip";

		// Set ProgressBar Title message visible and to Start
		if (m_clProgressBarSignal != null)
		{
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", 
					iProgressBarNumber, Boolean.valueOf(true));
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress",
					iProgressBarNumber, new Integer(0));
			m_clProgressBarSignal.firePropertyChange("Dialog_SetText",
					iProgressBarNumber, "Check Server on going ...");
		}

		if (m_bCompleteCheck)
		{
			bRet = m_clServerAccess.readHttpFile(sServerFilePathName, 
					sUpdaterFilePathName, 0.0F, m_clProgressBarSignal);
			if (m_clProgressBarSignal != null)
			{
				m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
						iProgressBarNumber, new Integer(50));
			}
			if (bRet)
			{
				FileExtend clZipFile = new FileExtend(sUpdaterFilePathName);
				bRet = clZipFile.unzip(sUpdaterPathName, m_clProgressBarSignal);
			}
		}
		else
		{
			long lSize = m_clServerAccess.getHttpFileSize(sServerFilePathName);
			if (lSize > 0)
			{
				bRet = true;
			}
		}
		
		// A failed first attempt for a plain version keeps the message empty, so no error dialog
		// appears before the beta retry.
		if (!bRet)
		{
			if (!sSoftVersion.contains("-"))
			{
				if (!bFirstTest_p)
				{
					sErrorMessage = m_clServerAccess.getErrorMessage();
				}
			}
			else
			{
				sErrorMessage = m_clServerAccess.getErrorMessage();
			}
		}
		
		if (bRet)	// File download and unzip and Updater exist on Server
		{
			if (m_bCompleteCheck)
			{
				boolean bRetVersion = verifyVersion(sSoftVersion, sUpdaterPathName, bCheckVersion);
				// Only the first attempt of a plain version takes its result from verifyVersion;
				// on the beta path the outcome of that check and second unzip is ignored.
				if (!sSoftVersion.contains("-") && bFirstTest_p)
				{
					bRet = bRetVersion;
				}
			}
		}
		
		if (m_clProgressBarSignal != null)
		{
			if (bRet)
			{
				m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
						iProgressBarNumber, new Integer(100));
				m_clProgressBarSignal.firePropertyChange("Dialog_SetText",
						iProgressBarNumber, "Download Update File OK");
			}
			else if (!sErrorMessage.isEmpty())
			{
				m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorDialog",
						"Download Updater File", sErrorMessage);
			}
		}
		
		return bRet;
	}
	
	
	/**
	 * Method used to verify new Version of Updater on server (unzip only if online version is not older)
	 * @param sUpdaterTempPathName_p - Updater Temp path
	 * @return bRet - true if complete success
	 */
	private boolean verifyVersion(String sSoftVersion, String sUpdaterTempPathName_p, boolean bCheckVersion)
	{
		boolean bRet = false;
		
		if (bCheckVersion)
		{
			// Get current version
			long lCurrentVersion = new Software(sSoftVersion, "").getReleaseNumber();
			
			// Read new updater file
			UpdaterFile clUpdater = new UpdaterFile();
			clUpdater.readFile(sUpdaterTempPathName_p + "updaters.xml");
			
			Software clSoftware = clUpdater.getSoftware(0);
			if (clSoftware != null)
			{
				long lUpdaterVersion = clSoftware.getReleaseNumber();
				if (lCurrentVersion <= lUpdaterVersion)
				{
					bRet = true;
				}
			}
		}
		else
		{
			bRet = true;	// No version check requested
		}
		// Unpacks the same archive a second time, now into the updater folder itself, without
		// progress events.
		if (bRet)
		{
			// Update Updater Folder by overwriting what is in ToBeUpdated Folder
			FileExtend clFile = new FileExtend(sUpdaterTempPathName_p + "updaters.zip");
			bRet = clFile.unzip(m_sUpdaterPathName, null);
		}
		
		return bRet;
	}
}
