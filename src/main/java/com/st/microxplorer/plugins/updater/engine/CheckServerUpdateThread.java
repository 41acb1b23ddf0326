/*
 * Runs an update check on its own thread: it reads updaters.xml from the updater path into the
 * supplied server object, reads checkcomputer.xml only when no local-state object was passed in,
 * then marks the packages present locally and asks the local object whether an update is needed.
 * Progress values and text go to an optional progress signal. The result code is fired to the
 * parent listener as "CheckResutState" whether or not the reads succeed. runNoThread performs the
 * same reads and check on the caller's thread, without events and without keeping the result.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CheckServerUpdateThread extends Thread implements GuiConstants, EngineConstants
{
  private UpdaterFile           m_clServerPackages;
  private ComputerFile          m_clComputerCheck;
  private String                m_sUpdaterPath;
  private PropertyChangeSupport m_clProgressBarSignal;
  private PropertyChangeSupport m_clParentSignal;

  public CheckServerUpdateThread(Object        clParent,
                                 UpdaterFile   clServerUpdate,
                                 ComputerFile  clComputerCheck,
                                 String        sUpdaterPath,
                                 PropertyChangeSupport clSignal)
  {
    this.m_clServerPackages  = clServerUpdate;
    this.m_clComputerCheck   = clComputerCheck;
    this.m_sUpdaterPath      = sUpdaterPath;
    this.m_clProgressBarSignal = clSignal;

    m_clParentSignal = new PropertyChangeSupport(this);
    // The parent is cast to a listener, so passing a parent that is not a PropertyChangeListener
    // throws ClassCastException here, at construction.
    m_clParentSignal.addPropertyChangeListener((PropertyChangeListener) clParent);
  }

  @Override
  public void run()
  {
    // Starts as the error code, so a failed read of either file still reports an error to the
    // parent.
    Integer iResult = CheckUpdate_Error;
    // Sent as the old value of every dialog event. PropertyChangeSupport drops an event whose old
    // and new values are equal and non-null, and 0 never equals 60, 70, 100 or a text, so every
    // event fires.
    Integer iProgressBarNumber = 0;
    //
    // Open Server Check File
    //
    boolean bRet    = m_clServerPackages.readFile(m_sUpdaterPath + "updaters.xml");
    if(bRet == true)
    {
      if(m_clProgressBarSignal != null)
      {
        m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, new Integer(60));
        m_clProgressBarSignal.firePropertyChange("Dialog_SetText"    , iProgressBarNumber, "Open Update File OK");
      }
      //
      // If no computer file defined
      // Open Computer Check File
      //
      if(m_clComputerCheck == null)
      {
        m_clComputerCheck = new ComputerFile();
        // bRet is reassigned only when the file is read here; with a caller-supplied ComputerFile
        // it keeps the true from the server read, and the check proceeds.
        bRet = m_clComputerCheck.readFile(m_sUpdaterPath + "checkcomputer.xml");
      }

      if(bRet == true)
      {
        if(m_clProgressBarSignal != null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, new Integer(70));
          m_clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBarNumber, "Open Computer File OK");
        }
        //
        // Check for Updates
        //
        iResult = checkXmlFile();
        if(m_clProgressBarSignal != null)
        {
          m_clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, new Integer(100));
        }
      }
      else
      {
        System.err.println("Open Computer File Fail");
      }
    }
    else
    {
      System.err.println("Open Update File Fail");
    }
    // The old value false is a Boolean and the result is an Integer, so the two never compare
    // equal and this event fires on every path.
    m_clParentSignal.firePropertyChange("CheckResutState", false, iResult);
    System.out.println("End of CheckServer Thread");
  }

  /**
   * Same read-then-check order as run, but with no progress events and no parent notification; the
   * check result is discarded.
   */
  public void runNoThread()
  {
    boolean bRet    = m_clServerPackages.readFile(m_sUpdaterPath + "updaters.xml");
    if(bRet == true)
    {
      if(m_clComputerCheck == null)
      {
        m_clComputerCheck = new ComputerFile();
        bRet = m_clComputerCheck.readFile(m_sUpdaterPath + "checkcomputer.xml");
      }
      if(bRet == true)
      {
        checkXmlFile();
      }
    }
  }

  /**
   * Order matters: checkPresence is handed the computer file before checkUpdate is handed the
   * server list, so the update decision sees whatever presence marking the first call made.
   */
  private int checkXmlFile()
  {
    // Find All Packages I have
    m_clServerPackages.checkPresence(m_clComputerCheck);
    // Check if I need Update or not
    return m_clComputerCheck.checkUpdate(m_clServerPackages);
  }
}
