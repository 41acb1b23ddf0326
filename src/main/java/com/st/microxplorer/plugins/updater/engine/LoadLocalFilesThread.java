/*
 * Runs on its own thread to install a firmware pack from a local archive the user picked. The
 * steps are chained through one boolean: hash the file with MD5, and find that hash among the
 * release or patch hashes of the server firmware list. It then checks with the computer
 * description that this version is not already present, and unzips into the repository path from
 * the settings. Progress and errors go to an optional progress-dialog PropertyChangeSupport, and
 * the outcome goes to the parent as a LoadFilesResult_SetState event. stopLoad raises a volatile
 * flag that is checked between steps and inside the hashing loop.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoadLocalFilesThread
	extends Thread
	implements GuiConstants, EngineConstants, UpdtXmlConstants
{
  
  /*-[ Updater Variables ]-----------------------------------*/

  private ParameterSetting 	m_clIniFileInfo;  
  
  private PropertyChangeSupport m_clProgressBarSignal;
  
  private PropertyChangeSupport m_clParentSignal;
    
  private UpdaterFile m_clServerUpdater;
  private ComputerFile m_clComputerCheck;

  private Firmware m_clSelectedFirmware;  
  
  private MessageDigest m_clMessageMD5;

  /**
   * Volatile because stopLoad is called from another thread while run reads this flag; without it
   * the running thread might never see the request.
   */
  private volatile Boolean m_bStopDownLoad=false;

  private String m_sSelectedFilePath;
  private String m_sSelectedMD5;


  /**
   * The parent is cast to PropertyChangeListener, so any other object makes this constructor throw
   * ClassCastException. The progress signal may be null, and every use of it below checks for
   * that.
   */
  public LoadLocalFilesThread(	Object clParent,
								ParameterSetting clIniFileInfo,
								ComputerFile clComputerCheck, 
								UpdaterFile clServerUpdater,
								String sSelectedFilePath, 
								PropertyChangeSupport clSignal     
							  )
  {

	m_clIniFileInfo=clIniFileInfo;
	m_clComputerCheck=clComputerCheck;
    m_clServerUpdater=clServerUpdater;
    m_sSelectedFilePath=sSelectedFilePath;
    
    m_clProgressBarSignal=clSignal;
    
	m_clParentSignal=new PropertyChangeSupport(this);
	m_clParentSignal.addPropertyChangeListener((PropertyChangeListener)clParent);		 
    
  }

  
  public void stopLoad()
  {
	
	m_bStopDownLoad=true;
  	
  }
  
  public void run()
  {
    
	String sErrorMessage="";
    
	Integer iProgressBarNumber=1;
        
    boolean bRet=false;
    
    String sRepositoryPathName;
    
  	// With an empty path nothing happens except the console line at the end: no dialog appears and
  	// the parent receives no result event.
  	if (!m_sSelectedFilePath.isEmpty())
  	{
      sRepositoryPathName=m_clIniFileInfo.getProperty(Section_PathCte, Key_RepositoryPathCte)+"/";

      if (m_clProgressBarSignal!=null)
  	  {
    	// In the progress events the old-value slot carries a bar number: 1 for the overall load,
    	// and 0 for the bar that the text messages and verifyFileMD5 drive.
    	m_clProgressBarSignal.firePropertyChange(	"Dialog_SetProgressVisible",
    												iProgressBarNumber,Boolean.valueOf(true));      

        m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(0));

        m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBarNumber,"Load selected Files");

        m_clProgressBarSignal.firePropertyChange("Dialog_SetVisible",false,true);
        
        m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton",false,true);

        m_clProgressBarSignal.firePropertyChange("Dialog_SetText",Integer.valueOf(0),"Verify File Integrity");
  	  }
       
      /* =========================== read and verify the selected File MD5 */
    	
	  bRet=verifyFileMD5();
	  // Each later step runs only while bRet is still true and no stop was requested, so
	  // sErrorMessage keeps the text of the first step that failed.
	  if (!bRet)
	  {
	    sErrorMessage="Problem during read of File.";
	  }
    	    	  
      /* =========================== search the file MD5 in the server firmware list */
      
      if (bRet && !m_bStopDownLoad)
      {
    	
    	// Must follow a successful hash, since it reads m_sSelectedMD5; it sets
    	// m_clSelectedFirmware, which verifyRepository reads next.
    	bRet=searchMD5();
    	
    	if (!bRet)
    	{
    	  sErrorMessage="This Package version is not managed on this version of STM32CubeMX.";
    	}
    	
      }

      /*  =========================== verify repository path for Firware Pack */

      if (bRet && !m_bStopDownLoad)
      {

        if (m_clProgressBarSignal!=null)
	    {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText",Integer.valueOf(0),"Verify Repository");
	    }

    	bRet=verifyRepository();
    	    	
        if (!bRet)
        {
          sErrorMessage="This Package version is already available on Current STM32CubeMX Repository.";
        }
        
      }

  	  if (m_clProgressBarSignal!=null)
	  {
  	  // The cancel button is switched off here whatever the earlier outcome, before unzipping
  	  // starts.
  	  m_clProgressBarSignal.firePropertyChange("Dialog_SetCancelButton",true,false);
	  }

      /*  =========================== Unzip the Files */
      
      
      if (bRet && !m_bStopDownLoad)
      {

    	if (m_clProgressBarSignal!=null)
    	{
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(50));
    	}

    	FileExtend clZipFile=new FileExtend(m_sSelectedFilePath);      
    	bRet=clZipFile.unzip(sRepositoryPathName,m_clProgressBarSignal);

    	if (!bRet)
        {	
    	  sErrorMessage="Problem during Unzip of File.";
        }


      }
      
      // After a stop the dialog gets no final message, and the result is forced to false even if
      // the last step finished.
      if (m_bStopDownLoad==false)
      {
        
    	if (m_clProgressBarSignal!=null)
    	{

          if (bRet)
          {
            m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(100));
  	  	    m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBarNumber,"Load selected File OK");
          }
          else
          {
            if (!sErrorMessage.isEmpty())
        	{
    	      m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorText",iProgressBarNumber,"Problem during load selected File");
    	      m_clProgressBarSignal.firePropertyChange("Dialog_SetErrorDialog", "Problem during load selected File",sErrorMessage);       
        	}
		  }
        
    	}
      }
      else
      {
    	bRet=false;
      }
  		
      // The old value is the text true or false and the new value is a Boolean, so the two never
      // compare equal and PropertyChangeSupport always delivers this event. The outcome is carried
      // in the old value.
      m_clParentSignal.firePropertyChange(LoadFilesResult_SetState,String.valueOf(bRet), Boolean.valueOf(false));  

  	}// End if not empty
  	
   System.out.println("End of Local Load Thread");
  	
  }

  
  /**
   * Digests the selected file in 2048-byte blocks and stores the hex MD5 in m_sSelectedMD5. It
   * returns false if the file is missing, the load was cancelled or an exception occurred.
   */
  private boolean verifyFileMD5()
  {
    
    byte[] bByteBuffer=new byte[2048];
    Integer iProgressBarNumber=0;
    
    boolean bContinue=false;
    int iCount=0;
    float fTotalCount=0;
    int iPercent=0;
    int iPreviousPercent=0;
	
    if (m_clProgressBarSignal!=null)
    {
      m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(iPercent));
    }
    	
    try 
    {

      m_clMessageMD5=MessageDigest.getInstance("MD5");
      
      File clFile=new File(m_sSelectedFilePath);
            
  	  if (clFile.exists())
  	  { 
  		// For an empty file the first read returns -1, so the percent division by a zero size is
  		// never reached.
  		float fTotalSize=clFile.length();
    	BufferedInputStream clBufferRead=new BufferedInputStream(new FileInputStream(clFile));
    	    	
    	  while (true)
    	  {
    		iCount=clBufferRead.read(bByteBuffer);

    		if (iCount!=-1)
    		{
              m_clMessageMD5.update(bByteBuffer, 0, iCount);

        	  if (m_clProgressBarSignal!=null)
        	  {
    		    fTotalCount=fTotalCount+iCount;
                // Example: after 4,096 of 8,192 bytes, 4096*100/8192 gives 50. An event fires only
                // when the whole percent changes, so even a large file sends about 100 of them at
                // most.
                iPercent=(int)(fTotalCount*100/fTotalSize);
                if (iPercent!=iPreviousPercent)
                {	
                  m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(iPercent));
                  iPreviousPercent=iPercent;
                
                }
                
        	  }
    		}
        	            
            if ((iCount==-1) || (m_bStopDownLoad))
            {
              clBufferRead.close();
              break; // exit source file
            }
            	
    	  }
          
  	  }
      
      // A stop during reading leaves bContinue false, so a partial digest is never turned into a
      // hash; a missing file also returns false, with no message.
      if (clFile.exists() && !m_bStopDownLoad)
      {	  
        bContinue=true;
          
        byte[] bByteHashCode=m_clMessageMD5.digest();
        
        //display MD5 in a string on 32 caracters
        String sHexa;
        m_sSelectedMD5="";
        for (iCount=0; iCount<bByteHashCode.length; iCount++)
        {
          // toHexString sign-extends a negative byte, so -1 gives ffffffff, and only its last two
          // characters, ff, are kept. A small value such as 10 gives a, which is padded to 0a. The
          // 16 digest bytes thus make 32 lowercase hex characters.
          sHexa=Integer.toHexString(bByteHashCode[iCount]);
         
          if (sHexa.length()==1)
          {
        	m_sSelectedMD5=m_sSelectedMD5+"0"+sHexa;
          }
          else
          {
        	m_sSelectedMD5=m_sSelectedMD5+sHexa.substring(sHexa.length()-2);
          }
        }
                
        if (m_clProgressBarSignal!=null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber,Integer.valueOf(100));
        }
              
      }
      
    }
    catch (NoSuchAlgorithmException clException)
    {
      System.err.println("MD5 Calculation is not possible.");      
    }
    catch (Exception clException)
    {
      System.err.println("Error during verification of File "+m_sSelectedFilePath+".");      
    }  
      
  
  	return bContinue;
  	
  }
  
  /**
   * Scans the server firmware list in order and stops at the first entry whose release or patch
   * MD5 equals the computed hash; it returns false for an empty list. equals is case-sensitive, so
   * a list entry written in uppercase hex would not match.
   */
  private boolean searchMD5()
  {
    
	boolean bFound=false;
	
	int iIndex=0;
    
	
	while (!bFound && (iIndex<m_clServerUpdater.getFirmwareList().size()))
	{
	  Firmware clFirmware=m_clServerUpdater.getFirmware(iIndex++);
	  
      if (m_sSelectedMD5.equals(clFirmware.getReleaseMD5()) || m_sSelectedMD5.equals(clFirmware.getPatchMD5()))
      {
    	m_clSelectedFirmware=clFirmware;
   	    bFound=true;
      }
      
	}
	
	return bFound;
	
  }

  /**
   * Uses the patch name, falling back to the release name only when the patch name is empty, and
   * asks the computer description about it. Only CheckPresence_None gives true, so either a found
   * release or a found patch stops the load.
   */
  private boolean verifyRepository()
  {
    
	boolean bNotFound=false;
	String sVersionName;
	
	sVersionName=m_clSelectedFirmware.getPatchName();
	if (sVersionName.isEmpty())
	{
	  sVersionName=m_clSelectedFirmware.getReleaseName();	
	}
    
	int iRet=m_clComputerCheck.checkFirmwareRelease(sVersionName);
		
	if (iRet==CheckPresence_None)
	{
		bNotFound=true;
	}
	
	return bNotFound;
  }

  
}
