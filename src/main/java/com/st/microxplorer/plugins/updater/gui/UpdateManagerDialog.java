package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * <h>Updater_Update</h>
 * 
 * <p>Description: dialog which display the check result and ask what to do.
 */
public class UpdateManagerDialog extends JDialog implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener
{
   private static final long  serialVersionUID            = -3955943559496940495L;

   private static final int   CheckUpdateDialog_Width     = 550;
   private static final int   CheckUpdateDialog_Height    = 650;
   /**
    * Share of the screen height the dialog may take on first show; 90 on a 1080-pixel screen gives
    * a cap of 972 pixels.
    */
   private static final int   Percent_WindowHeigthCte     = 90;
   
   private Frame              m_clParentFrame;
   private JLayeredPane       m_clLayerPanel;
   private JLabel             m_IconUpdaterLabel;
   private JLabel             m_PresentationLabel;
   private JButton            m_VerifyButton;
   private JButton            m_InstallButton;
   private JButton            m_CloseButton;

   private UpdateManagerPanel m_clUpdateManagerPanel;
   private List<UpdateManagerPanel> m_clUpdatePanelList;
   
   private ParameterSetting   m_clIniFileInfo        = null;

   private PropertyChangeSupport  m_clCallerSignal;
   private Dimension          m_clMinimumSize;
   private Dimension          m_clUserDimension;
   private String             m_sUpdaterPathName     = "";
   private boolean            m_bFirstStartCheck;
   private boolean            m_bInstallOngoing      = false;

   /**
    * Creation of Check Update Dialog Windows
    * @param clParent         : Parent object to listen to event
    * @param clParentFrame    : Frame parent
    * @param clWindowsIcon : Dialog Icon
    */
   public UpdateManagerDialog (Object clParent, Frame clParentFrame, Image clWindowsIcon)
   {
      super(clParentFrame, "Check Update Manager", false);

      // define dialog information
      this.setIconImage(clWindowsIcon);
      m_clParentFrame = clParentFrame;
      m_clUpdatePanelList = new ArrayList<UpdateManagerPanel>();

      // define default path name
      m_sUpdaterPathName  = System.getProperty("user.home") + "/.stm32cubemx/plugins/updater/";
      
      // define the minimum size of the panel
      m_clMinimumSize     = new Dimension(CheckUpdateDialog_Width, CheckUpdateDialog_Height);
      // A 0x0 size never passes the check in resize, so the default size is used until a stored
      // size is loaded.
      m_clUserDimension   = new Dimension(0, 0);
      m_bFirstStartCheck  = true;

      // register the parent to the SettingDialog event
      m_clCallerSignal = new PropertyChangeSupport(this);
      // The caller must implement PropertyChangeListener, or this cast throws ClassCastException.
      m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);
      
      // listen to click on X
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.addWindowListener(clCloseWindow);
      this.addComponentListener(clResizeWindow);

      // define the window field and hide it
      defineWindowsFields();
      this.setVisible(false);
   }

   /**
    * Open and Start the Check Update Windows
    * @param clIniFileInfo   :binary file information
    * @param clComputer      :computer information associated to the Zip File
    * @param clPackages      :Update file description
    */
   public void startCheckUpdate(ParameterSetting clIniFileInfo, ComputerFile clComputer, UpdaterFile clPackages)
   {
      int iUpdate = CheckUpdate_NoChange;
      
      //store the ini file pointer and path name
      m_clIniFileInfo = clIniFileInfo;
      // The stored updater path replaces the default home-directory path; the default is kept when
      // the key is absent.
      m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path", "UpdaterPath", m_sUpdaterPathName);

      // update window size only for the first use
      if ( m_bFirstStartCheck == true)
      {
         //update windows size
         int iWidth  = m_clIniFileInfo.getProperty("WindowSize", "CheckLibWidth", 0);
         int iHeigth = m_clIniFileInfo.getProperty("WindowSize", "CheckLibHeight", 0);
         m_clUserDimension.setSize(iWidth, iHeigth);
         resize(true);
         m_bFirstStartCheck = false;
      }    
 
      //Update panel with table information
      changeButtonsState(true);
      m_InstallButton.setEnabled(false);
      m_bInstallOngoing = false;
      for (UpdateManagerPanel clUpdatePanel : m_clUpdatePanelList)
      {
	      clUpdatePanel.startCheckUpdate(m_clIniFileInfo, clComputer, clPackages);
	      // Panel statuses are ORed, so the title reflects every kind of update found by any
	      // panel.
	      iUpdate |= clUpdatePanel.getUpdateStatus();
      }

      m_PresentationLabel.setText("<html><b>" + getUpdateTitle(iUpdate) + "</b><br><br>" +
            getLastIntervalString() + "</html>");
      
      // Display Dialog
      setVisible(true);
   }

   // ////////////////////////////////////////////////////////////////////////////////
   /**
    * Function linked to the PropertyChange of UpdateManagerPanel Tab
    */
   @Override
   public void propertyChange(PropertyChangeEvent clEvent)
   {
      // Selection changes are ignored while a check or install is running, so Install cannot be
      // re-enabled mid-operation.
      if  ((clEvent.getPropertyName()).equals("Update_AtLeastOneSelected") && (m_bInstallOngoing == false))
      {
         m_InstallButton.setEnabled((boolean) clEvent.getNewValue());
      }
   }

   // ////////////////////////////////////////////////////////////////////////////////
   // Create All the different items (label, button, choice...) for the window

   /**
    * Create Layer panel with all items inside
    */
   private void defineWindowsFields()
   {
      // create the layer pane on main panel
      m_clLayerPanel = new JLayeredPane();
      m_clLayerPanel.setLayout(null);

      m_IconUpdaterLabel    = new JLabel(new ImageIcon(UpdateManagerDialog.class.getResource("update_manager.png")));
      m_clLayerPanel.add(m_IconUpdaterLabel);

      m_PresentationLabel   = new JLabel();
      m_clLayerPanel.add(m_PresentationLabel);

      // Create the different update available panel
      m_clUpdateManagerPanel  = new UpdateManagerPanel(this, "");
      m_clUpdatePanelList.add(m_clUpdateManagerPanel);
      m_clLayerPanel.add(m_clUpdateManagerPanel);

      // define Verify button
      m_VerifyButton = new JButton();
      m_VerifyButton.setText("Check");
      m_VerifyButton.setActionCommand("Check");
      m_VerifyButton.addActionListener(clCheckButtonListener);
      m_clLayerPanel.add(m_VerifyButton);

      // define Install button
      m_InstallButton = new JButton();
      m_InstallButton.setText("Install Now");
      m_InstallButton.setActionCommand("Install Now");
      m_InstallButton.addActionListener(clInstallButtonListener);
      m_clLayerPanel.add(m_InstallButton);

      // define close button
      m_CloseButton = new JButton();
      m_CloseButton.setText("Close");
      m_CloseButton.setActionCommand("Close");
      m_CloseButton.addActionListener(clCancelButtonListener);
      m_clLayerPanel.add(m_CloseButton);

      //configure window 
      this.setContentPane(m_clLayerPanel);
   }

   /**
    *  Resize the window and inside item when a resize signal is receive
    *  @param bFirstResize   true if the resize is called first time
    */
   public void resize(boolean bFirstResize)
   {
      if (bFirstResize == true)
      {
         // Obtain screen size
         // warning: if task bar is on left or top of screen, it hides part of
         // the window
         Dimension clScreenSize  = Toolkit.getDefaultToolkit().getScreenSize();
         // If 90% of the screen is less than the 650-pixel default, the minimum height is lowered
         // to fit; on a 600-pixel screen that becomes 540.
         double    dHeight       = Math.round((clScreenSize.getHeight() * Percent_WindowHeigthCte) / 100);
         if (dHeight < m_clMinimumSize.getHeight())
         {
            m_clMinimumSize.setSize(m_clMinimumSize.getWidth(), dHeight);
         }
         
         // resize and left update the minimum size
         this.setPreferredSize(m_clMinimumSize);
         this.setMinimumSize(m_clMinimumSize);
         this.setLocationRelativeTo(m_clParentFrame);
         
         //If razon to high, resize the dialog 
         if ((m_clUserDimension.getWidth() >= m_clMinimumSize.getWidth())
               && (m_clUserDimension.getHeight() >= m_clMinimumSize.getHeight()))
         {
            // resize the window
            this.setPreferredSize(m_clUserDimension);
            this.setSize(m_clUserDimension);
         }
      }

      // The layout follows the root pane, not the window, so title bar and borders are excluded
      // from the space shared out below.
      int iWindowsWidth  = this.getRootPane().getWidth();
      int iWindowsHeight = this.getRootPane().getHeight();

      // check if windows is enough large
      if ((iWindowsWidth != 0) && (iWindowsHeight != 0))
      {
         // init with Global boundary
         int iX       = Border_HMarginCte;
         int iY       = Border_VMarginCte;
         int iHeight  = 60;
         m_IconUpdaterLabel.setBounds(new Rectangle(iX, iY, iHeight, iHeight));

         // Icon
         iX       += iHeight + Border_HMarginCte;
         // Full width less the two 10-pixel margins and the icon column; on a 550-wide root pane
         // this is 550 - 20 - 70 = 460.
         int iWidth  = iWindowsWidth - 2 * Border_HMarginCte - (iHeight + Border_HMarginCte);
         m_PresentationLabel.setBounds(new Rectangle(iX, iY, iWidth, iHeight));

         // Button at bottom
         iX = iWindowsWidth - Button_WidthCte - Border_HMarginCte;
         // Buttons are 100x25 and sit 10 pixels from the right and bottom edges, laid out right to
         // left with a 20-pixel gap: Close, then Install, then Check.
         int iY2 = iWindowsHeight - Button_HeightCte - Border_VMarginCte;
         m_CloseButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

         // Button Install
         iX = iX - Button_WidthCte - 2 * Border_HMarginCte;
         m_InstallButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

         // Button Verify
         iX = iX - Button_WidthCte - 2 * Border_HMarginCte;
         m_VerifyButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

         // table
         iX = Border_HMarginCte;
         iY = iY + iHeight + Border_VMarginCte;
         iWidth = iWindowsWidth - 2 * Border_HMarginCte;
         // The table fills from just under the header row (y = 80) to 10 pixels above the buttons.
         iHeight = iY2 - (iY + Border_VMarginCte);
         for (UpdateManagerPanel clUpdatePanel : m_clUpdatePanelList)
         {
        	 clUpdatePanel.setBounds(iX, iY, iWidth, iHeight);
        	 clUpdatePanel.resize(new Dimension(iWidth, iHeight));
         }
      }
   }

   /**
    * Build the title of the Dialog depending of the product k versions 
    * @param iUpdate  :update status
    * @return the string to display
    */
   private String getUpdateTitle(int iUpdate)
   {
      String sTitle = "";

      if (iUpdate == CheckUpdate_NoChange)
      {
         sTitle = "Software and Firmware are up-to-date."; 
      }
      else
      {
         // Bits 0x1 and 0x10 both mean a software update, and bits 0x4 and 0x20 both mean a
         // firmware update; any other set bit still yields a title, but a partial one.
         if (((iUpdate & CheckUpdate_MXChange) == CheckUpdate_MXChange) ||
             ((iUpdate & CheckUpdate_MXPatch) == CheckUpdate_MXPatch))
         {
            sTitle = "New Software ";
         }

         if (((iUpdate & CheckUpdate_FWChange)   == CheckUpdate_FWChange) ||
             ((iUpdate & CheckUpdate_FWPatch)   == CheckUpdate_FWPatch))
         {
            if (sTitle.isEmpty() == false)
            {
               sTitle = sTitle + "and ";
            }
            else
            {
               sTitle = "New ";
            }
            sTitle = sTitle + "Firmware ";
         }
        
         // "releases" is added only for bits 0x1 or 0x4, so a status of only 0x10 or 0x20 reads
         // "New Software are available." with no "releases".
         if (((iUpdate & CheckUpdate_MXChange)    == CheckUpdate_MXChange) ||
                 ((iUpdate & CheckUpdate_FWChange)   == CheckUpdate_FWChange))
          {
                  sTitle = sTitle + "releases ";
          }
         sTitle = sTitle + "are available.";
      }
      return (sTitle);
   }

   /**
    * Build the number of day since last check version information
    * @return the number of day
    */
   private String getLastIntervalString()
   {
      DateFormat  clDateFormat   = DateFormat.getInstance();
      String      sInterval      = "";
      Date        clActualDate   = new Date();
      Date        clLastCheckDate= new Date();
      try
      {
         // The stored date must be in the default DateFormat locale style; if it cannot be parsed,
         // the label gets an empty line instead of an interval.
         clLastCheckDate = clDateFormat.parse(m_clIniFileInfo.getProperty("TimeDate", "LastCheck"));
      }
      catch (ParseException clException)
      {
         System.err.println(clException.getMessage());
         return ( sInterval);
      }
      
      // check the last version check date
      Date clIntervalDate = new Date(clActualDate.getTime() - clLastCheckDate.getTime());
      long lInterval = clIntervalDate.getTime();
      if (lInterval < Time_HourMillisecondsCte)
      {
         sInterval = "less than one hour";
      }
      else if (lInterval < Time_DayMillisecondsCte )
      {
         // Integer division rounds down: 5,400,000 ms (1.5 h) shows as "1 hours", and 36 hours
         // shows as "1 days".
         sInterval = (lInterval / Time_HourMillisecondsCte) + " hours";
      }
      else
      {
         sInterval = (lInterval / Time_DayMillisecondsCte) + " days";
      }
      sInterval = "Update Information was last checked " + sInterval + " ago.";

      return ( sInterval);
   }
   
   /**
    * Change button status active or not
    */
   private void changeButtonsState(boolean bEnable)
   {
      m_VerifyButton.setEnabled(bEnable);
      m_InstallButton.setEnabled(bEnable);
      m_CloseButton.setEnabled(bEnable);
   }
   
   
   /**
    * Save the new window/panel size inside the ini file
    */
   private void saveWindowSize()
   {
      // Nothing is saved before startCheckUpdate has supplied the ini file.
      if (m_clIniFileInfo != null)
      {
         int iWidth = this.getWidth();
         int iHeight = this.getHeight();
         
         // The ini file is written only when the size differs from the one loaded at first start,
         // so an unchanged window does not cause a save.
         if (((int)m_clUserDimension.getWidth()   != iWidth ) || 
             ((int)m_clUserDimension.getHeight()  != iHeight ))
         {
            //update windows size
            m_clIniFileInfo.setProperty("WindowSize", "CheckLibWidth", String.valueOf(iWidth));
            m_clIniFileInfo.setProperty("WindowSize", "CheckLibHeight", String.valueOf(iHeight));
            m_clIniFileInfo.save();
            
         }
      }  
   }     

   // ////////////////////////////////////////////////////////////////////////////////
   // Create change procedure for ok/cancel button

   /**
    * Procedure active when Button Check is pressed
    */
   private ActionListener clCheckButtonListener = new ActionListener()
   {
      @Override
      public void actionPerformed(ActionEvent clEvent)
      {
         saveWindowSize();
         m_clCallerSignal.firePropertyChange("Updater_CheckServerButton", false, true);
         // The same busy flag is used for a check and for an install; it stays set until the next
         // startCheckUpdate clears it.
         m_bInstallOngoing = true;
         changeButtonsState(false);
      }
   };

   /**
    * Procedure active when Button Install is pressed
    */
   private ActionListener clInstallButtonListener = new ActionListener()
   {
      @Override
      public void actionPerformed(ActionEvent clEvent)
      {
         // check if download is needed
         List<Object> clSelectedObjectList = new ArrayList<Object>();
	      for (UpdateManagerPanel clUpdatePanel : m_clUpdatePanelList)
	      {
	    	  clSelectedObjectList.addAll(clUpdatePanel.getSelectedList());
	      }
         
         // Install fires only with a non-empty selection; an empty one shows an error dialog and
         // leaves the buttons enabled.
         if (clSelectedObjectList.size() != 0)
         {
            saveWindowSize();
            m_clCallerSignal.firePropertyChange("Updater_InstallButton", false, clSelectedObjectList);
            m_bInstallOngoing = true;
            changeButtonsState(false);
         }
         else
         {
            JOptionPane.showMessageDialog(getParent(), "No update are selected.", "Update Manager", JOptionPane.ERROR_MESSAGE);
         }
      }
   };

   /**
    * Procedure active when Button Close is pressed
    */
   private ActionListener clCancelButtonListener = new ActionListener()
   {
      @Override
      public void actionPerformed(ActionEvent clEvent)
      {
         saveWindowSize();
         m_clCallerSignal.firePropertyChange("Updater_CloseButton", false, true);            
         setVisible(false);
      }
   };

   /**
    * Function to manage the user press on X windows button
    */
   private WindowAdapter clCloseWindow = new WindowAdapter()
   {
      @Override
      public void windowClosing(WindowEvent clEvent)
      {
         // Closing with X is refused while Close is disabled, so the dialog cannot be dismissed
         // during a check or install.
         if ((m_CloseButton != null) && (m_CloseButton.isEnabled() == true))
         {
            saveWindowSize();
            m_clCallerSignal.firePropertyChange("Updater_CloseButton", false, true);            
            setVisible(false);
         }
      }
   };

   /**
    * Procedure active when windows is resize
    */
   private ComponentAdapter clResizeWindow = new ComponentAdapter()
   {
      @Override
      public void componentResized(ComponentEvent clEvent)
      {
         resize(false);
      }
   };
}
