/*
 * Runs as a background thread that turns a selection of firmware, pack and software entries into
 * an ordered list of file records. It fetches each record over HTTP through ServerAccessManage,
 * optionally checks its MD5, and unzips it into a local repository, database or updater folder.
 * run calls downloadPackageFiles, which builds the list with buildFileInfoList, processes it with
 * loadAllFiles, then reports the outcome. Progress and error dialogs are driven through the
 * PropertyChangeSupport passed in, while the final result goes to the parent listener. stopLoad
 * may be called from another thread and shares the volatile stop flag that the per-file loop
 * checks.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.DataBase;
import com.st.microxplorer.plugins.updater.xml.FileInformation;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The constants interfaces supply the DownloadStatus_, DownLoadType_ and Updater_ names used
 * unqualified below.
 */
public class LoadServerPackagesThread extends Thread implements GuiConstants, EngineConstants, UpdtXmlConstants
{
	private ParameterSetting  m_clIniFileInfo;
	private ServerAccessManage m_clServerAccess;
	private PropertyChangeSupport m_clProgressBarSignal;
	private PropertyChangeSupport m_clParentSignal;
	private UpdaterFile m_clServerUpdater;
	private ComputerFile m_clComputerCheck;
	private List<Object> m_clSelectedObjectsList;
	/**
	 * The list is rebuilt on each run. A record's dependency always points to an earlier record
	 * from the same selected object, so processing in order settles a dependency's final status
	 * before its dependents are reached.
	 */
	List<FileInformation> m_clFileInfoList;
	/**
	 * Set true when any software record finishes. It is cleared again when a failed record's name
	 * contains MX, and is reported as the new value of the final LoadFilesState event.
	 */
	private Boolean m_bSoftwareDownLoaded = false;
	/**
	 * Written by stopLoad, possibly from another thread, and read between steps of the download
	 * loop; volatile so the worker sees the change.
	 */
	private volatile Boolean m_bStopDownLoad = false;
	/**
	 * Compared against Updater_StandAloneCte to decide whether local database archives are
	 * searched.
	 */
	private int m_iUpdaterType = Default_SoftTypeCte;

	/**
	 * Constructors for Load Server Packages Thread
	 * @param clParent : Parent object listening to the end of load signal
	 * @param clIniFileInfo : ini file Information object
	 * @param clComputerCheck : computer structure to check
	 * @param clServerUpdater : Updater parsing
	 * @param clSelectedObjectsList : firmware, components and software selection list to orders
	 * @param clSignal : Object to do return signals
	 */
	public LoadServerPackagesThread( Object clParent, ParameterSetting clIniFileInfo, ComputerFile clComputerCheck, UpdaterFile clServerUpdater, 
									 List<Object>clSelectedObjectsList, PropertyChangeSupport clSignal )
	{
		m_clIniFileInfo           = clIniFileInfo;
		m_clComputerCheck         = clComputerCheck;
		m_clServerUpdater         = clServerUpdater;
		m_clSelectedObjectsList   = clSelectedObjectsList;
		m_clProgressBarSignal     = clSignal;
		
		// Create Http File Server Access
		m_clServerAccess = new ServerAccessManage( m_clIniFileInfo );
		// SoftType is read from the Version section as text; a value that is not an integer makes
		// parseInt throw NumberFormatException and the constructor fails.
		m_iUpdaterType = Integer.parseInt( m_clIniFileInfo.getProperty("Version", "SoftType", String.valueOf( Default_SoftTypeCte )));
		
		
		// This thread is the event source; clParent must implement PropertyChangeListener or the
		// cast below throws ClassCastException.
		m_clParentSignal = new PropertyChangeSupport(this);
	
		// Add Listener on parent signal
		m_clParentSignal.addPropertyChangeListener( (PropertyChangeListener)clParent );
	}
	
	/**
	 * Stop the server files loading
	 */
	public void stopLoad()
	{
		// The flag is set before the read is interrupted, so the loop then skips MD5 and unzip for
		// the current file and breaks after it.
		m_bStopDownLoad = true;
		m_clServerAccess.stopReadHttpFile();
	}
	
	
	/**
	 * Run the Load server Packages
	 */
	@Override
	public void run()
	{
		boolean bRet;
		
		// In the event fired next, the old value is the result as a String and the new value is a
		// Boolean. They never compare equal, so PropertyChangeSupport always delivers
		// LoadFilesState, with success in the old slot and the software flag in the new one.
		bRet =downloadPackageFiles();
		
		// Send end of thread signal
		m_clParentSignal.firePropertyChange("LoadFilesState", String.valueOf(bRet), m_bSoftwareDownLoaded );	
		
		System.out.println( "End of LoadServerPackage Thread");
	}
	
	
	/**
	 * Download Package Files
	 * 
	 * @return true if all selected files were downloaded and unzipped
	 */
	private boolean downloadPackageFiles()
	{
		String sSentence = "";
		boolean bRet = true;
		boolean bLocalFileSentence = false;
		Integer iProgressBarNumber = 1;
		
		// Both flags are reset before the list is built, so a stop requested during an earlier run
		// does not cancel this one.
		m_bSoftwareDownLoaded = false;
		m_bStopDownLoad = false;

		// Prepare File information list
		buildFileInfoList();
		
		// Now download all server files requested
		Integer iFinalResult = loadAllFiles();

		// A stop makes the result false without any message.
		if ( !m_bStopDownLoad )
		{
			// Extract all informations
			if ( iFinalResult.intValue() == m_clFileInfoList.size() )
			{
				// Success needs every record counted by loadAllFiles. An empty list gives 0 == 0
				// and counts as success, which also means get(0) below is only reached with a
				// non-empty list.
				if ( m_clProgressBarSignal != null )
				{
					// The old-value slot carries the progress bar number 1, not a previous value.
					m_clProgressBarSignal.firePropertyChange("Dialog_SetText",iProgressBarNumber, "Download and Unzip selected Files OK");
				}
				bRet = true;
			}
			else
			{
				// First file could not be downloaded: check the server access
				if ( (iFinalResult.intValue() == 0) && (m_clFileInfoList.get(0).getDownloadStatus() == DownloadStatus_CannotAccessCte) )
				{
					if ( m_clProgressBarSignal != null )
					{
						// Progress is set to 0 before the server probe and to 100 after it.
						m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, new Integer(0));
					}
					// When nothing succeeded and the first record could not be reached, the server
					// error is kept. If the updaters.zip probe under the common path returns a
					// size other than -1, the sentence is cleared and the per-file report is built
					// instead.
					sSentence = m_clServerAccess.getErrorMessage();
					String sFileName = m_clServerUpdater.getCommonPath() + "utility/" + "updaters.zip";
					if ( m_clServerAccess.getHttpFileSize(sFileName) != -1L )
					{
						sSentence = "";
					}
					if ( m_clProgressBarSignal != null )
					{
						m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, new Integer(100));
					}
				}
				// Reached with an empty sentence either when some files succeeded or when the
				// probe found the file size.
				if ( sSentence.isEmpty()  )
				{
					for ( FileInformation clFileInfoLoop: m_clFileInfoList )
					{
						Integer iResult = clFileInfoLoop.getDownloadStatus();
						// Only statuses above DownloadStatus_FinishCte are failures. The status
						// also indexes DownLoadSentenceListCte, so each failure code needs an
						// entry there.
						if ( iResult > DownloadStatus_FinishCte )
						{
							sSentence = sSentence + clFileInfoLoop.getFileName() + DownLoadSentenceListCte[iResult]+"\n";
							// A failed record whose name contains MX cancels the
							// software-downloaded flag.
							if ( m_bSoftwareDownLoaded && clFileInfoLoop.getName().contains("MX"))
							{
								m_bSoftwareDownLoaded = false;
							}
							if ( iResult == DownloadStatus_CannotAccessCte )
							{
								// Any unreachable file adds the hint about loading from local.
								bLocalFileSentence = true;
							}
						}
					}
					sSentence = "These Files have problem during Download : \n" + sSentence;
					if ( bLocalFileSentence )
					{
						sSentence += "\nFor unavailable files, you can load them " + 
								     "manually with the 'From Local' button.\n";						
					}
				}
				if ( m_clProgressBarSignal != null )
				{
					// The error dialog event carries the title as old value and the assembled
					// report as new value.
					m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorText", iProgressBarNumber, "Problem during Download and/or Unzip selected Files");
					m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during Download and/or Unzip selected Files", sSentence );
				}
				bRet = false;
			}
		}
		else
		{
			bRet = false;
		}
	
		return bRet;
	}
	
	
	/**
	 * Build the Files Infomartion list corresponding to the selected firmware, components and softwares
	 */
	private void buildFileInfoList()
	{
		String sZipDataBasePathName = "";
		// Database records unpack under a folder named after their release in the user's home
		// databases directory.
		String sDataBasePathName = System.getProperty("user.home") + "/.stm32cubemx/databases/";
		String sRepositoryPathName = m_clIniFileInfo.getProperty("Path","RepositoryPath") +"/" ;
		String sUpdateSoftPathName = m_clIniFileInfo.getProperty("Path","UpdaterPath") + "/loadedSoftware/";
		List<String> sDataBaseFileNameList = new ArrayList<String>();
		int iIndex;
		FileInformation clFileInfo;
		FileInformation clPreviousFileInfo;
		DataBase clDataBase;
		String sDataBaseRelease;
		
		m_bSoftwareDownLoaded = false;
		m_bStopDownLoad = false;
		
		
		// Build Data Base Files list in Archive path repository
		if (m_iUpdaterType != Updater_StandAloneCte )
		{
			// Only non-standalone updaters look for local database archives. If the folder is
			// missing, listFiles returns null, the name list stays empty, and every database falls
			// back to the server.
			sZipDataBasePathName = IOConfigurator.getOldDataBaseInstallationPath();
			File[] clDataBaseFileList = new File(sZipDataBasePathName).listFiles(clZippedFileFilter);
			if (clDataBaseFileList != null)
			{
				for (File clFile: clDataBaseFileList)
				{
					sDataBaseFileNameList.add(clFile.getName());
				}
			}
		}
		
		// Build the file information list bases on the firmware, components and softwares
		m_clFileInfoList = new ArrayList<FileInformation>();
		for (Object clObject: m_clSelectedObjectsList)
		{
			// Reset for each selected object, so dependencies never link records from different
			// selections.
			clPreviousFileInfo = null;
			
			// Data Base Case
			if ( clObject instanceof Firmware )
			{
				Firmware clFirmware = (Firmware) clObject;
				// A database record is considered only when the computer has at least one database
				// and the firmware is not on the default release.
				if ( m_clComputerCheck.sizeOfDataBaseList() != 0 )
				{
					sDataBaseRelease = m_clComputerCheck.getDefaultDataBaseRelease();
					if ( !clFirmware.isOnDataBaseList( sDataBaseRelease ) )
					{
						sDataBaseRelease = clFirmware.getDataBaseRelease();
						clDataBase = m_clComputerCheck.getDataBase(sDataBaseRelease);
						// No installed copy of the firmware's own release exists, so a local
						// archive is preferred over the server.
						if ( clDataBase == null )
						{
							iIndex = -1;
							if ( !sDataBaseFileNameList.isEmpty() )
							{
								// A .tar.bz2 archive wins over a .zip: for release R the names
								// tried are R.tar.bz2, then R.zip.
								iIndex = sDataBaseFileNameList.indexOf(sDataBaseRelease + ".tar.bz2"); 
								if ( iIndex == -1 )
								{
									iIndex = sDataBaseFileNameList.indexOf(sDataBaseRelease + ".zip"); 
								}
							}
							if ( iIndex != -1  )
							{
								clFileInfo = new FileInformation(sDataBaseRelease);
								// The archive path and file name are joined with no separator.
								// Because of the UnZipOnly status, loadAllFiles unzips this local
								// path directly.
								clFileInfo.setServerUrl(sZipDataBasePathName + sDataBaseFileNameList.get(iIndex));
								clFileInfo.setFileName(sDataBaseFileNameList.get(iIndex));
								clFileInfo.setComputerPath(sDataBasePathName + sDataBaseRelease +"/"  );
								clFileInfo.setDownloadStatus(DownloadStatus_UnZipOnlyCte);
								clFileInfo.setDependencyFileInfo(null);
								m_clFileInfoList.add(clFileInfo);
								clPreviousFileInfo  = clFileInfo;
							}
							else
							{
								// The release is not in the archive folder either, so the server
								// copy is queued for download. If the server list lacks it, no
								// database record is added and the firmware release has no
								// dependency.
								clDataBase = m_clServerUpdater.getDataBase( sDataBaseRelease );
								if ( clDataBase != null )
								{
									clFileInfo = clDataBase.getReleaseFileInformation();
									clFileInfo.setServerUrl(m_clServerUpdater.getDataBasePath());
									clFileInfo.setFileName(clDataBase.getReleaseFileName());
									clFileInfo.setComputerPath(sDataBasePathName + clDataBase.getReleaseName() + "/");
									clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
									clFileInfo.setDependencyFileInfo(null);
									m_clFileInfoList.add(clFileInfo);
									clPreviousFileInfo  = clFileInfo;
								}
							}
						}
					}
				}
				
				// DownLoadType is a bit mask, so release and patch can both be selected. The
				// release depends on the database record; the patch depends on the release, or on
				// the database record when only the patch is selected.
				if ( (clFirmware.getDownLoadType() & DownLoadType_Release)  == DownLoadType_Release )
				{
					clFileInfo = clFirmware.getReleaseFileInformation();
					clFileInfo.setServerUrl(m_clServerUpdater.getFirmwarePath());
					clFileInfo.setFileName(clFirmware.getReleaseFileName());
					clFileInfo.setComputerPath(sRepositoryPathName);
					clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
					clFileInfo.setDependencyFileInfo(clPreviousFileInfo);
					m_clFileInfoList.add(clFileInfo);
					clPreviousFileInfo  = clFileInfo;
					
				}
				if ( (clFirmware.getDownLoadType() & DownLoadType_Patch)  == DownLoadType_Patch )
				{
					clFileInfo = clFirmware.getPatchFileInformation();
					// A patch bit with no patch information adds nothing.
					if ( clFileInfo != null )
					{
						clFileInfo.setServerUrl(m_clServerUpdater.getFirmwarePath());
						clFileInfo.setFileName(clFirmware.getPatchFileName());
						clFileInfo.setComputerPath(sRepositoryPathName);
						clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
						clFileInfo.setDependencyFileInfo(clPreviousFileInfo);
						m_clFileInfoList.add(clFileInfo);
					}
				}
			}
			
			// Packs Case
			if ( clObject instanceof PackComponent )
			{			
				PackComponent clPackComponent = (PackComponent) clObject;
				
				// Packs have no database step, so their release has no dependency, and the patch
				// depends on the release only when both are selected.
				if ( (clPackComponent.getDownLoadType() & DownLoadType_Release)  ==  DownLoadType_Release )
				{
					clFileInfo = clPackComponent.getReleaseFileInformation();
					clFileInfo.setServerUrl(m_clServerUpdater.getSnippetPath());
					clFileInfo.setFileName(clPackComponent.getReleaseFileName());
					clFileInfo.setComputerPath(sRepositoryPathName);
					clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
					clFileInfo.setDependencyFileInfo(clPreviousFileInfo);
					m_clFileInfoList.add(clFileInfo);
					clPreviousFileInfo  = clFileInfo;
					
				}
				if ( (clPackComponent.getDownLoadType() & DownLoadType_Patch)  == DownLoadType_Patch )
				{
					clFileInfo = clPackComponent.getPatchFileInformation();
					if ( clFileInfo != null )
					{
						clFileInfo.setServerUrl(m_clServerUpdater.getSnippetPath());
						clFileInfo.setFileName(clPackComponent.getPatchFileName());
						clFileInfo.setComputerPath(sRepositoryPathName);
						clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
						clFileInfo.setDependencyFileInfo(clPreviousFileInfo);
						m_clFileInfoList.add(clFileInfo);
					}
				}
			}
			
			// Software Case
			if ( clObject instanceof Software )
			{
				Software clSoftConfig = (Software) clObject;
				// Software goes to loadedSoftware under the updater path and its release never
				// depends on anything. setSoftwareFile marks it so a finished unzip raises
				// m_bSoftwareDownLoaded.
				if ( (clSoftConfig.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release )
				{
					clFileInfo = clSoftConfig.getReleaseFileInformation();
					clFileInfo.setServerUrl(m_clServerUpdater.getSoftwarePath());
					clFileInfo.setFileName(clSoftConfig.getReleaseFileName());
					clFileInfo.setComputerPath(sUpdateSoftPathName);
					clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
					clFileInfo.setDependencyFileInfo(null);
					clFileInfo.setSoftwareFile(true);
					m_clFileInfoList.add(clFileInfo);
					clPreviousFileInfo  = clFileInfo;
					
				}
				if ( (clSoftConfig.getDownLoadType() & DownLoadType_Patch) == DownLoadType_Patch )
				{
					clFileInfo = clSoftConfig.getPatchFileInformation();
					if ( clFileInfo != null )
					{
						clFileInfo.setServerUrl(m_clServerUpdater.getSoftwarePath());
						clFileInfo.setFileName(clSoftConfig.getPatchFileName());
						clFileInfo.setComputerPath(sUpdateSoftPathName);
						clFileInfo.setDownloadStatus(DownloadStatus_NoneCte);
						clFileInfo.setDependencyFileInfo(clPreviousFileInfo);
						clFileInfo.setSoftwareFile(true);
						m_clFileInfoList.add(clFileInfo);
					}
				}
			}
		}
	}
	
	/**
	 * Load all File Information from Server
	 * 
	 * @return number of files downloaded and unzipped successfully
	 */
	private int loadAllFiles()
	{
		String sFilePath = "";
 		boolean bRet = true;
 		int iStep = 50;
 		
 		Integer iProgress = 0;
 		Integer iProgressBarNumber = 1;
 		Integer iFinalResult = 0;
 		Integer iResult;	
 		File clComputerPathTest;

		if ( m_clFileInfoList.size() != 0 )
		{
			// Each record moves the bar twice by half its share, with integer division. For 3
			// records, 100/3 = 33 and 33/2 = 16, so 32 per record and 96 at the end; more than 100
			// records give a step of 0.
			iStep=(100/m_clFileInfoList.size())/2;
		}
	
		if ( m_clProgressBarSignal != null )
		{
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", iProgressBarNumber, true);
			m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iProgress);
			m_clProgressBarSignal.firePropertyChange("Dialog_SetText",iProgressBarNumber, "Download and Unzip selected Files");
			// The dialog is shown only after its progress and text are set.
			m_clProgressBarSignal.firePropertyChange("Dialog_SetVisible", false, true);
		}
	
		for ( FileInformation clFileInfoLoop: m_clFileInfoList)
		{
			// Records without a file name are skipped entirely: no progress, no count and no
			// status change.
			if ( clFileInfoLoop.getFileName().isEmpty() )
			{
				continue;
			}
			
			bRet = true;
			// If the dependency check fails, bRet stays false and every step below except the
			// progress updates is skipped. This default is then the saved status.
			iResult = DownloadStatus_NoDependancyCte;
			int iCurrentStatus = clFileInfoLoop.getDownloadStatus();
			// A dependency is met only if it reached DownloadStatus_FinishCte earlier in this
			// pass, which works because dependencies come earlier in the list.
			if ( (clFileInfoLoop.getDependencyFileInfo() != null) && 
				 (clFileInfoLoop.getDependencyFileInfo().getDownloadStatus() != DownloadStatus_FinishCte) )
			{
				bRet = false;
			}
			
			// Prepare the computer directory if needed
			if ( (bRet == true ) && ( iCurrentStatus == DownloadStatus_NoneCte ))
			{
				// Only records still in DownloadStatus_NoneCte are downloaded; UnZipOnly and
				// finished records go straight to the unzip step.
				if ( m_clProgressBarSignal != null )
				{
					// The cancel button is enabled only for the duration of the download itself.
					m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton", false, true);
				}
				clComputerPathTest = new File( clFileInfoLoop.getComputerPath() );
				if ( (clComputerPathTest != null) && (!clComputerPathTest.exists()) )
				{
					// Missing target folders, including parents, are created before saving.
					clComputerPathTest.mkdirs();
				}
			}
		
	
			// Download the File
			if ( (bRet == true) && ( iCurrentStatus == DownloadStatus_NoneCte ))
			{
				// A read failure counts as unreachable unless the error text is one of the two
				// transfer or save messages, which mark a bad load instead.
				iResult = DownloadStatus_CannotAccessCte;
				
				bRet = m_clServerAccess.readHttpFile( clFileInfoLoop.getServerUrlFileName(), clFileInfoLoop.getComputerPathFileName(), clFileInfoLoop.getSizeBytes(), m_clProgressBarSignal );
				if ( bRet == false )
				{
					String sMessage = m_clServerAccess.getErrorMessage();
					if ( (sMessage.equals("Problem during Download of File")) || (sMessage.equals("Cannot save downloaded File")) )
					{
						iResult = DownloadStatus_BadLoadCte;
					}
				}
			}
	
			// Compute the Download File number
			iProgress = iProgress+iStep;

			if ( m_clProgressBarSignal != null )	
			{
				m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iProgress);
				m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton", true, false);
			}
			
			
			// If the HASH require to check the integrity
			if ( !m_bStopDownLoad && (bRet == true) && ( iCurrentStatus == DownloadStatus_NoneCte ))
			{
				// The MD5 check runs only for freshly downloaded files that carry a hash, and only
				// when the server access reports hashing is possible; otherwise the file is
				// accepted unchecked. On a mismatch the saved file is deleted, so no corrupt copy
				// is left behind.
				iResult = DownloadStatus_BadMD5Cte;
				if ( !(clFileInfoLoop.getMD5().isEmpty()) && ( m_clServerAccess.getHashPossible() == true ))
				{
					bRet  = (clFileInfoLoop.getMD5().equals(m_clServerAccess.getLastMD5()));
					// File is corrupted. Suppressed it.
					if ( bRet == false )
					{
						File clFile = new File(clFileInfoLoop.getComputerPathFileName());
						if ( (clFile.exists()) &&  (clFile.isFile()))
						{
							clFile.delete();
						}
					}
				}
			}
	
			// Unzip Downloaded File
			if ( !m_bStopDownLoad && (bRet == true) )
			{
				// The unzip failure status is preset and replaced only on success.
				iResult = DownloadStatus_BadUnZipCte;
				String sFileName = clFileInfoLoop.getFileName();
				sFilePath = clFileInfoLoop.getComputerPath();

				if ( sFileName.endsWith (".pack"))
				{
					// A pack unpacks into its own folder: abc.pack under path P goes to P + abc/.
					sFilePath += sFileName.replace(".pack","")+"/";
				}
				// Records already finished are not unpacked again but still count as successes.
				if ( iCurrentStatus != DownloadStatus_FinishCte )
				{
					FileExtend clZipFile;
					if ( iCurrentStatus == DownloadStatus_NoneCte )
					{
						clZipFile = new FileExtend(clFileInfoLoop.getComputerPathFileName());
					}
					else
					{
						// For UnZipOnly records, the server URL holds the local archive path set
						// in buildFileInfoList.
						clZipFile = new FileExtend(clFileInfoLoop.getServerUrl());
					}
					bRet = clZipFile.unzip(sFilePath,m_clProgressBarSignal);
				}
				if ( bRet == true )
				{
					iResult = DownloadStatus_FinishCte;
					iFinalResult++;	
					if ( clFileInfoLoop.isSoftwareFile() )
					{
						// Any finished software record sets the flag, which downloadPackageFiles
						// may clear again.
						m_bSoftwareDownLoaded = true;
					}
				}
			}	
			
			// Compute the UnZip File number
			iProgress = iProgress+iStep;
			
		
			if ( m_clProgressBarSignal != null )
			{
				m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iProgress);
			}
			
			// Later dependents and downloadPackageFiles read the status saved here, and it is
			// saved even when a stop breaks the loop.
			clFileInfoLoop.setDownloadStatus(iResult);
			
			// Check if stop request
			if ( m_bStopDownLoad  )
			{
				// A stop ends the loop after the current record; the remaining records keep their
				// earlier status and are not counted.
				break;
			}

 		}
		
		return iFinalResult;
	}
	
	/**
	 * Accepts only regular files ending in .tar.bz2 or .zip. Instance field initializers run
	 * during construction, so the filter exists before run calls buildFileInfoList.
	 */
	private FileFilter clZippedFileFilter = new FileFilter()
	{
	    @Override
	    public boolean accept(File clFile)
	    {
	       return ( clFile.isFile()  &&
	    		  ((clFile.getName().endsWith(".tar.bz2")) || (clFile.getName().endsWith(".zip"))) );
	    }
	 };

}
