/*
 * Downloads a caller-supplied list of URLs into a local folder, either on its own thread or
 * synchronously through runNoThread, and can unpack downloaded archives. downloadUrlFiles first
 * turns each selected entry into a FileInformation, where the overwrite mode may mark a file as
 * already finished. loadAllFiles then downloads, hash-checks and unpacks every entry still at
 * status None, and displayResult reports success or builds an error text. Progress goes to bar
 * index 1. The thread fires "LoadUrlFilesState" with the 1/0 result and the per-file result list.
 * stopLoad sets a volatile flag checked between files and aborts the current HTTP read.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Thread to Load Url Files
 */
public class LoadUrlFilesThread extends Thread implements
		GuiConstants, EngineConstants, UpdtXmlConstants, UpdaterConstants
{
	private ParameterSetting m_clIniFileInfo;
	private ServerAccessManage m_clServerAccess;
	private UpdaterFile m_clServerUpdater;
	private PropertyChangeSupport m_clProgressBarSignal;
	private PropertyChangeSupport m_clParentSignal;
	private List<FileInformation> m_clFileInfoList;
	private List<List<String>> m_sSelectedFilesList;
	private List<Integer> m_iResultsList;
	private String m_sCommonPathName;
	/**
	 * Volatile because stopLoad writes it from another thread while the loops read it.
	 */
	private volatile boolean m_bStopDownLoad = false;
	private boolean m_bUnzipFile;
	private int m_iOverwriteMode;
	
	public LoadUrlFilesThread(Object clParent_p, ParameterSetting clIniFileInfo_p,
			UpdaterFile clServerUpdater_p, List<List<String>> clSelectedFilesList_p,
			String sCommonPathName_p, boolean bUnzipFile_p, int iOverwriteMode_p, PropertyChangeSupport clSignal_p)
	{
		m_clIniFileInfo = clIniFileInfo_p;
		m_clServerUpdater = clServerUpdater_p;
		m_sSelectedFilesList = clSelectedFilesList_p;
		m_sCommonPathName = sCommonPathName_p;
		m_bUnzipFile = bUnzipFile_p;
		m_clProgressBarSignal = clSignal_p;
		m_iResultsList = new ArrayList<Integer>();
		// Any unknown overwrite mode falls back to forced download.
		switch (iOverwriteMode_p)
		{
			case Updater_LoadUrlFilesForceDownLoadCte:
			case Updater_LoadUrlFilesDownLoadIfNewerCte:
			case Updater_LoadUrlFilesDownLoadIfNotExistsCte:
				m_iOverwriteMode = iOverwriteMode_p;
				break;

			default:
				m_iOverwriteMode = Updater_LoadUrlFilesForceDownLoadCte;
				break;
		}
		m_clServerAccess = new ServerAccessManage(m_clIniFileInfo);
		// An empty path selects the repository path from the settings; the trailing slash lets
		// file names be appended directly.
		if (m_sCommonPathName.isEmpty())
		{
			m_sCommonPathName = m_clIniFileInfo.getProperty("Path", "RepositoryPath");
		}
		if (!m_sCommonPathName.endsWith("/"))
		{
			m_sCommonPathName += "/";
		}
		m_clParentSignal = new PropertyChangeSupport(this);
		m_clParentSignal.addPropertyChangeListener(
				(PropertyChangeListener) clParent_p);
	}

	/**
	 * Stop Load of List of Files from Server
	 */
	public void stopLoad()
	{
		m_bStopDownLoad = true;
		m_clServerAccess.stopReadHttpFile();
	}

	/**
	 * Run thread
	 */
	@Override
	public void run()
	{
		int iRet;

		iRet = downloadUrlFiles();
		m_clParentSignal.firePropertyChange("LoadUrlFilesState", 
				Integer.valueOf(iRet), m_iResultsList);
		System.out.println("End of LoadServerUrlFiles Thread");
	}
	
	/**
	 * Run Load without thread
	 * @return iRet - 1 when all OK, 0 otherwise
	 */
	public int runNoThread()
	{
		int iRet;
		
		iRet = downloadUrlFiles();
		System.out.println("End of LoadServerUrlFiles without Thread");
		
		return iRet;
	}
	
	/**
	 * Get Result List
	 * @return m_iResultsList - Result List
	 */
	public List<Integer> getResultList()
	{
		// Returns the live list, cleared at the start of each run and filled only when the run
		// fails; after full success it is empty.
		return m_iResultsList;
	}

	/**
	 * Download selected Url files from server
	 *
	 * @return iRet - 1 when all OK, 0 otherwise
	 */
	private int downloadUrlFiles()
	{
		boolean bRet = true;
		int iResult = 0;
		int iRet = 1;

		// Resetting here means a stopLoad issued before the run starts has no effect.
		m_bStopDownLoad = false;
		m_iResultsList.clear();
		buildFileInfoList();
		// If stopped while building the list, iResult stays 0 and displayResult returns false
		// because the stop flag is set.
		if (!m_bStopDownLoad)
		{
			iResult = loadAllFiles();
		}
		// Display Results
		bRet = displayResult(iResult);
		if (bRet)
		{
			iRet = 1;
		}
		else
		{
			iRet = 0;
			// On failure each built entry yields 1 if its status is Finish (including files
			// skipped by the overwrite mode), otherwise 0, in list order.
			for (FileInformation clFileInfo : m_clFileInfoList)
			{
				iResult = 1;
				if (clFileInfo.getDownloadStatus() != DownloadStatus_FinishCte)
				{
					iResult = 0;
				}
				m_iResultsList.add(iResult);
			}
		}
		
		return iRet;
	}

	/**
	 * Build FileInfo List from UrlList
	 */
	private void buildFileInfoList()
	{
		int iProgress = 0, iCurrProgress = 0, iCurrent = 0, iSize = 0;
		int iProgressBarNumber = 1;
		String sUrlFile, sRenameFile;

		m_bStopDownLoad = false;
		iSize = m_sSelectedFilesList.size();

		// Set ProgressBar Title message visible and to Start
		if ((iSize > 1) && (m_clProgressBarSignal != null))
		{
			m_clProgressBarSignal.firePropertyChange("Dialog_SetText",
					Integer.valueOf(iProgressBarNumber), "Checking selected Files for update...");
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", 
					Integer.valueOf(iProgressBarNumber), Boolean.valueOf(true));
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress",
					iProgressBarNumber, iProgress);
			m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton", 
					false, true);
		}

		m_clFileInfoList = new ArrayList<FileInformation>();

		// Get UrlFiles Of Interest
		for (List<String> clUrlFile : m_sSelectedFilesList)
		{
			sUrlFile = "";
			sRenameFile = "";
			// Element 0 is the URL and element 1 an optional rename name; missing elements leave
			// empty strings.
			if (clUrlFile.size() > 0)
			{
				sUrlFile = clUrlFile.get(0);
			}
			if (clUrlFile.size() > 1)
			{
				sRenameFile = clUrlFile.get(1);
			}
			FileInformation clFileInfo = new FileInformation("");
			clFileInfo.setMD5("");	// No MD5
			clFileInfo.setDependencyFileInfo(null);
			if (sUrlFile.startsWith("http://"))	// web link
			{
				// Splits at the last slash, e.g. a URL ending in "/dir/a.zip" gives a server URL
				// ending in "/dir" and file name "a.zip".
				int iIndex = sUrlFile.lastIndexOf("/");
				if (iIndex == -1)
				{
					iIndex = sUrlFile.lastIndexOf("\\");	// Invalid Separator but try to treat it (PC Separator)
				}
				if (iIndex != -1)
				{
					clFileInfo.setServerUrl(sUrlFile.substring(0, iIndex));
					clFileInfo.setFileName(sUrlFile.substring(iIndex + 1));
					clFileInfo.setComputerPath(m_sCommonPathName);
					clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
					clFileInfo.setRenameFileName(sRenameFile);
				}
			}
			else	// Not a Web FIle
			{
				clFileInfo.setDownloadStatus(DownloadStatus_CannotAccessCte);
			}
			// Overwrite Mode ?
			if (m_iOverwriteMode != Updater_LoadUrlFilesForceDownLoadCte)
			{
				if (clFileInfo.getDownloadStatus() == DownloadStatus_NoneCte)
				{
					File clFile = new File (clFileInfo.getComputerPathFileName());
					if (clFile.exists() && clFile.isFile())
					{
						if (m_iOverwriteMode == Updater_LoadUrlFilesDownLoadIfNewerCte)	// Overwrite if size differs
						{
							long lFileSize = clFile.length();
							long lUrlSize = m_clServerAccess.getHttpFileSize(clFileInfo.getServerUrlFileName());
							if (lFileSize == lUrlSize)
							{
								clFileInfo.setDownloadStatus(DownloadStatus_FinishCte);	// No Overwrite
							}
						}
						else if (m_iOverwriteMode == Updater_LoadUrlFilesDownLoadIfNotExistsCte)	// Overwrite only if Local is absent
						{
							clFileInfo.setDownloadStatus(DownloadStatus_FinishCte);	// No Overwrite
						}
					}
				}
			}
			
			// Set Progression ?
			if (m_clProgressBarSignal != null)
			{
				iCurrent++;
				// Integer percentage of entries processed, e.g. 3 files give 33, 66, 100; an event
				// is fired only when the value changes.
				iProgress = (iCurrent * 100) / iSize;
				if (iProgress != iCurrProgress)
				{
					iCurrProgress = iProgress;
					m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
							iProgressBarNumber, iCurrProgress);
				}
			}

			m_clFileInfoList.add(clFileInfo);
			
			// The entry is added before the stop test, so the list may be shorter than the
			// selection but always holds the last entry seen.
			if (m_bStopDownLoad)
			{
				break;
			}
		}

	}

	/**
	 * LoadAll Files from Server
	 * @return iFinalResult - number of files successfully loaded
	 */
	private int loadAllFiles()
	{
		String sFileName, sFilePath, sMessage;
		boolean bRet = true;
		int iCompProgress;
		int iStep = 50, iCurrProgress = 0, iCurrent = 0, iSize = 0;
		Integer iCurrentStatus;
		Integer iProgress = 0, iProgressBarNumber = 1, iResult, iFinalResult = 0;

		// Each file counts two progress units, download and completion, e.g. 4 files give iSize 8
		// and 25% per file.
		iSize = m_clFileInfoList.size() * 2;	// 2 steps by file (load and unzip)
		if (m_clFileInfoList.size() != 0)
		{
			iStep = 100 / m_clFileInfoList.size() / 2;	// 2 steps by file (load and unzip)
		}

		// Set ProgressBar Title message visible and to Start
		if (m_clProgressBarSignal != null)
		{
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", 
					iProgressBarNumber, Boolean.valueOf(true));
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress",
					iProgressBarNumber, iProgress);
			m_clProgressBarSignal.firePropertyChange("Dialog_SetText",
					iProgressBarNumber, "Download and Unzip selected Files");
			m_clProgressBarSignal.firePropertyChange("Dialog_SetVisible", 
					false, true);
		}
		for (FileInformation clFileInfoLoop : m_clFileInfoList)
		{
			// Entries with an empty file name are skipped entirely: no progress, no count, and so
			// they prevent overall success.
			if (!clFileInfoLoop.getFileName().isEmpty())
			{
				bRet = true;
				// iResult is raised stage by stage: BadLoad for three known download errors,
				// BadMD5 once downloaded, BadUnZip once the hash passes, Finish once unpacking
				// succeeds or is not needed, so the stored status names the first stage that
				// failed.
				iResult = DownloadStatus_CannotAccessCte;
				iCurrentStatus = clFileInfoLoop.getDownloadStatus();
				if (iCurrentStatus == DownloadStatus_NoneCte)
				{
					if (bRet)
					{
						// Enable Cancel Button of Progress Bar 
						if (m_clProgressBarSignal != null)
						{
							m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton", 
									false, true);
						}

						// Check Directory existence
						File clComputerPathTest = new File(clFileInfoLoop.getComputerPath());
						if (clComputerPathTest != null)
						{
							if (!clComputerPathTest.exists())
							{
								clComputerPathTest.mkdirs();	// Create Directory
							}
						}
					}
					
					/**********************************************************/
					/* Get loaded File and Hash Verification (if MD5 exists   */
					/**********************************************************/		
					// Download theFile
					if (bRet)
					{
						bRet = m_clServerAccess.readHttpFile(clFileInfoLoop.getServerUrlFileName(),
								clFileInfoLoop.getComputerPathFileName(), 
								clFileInfoLoop.getSizeBytes(), m_clProgressBarSignal);
						if (!bRet)
						{
							sMessage = m_clServerAccess.getErrorMessage();
							// Other download failures keep the CannotAccess status.
							if (sMessage.equals("Problem during Download of File")
									|| (sMessage.equals("Cannot save downloaded File"))
									|| (sMessage.equals("Problem file not found on Server")) )
							{
								iResult = DownloadStatus_BadLoadCte;
							}
						}
					}
					
					// ProgressBar Handling (After fired Events)
					iProgress += iStep;
					iCurrent++;
					if (m_clProgressBarSignal != null)
					{
						iCompProgress = (iCurrent * 100) / iSize;
						if (iCompProgress != iCurrProgress)
						{
							iCurrProgress = iCompProgress;
							m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
									1, iCurrProgress);
						}
						// Disable Cancel Button of Progress Bar
						m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton", 
								true, false);
					}
					
					// Check MD5 if needed
					if (!m_bStopDownLoad && bRet)
					{
						iResult = DownloadStatus_BadMD5Cte;
						// The hash check runs only when the entry has an MD5 and the server access
						// reports hashing possible; entries built from URLs have an empty MD5, so
						// they skip it. On mismatch the local file is deleted.
						if (!clFileInfoLoop.getMD5().isEmpty())
						{
							if (m_clServerAccess.getHashPossible())
							{
								bRet = clFileInfoLoop.getMD5().equals(m_clServerAccess.getLastMD5());
								if (!bRet)
								{
									// Remove File
									File clFile = new File(clFileInfoLoop.getComputerPathFileName());
									if (clFile.exists() && clFile.isFile())		
									{
										clFile.delete();
									}
								}
							}
						}
					}
		
					/**********************************************************/
					/* Zip File Management					  			  	  */
					/**********************************************************/
					// UnZip Files
					if (!m_bStopDownLoad && bRet)
					{
						iResult = DownloadStatus_BadUnZipCte;
						sFileName = clFileInfoLoop.getFileName();
						sFilePath = clFileInfoLoop.getComputerPath();
						
						// Only .zip and .tar.bz2 files are unpacked, into the file's own folder,
						// and only when unpacking was requested; other files go straight to
						// Finish.
						if (m_bUnzipFile && (sFileName.endsWith(".zip") || sFileName.endsWith(".tar.bz2")))
						{
							FileExtend clZipFile = new FileExtend(clFileInfoLoop.getComputerPathFileName());
							bRet = clZipFile.unzip(sFilePath, m_clProgressBarSignal);
						}
						if (bRet)
						{
							iResult = DownloadStatus_FinishCte;
						}
					}
					clFileInfoLoop.setDownloadStatus(iResult);
				}
				else
				{
					// Entries already decided in the build phase keep their status; this increment
					// supplies the first of their two progress units.
					iResult = iCurrentStatus;
					iCurrent++;
				}
				
				if (iResult == DownloadStatus_FinishCte)
				{
					iFinalResult++;
				}

				// ProgressBar Handling (At Bottom of loop)
				iProgress += iStep;
				iCurrent++;
				if (m_clProgressBarSignal != null)
				{
					iCompProgress = (iCurrent * 100) / iSize;
					if (iCompProgress != iCurrProgress)
					{
						iCurrProgress = iCompProgress;
						m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
								1, iCurrProgress);
					}
				}
				// Stop is checked after each file; entries not reached keep status None.
				if (m_bStopDownLoad)
				{
					break;
				}
			}
		}
		return iFinalResult;
	}
	
	/**
	 * Display Result depending on Error and emit signals
	 * @param iFinalResult - Result (nb success)
	 * @return bRet - true when all files are OK
	 */
	private boolean displayResult(int iFinalResult)
	{
		String sSentence = "";
		boolean bRet = true;
		Integer iResult;
		Integer iProgressBarNumber = 1;
		
		if (!m_bStopDownLoad)
		{	
			// Success requires every built entry to be finished.
			if (iFinalResult == m_clFileInfoList.size())
			{
				// Set ProgressBar text message
				if (m_clProgressBarSignal != null)
				{
					m_clProgressBarSignal.firePropertyChange("Dialog_SetText", 
							iProgressBarNumber, "Download and Unzip selected Files OK");
				}
				bRet = true;
			}
			else
			{
				// When nothing finished and the first entry was CannotAccess, reachability of the
				// updater archive under the server's common path is probed; if its size is not -1
				// the server error is dropped and the per-file list below is built instead.
				if ((iFinalResult == 0) && (m_clFileInfoList.get(0).getDownloadStatus() == DownloadStatus_CannotAccessCte))
				{
					if (m_clProgressBarSignal != null)
					{
						m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
								iProgressBarNumber, new Integer(0));
					}
					sSentence = m_clServerAccess.getErrorMessage();

					String sFileName = m_clServerUpdater.getCommonPath() 
							+ "utility/" + "updaters.zip";
					if (m_clServerAccess.getHttpFileSize(sFileName) != -1)
					{
						sSentence = "";	// No error
					}
					if (m_clProgressBarSignal != null)
					{
						m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", 
								iProgressBarNumber, new Integer(100));
					}
				}
				if (sSentence.isEmpty())
				{
					for (FileInformation clFileInfoLoop : m_clFileInfoList)
					{
						iResult = clFileInfoLoop.getDownloadStatus();
						// Statuses above Finish are error codes and index DownLoadSentenceListCte
						// directly, so every error status must be a valid index there.
						if (iResult > DownloadStatus_FinishCte)
						{
							sSentence += clFileInfoLoop.getFileName()
									+ DownLoadSentenceListCte[iResult] + "\n";
						}
					}
					sSentence = "These Files have problem during Download : \n"
							+ sSentence;
				}
	
				// Set ProgressBar Error text and dialog message
				if (m_clProgressBarSignal != null)
				{
					m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorText",
							iProgressBarNumber, "Problem during Download and/or Unzip selected Files");
					m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorDialog",
							"Problem during Download and/or Unzip selected Files", sSentence);
				}
				bRet = false;
			}
		}
		else
		{
			// A stopped run reports failure without any message or dialog.
			bRet = false;
		}
		
		return bRet;
	}
}
