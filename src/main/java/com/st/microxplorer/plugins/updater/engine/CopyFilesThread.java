/*
 * Replaces installed files with freshly downloaded ones on a worker thread, in one of two modes
 * chosen by the constructor. Software mode reads its source and target paths from an updater.ini
 * under the user's home folder. It verifies that the install folder is writable and that the
 * program file can be deleted, then counts, deletes, copies and cleans up, and relaunches the
 * program. Database mode empties a target folder and copies a source folder into it. Both modes
 * share the recursive count, delete and copy helpers; copy percentages divide by the total
 * gathered during the count step, so the count must run first. Every finished path ends by firing
 * "Dialog_PressOkButton".
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

public class CopyFilesThread extends Thread implements EngineConstants, GuiConstants, UpdtXmlConstants,
                                                       PropertyChangeListener
{
  private PropertyChangeSupport m_clProgressBarSignal;
  private String                m_sTargetPath;
  private String                m_sSourcePath;
  private String                m_sUserHomePath;
  private String                m_sTypeSoft;
  private String                m_sVersionSoft;
  /**
   * Set by the constructor used; run reads it to choose between software and database copying.
   */
  private boolean               m_bSoftCopy;
  /**
   * Filled by countRecursiveFolder and used as the divisor of the copy percentage.
   */
  private int                   m_iTotalFiles = 0;
  /**
   * Incremented once per copied file across the whole recursive copy.
   */
  private int                   m_iCountFiles = 0;

  /**
   * Software mode: source and target are not known yet; copyMxSofware reads them from the ini
   * file.
   */
  public CopyFilesThread(PropertyChangeSupport clProgressBarSignal,
                         String sSoftwareType, String sSoftwareVersion)
  {
    m_sUserHomePath     = System.getProperty("user.home");
    m_clProgressBarSignal = clProgressBarSignal;
    m_bSoftCopy         = true;
    m_sTypeSoft         = sSoftwareType;
    m_sVersionSoft      = sSoftwareVersion;
  }

  /**
   * Database mode: m_sVersionSoft stays null, which is acceptable because only software mode reads
   * it.
   */
  public CopyFilesThread(String sSourcePath, String sTargetPath, PropertyChangeSupport clProgressBarSignal)
  {
    m_sUserHomePath       = System.getProperty("user.home");
    this.m_sSourcePath    = sSourcePath;
    this.m_sTargetPath    = sTargetPath;
    this.m_clProgressBarSignal = clProgressBarSignal;
    m_bSoftCopy         = false;
    m_sTypeSoft         = "";
  }

  @Override
  public void run()
  {
    if(m_bSoftCopy)
    {
      copyMxSofware();
    }
    else
    {
      copyMxDataBase();
    }
  }

  public void copyMxSofware()
  {
    Object[] clUpdateOptions = { "Retry",
                                 "Cancel Update" };
    Integer iProgressBar = 0;
    Integer iStateBar = 1;
    String sUserUpdaterFolder;
    FilenameFilter clSoftwareFilter;
    // "UP" selects the updater's own home folder and file prefix; any other type selects the
    // CubeMX folder and prefix.
    if(m_sTypeSoft.equals("UP"))
    {
      sUserUpdaterFolder = "/.stm32cubeup/";
      clSoftwareFilter = clUpSoftwareFilter;
    }
    else
    {
      sUserUpdaterFolder = "/.stm32cubemx/plugins/updater/";
      clSoftwareFilter   = clMxSoftwareFilter;
    }

    //
    // Specific sUserUpdaterFolder folder for test load
    //
    if(m_sVersionSoft.contains("-"))
    {
      // A hyphen anywhere in the version string redirects both the ini file and the
      // downloaded-files folder to a testserver subfolder.
      sUserUpdaterFolder = sUserUpdaterFolder + "/testserver/";
    }
    //
    // Find Data In old Updater.ini paramters
    //
    try
    {
      // Pauses half a second before the ini file is read; an interrupt only shortens the pause.
      Thread.sleep(500);
    }
    catch (InterruptedException clEvent) {}
    ParameterSetting clIniFileInfo = new ParameterSetting();
    try {
      // A load failure is only printed; whether to proceed is decided by isFileExist below.
      clIniFileInfo.load(m_sUserHomePath + sUserUpdaterFolder + "updater.ini");
    } catch (Exception clException) {
      System.err.println(clException.getMessage());
    }
    if((clIniFileInfo != null) && (clIniFileInfo.isFileExist()))
    {
      m_sSourcePath = m_sUserHomePath + sUserUpdaterFolder + "/loadedSoftware/";
      // The install folder comes from key "SoftwarePath" in section "Path"; the download folder is
      // always loadedSoftware under the user updater folder.
      m_sTargetPath = clIniFileInfo.getProperty("Path", "SoftwarePath");
      System.out.println("SourcePath : " + m_sSourcePath);
      System.out.println("TargetPath : " + m_sTargetPath);
      File clSoftwareFolder = new File(m_sTargetPath);
      File clRootFolder = new File(m_sSourcePath);
      if((clRootFolder != null) && (clRootFolder.exists()))
      {
        // Only the downloaded program files matching the mode's name prefix are listed; if none
        // exist, nothing is touched and "Software Missing" is printed.
        File[] clFilesList = clRootFolder.listFiles(clSoftwareFilter);
        if(clFilesList.length != 0)
        {
          if(m_clProgressBarSignal != null)
          {
            m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBar, "Check Files ...");
            m_clProgressBarSignal.firePropertyChange("Dialog_SetInde", iProgressBar, true);
            m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iStateBar, "Progression");
            m_clProgressBarSignal.firePropertyChange("Dialog_SetInde", iStateBar, true);
            m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", iStateBar, true);
          }
          // Writability is probed with a temporary file. Only the first matching installed program
          // file is then tested for being deletable, and only if the folder is writable and such a
          // file exists.
          boolean bWriteOk = testWrite(clSoftwareFolder);
          File[] clTargetFilesList = clSoftwareFolder.listFiles(clSoftwareFilter);
          if( bWriteOk && (clTargetFilesList.length != 0) )
          {
            bWriteOk = testNotRunning(clTargetFilesList[0]);
          }
          if(bWriteOk)
          {
            // Counted with the same folder and file filters as the copy below, so the copy
            // percentage reaches 100 on the last file.
            countRecursiveFolder(clRootFolder, clAllFolderFilter, clNoZipFileFilter);
            System.out.println("Count Files OK : " + m_iTotalFiles + " files.");
            if (m_clProgressBarSignal != null) {
              m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iStateBar, new Integer(25));
              m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBar, "Delete old Files ...");
            }
            // At the top level only the plugins and ip folders are emptied, together with
            // top-level files whose names do not start with a dot.
            deleteRecursiveFolder(clSoftwareFolder, clMxFolderFilter, clNoPointFileFilter);
            System.out.println("Delete Files OK");
            if (m_clProgressBarSignal != null) {
              m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iStateBar, new Integer(50));
              m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBar, "Copy new Files ...");
            }
            // Zip archives in the download folder are not copied.
            copyRecursiveFolder(clRootFolder, "", clAllFolderFilter, clNoZipFileFilter);
            System.out.println("Copy Files OK");
            if (m_clProgressBarSignal != null) {
              m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iStateBar, new Integer(75));
              m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBar, "Delete old Files ...");
            }
            // Empties the download folder completely, zips included, but keeps the folder itself.
            deleteRecursiveFolder(clRootFolder, clAllFolderFilter, clAllFileFilter);
            System.out.println("Delete Downloaded Files OK");
            //
            // Clean ini file
            //
            clIniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_PostCopyCte));
            // Saved before the relaunch, so the newly started program finds the post-copy state.
            clIniFileInfo.save();
            //
            // Relaunch of software
            //
            clFilesList = clSoftwareFolder.listFiles(clSoftwareFilter);
            String sFileName = clFilesList[0].getAbsolutePath();
            Runtime clRuntime = Runtime.getRuntime();
            try {
              if (sFileName.endsWith(".exe")) {
                clRuntime.exec(new String[] { sFileName} );
              } else if (sFileName.endsWith(".jar")) {
                clRuntime.exec(new String[] { "java",
                                              "-jar",
                                              sFileName
                });
              }
              System.out.println("Software ReStart Now");
            } catch (IOException clException) {
              System.err.println("Software ReStart Error : " + clException.getMessage());
            }
          }
          else
          {
            System.err.println("Cannot Write on Software Folder or current software is busy");
            //
            // Remove SoftCopy State on config file
            // Avoid copy loop mode
            //
            // Recovery for Administrator rights
            //
            String sErrorMessage = "Updater cannot write on Software Folder. It's pobably due to a bad Acces Privilege.\n" +
                                   "Or another instance of software is currently running.\n" +
                                   "Click on 'Retry' button to exit. You need to relaunch software with Administrator privilege to update it.\n" +
                                   "Or click on 'Cancel Update' button to abort update and software run normally after relaunch.\n";
            int iRet = JOptionPane.showOptionDialog(null, sErrorMessage, "Software Folder Access Error",
                                                    JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                                    clUpdateOptions, clUpdateOptions[0]);
            // Index 1 is "Cancel Update". Choosing "Retry" (0) or closing the dialog (-1) leaves
            // the ini state unchanged.
            if(iRet == 1)
            {
              clIniFileInfo.setProperty("ReStart", "SoftCopy", String.valueOf(SoftCopy_NoCopyCte));
              clIniFileInfo.save();
            }
          }
        }
        else
        {
          System.err.println("Software Missing");
        }
      }
      else
      {
        System.err.println("Repository Folder Missing");
      }
    }
    else
    {
      System.err.println("File Information Missing");    }
    if(m_clProgressBarSignal != null)
    {
      // Fired whatever the outcome, so the dialog can always be closed.
      m_clProgressBarSignal.firePropertyChange("Dialog_PressOkButton", false, true);
    }
    System.out.println("Software Update Finish");  }

  public void copyMxDataBase()
  {
    Integer iProgressBar = 0;
    Integer iStateBar = 1;
    //
    // SourcePath verification
    //
    File clSourceFolder = new File(m_sSourcePath);
    if((clSourceFolder != null) && (clSourceFolder.exists()))
    {
      //
      // TargetPath verification
      //
      File clDataBaseFolder = new File(m_sTargetPath);
      //
      // Create database folder if necessary
      //
      if(clDataBaseFolder.exists() == false)
      {
        // The result of mkdirs is not checked; the exists test below catches a failure.
        clDataBaseFolder.mkdirs();
      }
      if(clDataBaseFolder.exists())
      {
        if(m_clProgressBarSignal != null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetInde", iProgressBar, true);
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBar, "Check Files ...");
          m_clProgressBarSignal.firePropertyChange("Dialog_SetInde", iStateBar, true);
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iStateBar, "Progression");
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgressVisible", iStateBar, true);
        }
        countRecursiveFolder(clSourceFolder, clAllFolderFilter, clAllFileFilter);
        System.out.println("Count Files OK : " + m_iTotalFiles + " files.");
        if(m_clProgressBarSignal != null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iStateBar, new Integer(33));
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText"    , iProgressBar, "Delete old Files ...");
        }
        // Every file and subfolder of the target is removed, but the target folder itself is kept.
        deleteRecursiveFolder(clDataBaseFolder, clAllFolderFilter, clAllFileFilter);
        System.out.println("Delete Files OK");
        if(m_clProgressBarSignal != null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iStateBar, new Integer(66));
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText"    , iProgressBar, "Copy new Files ...");
        }
        copyRecursiveFolder(clSourceFolder, "", clAllFolderFilter, clAllFileFilter);
        System.out.println("Copy Files OK");
      }
      else
      {
        System.err.println("New DataBase Folder Missing");
      }
    }
    else
    {
      System.err.println("Software DataBase Folder Missing");
    }
    if (m_clProgressBarSignal != null) {
      m_clProgressBarSignal.firePropertyChange("Dialog_PressOkButton", false, true);
    }
    System.out.println("Software Check Finish");
  }

  /**
   * Copies the file to a sibling named with a "_tmp" suffix (STM32CubeMX.exe becomes
   * STM32CubeMX.exe_tmp), deletes the original, then moves the copy back. A failed copy returns
   * false. A refused delete removes the temporary copy and returns false. Only a delete followed
   * by a successful move returns true.
   */
  private boolean testNotRunning(File clSoftware)
  {
    boolean  bNotRunning = false;
    boolean  bMissingPrivs = false;
    Path oldPath = clSoftware.toPath();
    File   newFile     = new File(clSoftware.getAbsolutePath() + "_tmp");
    Path newpath = newFile.toPath();
    try {
      Files.copy(oldPath, newpath, StandardCopyOption.REPLACE_EXISTING);
    }
    catch(Exception e) {
      bMissingPrivs = true;  // Copy error --> No privileges
    }
    if(!bMissingPrivs)
    {
      try
      {
        if (clSoftware.delete()) {
          Files.move(newpath, oldPath, StandardCopyOption.REPLACE_EXISTING);
          bNotRunning = true;
        }
        else {
          newFile.delete();  // remove temporary file
        }
      }
      catch(Exception e_delete) {
      }
    }
    return bNotRunning;
  }

  /**
   * True only when the folder exists, is a directory, and TestWrite.txt can be created and then
   * deleted in it. A leftover test file is deleted first; if that deletion fails, the result stays
   * false.
   */
  private boolean testWrite(File clSoftwareFolder)
  {
    boolean  bWriteOk = false;
    if(clSoftwareFolder.exists() && clSoftwareFolder.isDirectory())
    {
      File clTestFile = new File(clSoftwareFolder.getAbsolutePath() + "/TestWrite.txt");
      if(clTestFile.exists())
      {
        bWriteOk = clTestFile.delete();
      }
      if(clTestFile.exists() == false)
      {
        try
        {
          bWriteOk = clTestFile.createNewFile();
        }
        catch (IOException ioe)
        {
          bWriteOk = false;
        }
        if(bWriteOk)
        {
          bWriteOk = clTestFile.delete();
        }
      }
    }
    return bWriteOk;
  }

  /**
   * Recurses into the folders accepted by the folder filter at every level and adds the number of
   * accepted files found in each folder.
   */
  private void countRecursiveFolder(File clFolder, FileFilter clFolderFilter, FileFilter clFileFilter)
  {
    File[] clSubFolderList = clFolder.listFiles(clFolderFilter);
    if(clSubFolderList != null)
    {
      for (File clSubFolder : clSubFolderList)
      {
        countRecursiveFolder(clSubFolder, clFolderFilter, clFileFilter);
      }
    }
    File[] clFilesList = clFolder.listFiles(clFileFilter);
    if (clFilesList != null)
    {
      m_iTotalFiles += clFilesList.length;
    }
  }

  /**
   * The folder filter applies only to the direct children of the starting folder, while the file
   * filter applies at every depth. Folder deletion relies on the folder having been emptied first.
   */
  private void deleteRecursiveFolder(File clFolder, FileFilter clFolderFilter, FileFilter clFileFilter)
  {
    File[] clSubFolderList = clFolder.listFiles(clFolderFilter);
    if(clSubFolderList != null)
    {
      for (File clSubFolder : clSubFolderList)
      {
        // Below the first level every subfolder is emptied, whatever the folder filter.
        deleteRecursiveFolder(clSubFolder, clAllFolderFilter, clFileFilter);
        // Fails silently if any file was rejected by the file filter; with clNoPointFileFilter, a
        // dot file inside plugins keeps that folder, and its parents, in place.
        clSubFolder.delete();
      }
    }
    File[] clFilesList = clFolder.listFiles(clFileFilter);
    if (clFilesList != null) {
      for (File clSourceFile : clFilesList) {
        clSourceFile.delete();
      }
    }
  }

  /**
   * sPathName is the path relative to the copy root. It starts as "" and gains "/" plus the folder
   * name at each level, so a file a.jar in plugins goes to m_sTargetPath + "//plugins/a.jar".
   * Target folders are created one level at a time, and a subtree whose folder cannot be created
   * is skipped.
   */
  private void copyRecursiveFolder(File clFolder, String sPathName, FileFilter clFolderFilter, FileFilter clFileFilter)
  {
    File[] clSubFolderList = clFolder.listFiles(clFolderFilter);
    if(clSubFolderList != null)
    {
      for (File clSubFolder : clSubFolderList)
      {
        String sSubFolderPathName = sPathName + "/" + clSubFolder.getName();
        File clTargetFolder = new File(m_sTargetPath + sSubFolderPathName);
        boolean bRet = clTargetFolder.exists();
        if(bRet == false)
        {
          bRet = clTargetFolder.mkdir();
        }
        if(bRet == true)
        {
          copyRecursiveFolder(clSubFolder, sSubFolderPathName, clFolderFilter, clFileFilter);
        }
      }
    }
    File[] clFilesList  = clFolder.listFiles(clFileFilter);
    if (clFilesList != null)
    {
      for (File clSourceFile : clFilesList)
      {
        FileExtend clSourceExtendFile = new FileExtend(clSourceFile.getAbsolutePath());
        clSourceExtendFile.copy(m_sTargetPath + "/" + sPathName + "/" + clSourceFile.getName(), null);

        m_iCountFiles ++;
        if(m_clProgressBarSignal != null)
        {
          // Integer division over the total from the count step: after the 3rd of 8 files, 3*100/8
          // gives 37.
          Integer iPercent = m_iCountFiles*100/m_iTotalFiles;
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", false, iPercent);
        }
      }
    }
  }

  /**
   * Events sent to this listener are ignored.
   */
  @Override
  public void propertyChange(PropertyChangeEvent clEvent)
  {
  }


  /**
   * The prefix includes the dot, so "STM32CubeMX.exe" and "STM32CubeMX.jar" match, but
   * "STM32CubeMX_old.exe" does not.
   */
  private FilenameFilter clMxSoftwareFilter = new FilenameFilter() {
    @Override
    public boolean accept(File clFile, String sFileName) {
      return sFileName.startsWith("STM32CubeMX.");
    }
  };

  private FilenameFilter clUpSoftwareFilter = new FilenameFilter() {
    @Override
    public boolean accept(File clFile, String sFileName) {
      return sFileName.startsWith("STM32CubeUpdater.");
    }
  };

  /**
   * Selects only the plugins and ip folders, limiting what software mode deletes at the top of the
   * install folder.
   */
  private FileFilter clMxFolderFilter = new FileFilter() {
    @Override
    public boolean accept(File clDir) {
      return clDir.isDirectory() && (clDir.getName().equals("plugins") || clDir.getName().equals("ip"));
    }
  };

  private FileFilter clAllFolderFilter = new FileFilter() {
    @Override
    public boolean accept(File clDir) {
      return clDir.isDirectory();
    }
  };

  private FileFilter clAllFileFilter = new FileFilter() {
    @Override
    public boolean accept(File clFile) {
      return clFile.isFile();
    }
  };

  /**
   * Files whose names start with a dot survive the deletion of old installed files.
   */
  private FileFilter clNoPointFileFilter = new FileFilter() {
    @Override
    public boolean accept(File clFile) {
      return clFile.isFile() && !clFile.getName().startsWith(".");
    }
  };

  /**
   * Keeps downloaded zip archives out of the count and the copy, so they never reach the install
   * folder.
   */
  private FileFilter clNoZipFileFilter = new FileFilter() {
    @Override
    public boolean accept(File clFile) {
      return clFile.isFile() && !clFile.getName().endsWith(".zip");
    }
  };
}
