package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <h1>Updater_Setting</h1>
 * 
 * 
 * <p>Description: dialog which manage update Setting information.
 *
 */
public class UpdaterSettingDialog extends JDialog implements GuiConstants, EngineConstants, ActionListener, PropertyChangeListener
{

   private static final long     serialVersionUID    = -1161200647580096077L;
   private static final String   TitleWindowsCte     = "Updater Settings";

   private Frame                 m_clParentFrame;
   private JTabbedPane           m_clTabPanel;
   private JButton               m_clOkButton;
   private JButton               m_clCancelButton;

   private SettingChoiceTab      m_clSettingChoiceDisplay;
   private ProxyChoiceTab     m_clProxyChoiceDisplay;

   private PropertyChangeSupport m_clCallerSignal;
   private PropertyChangeSupport m_clLocalSignal;

   /**
    * Creation of Settings Update Dialog Windows
    * 
    * @param clParent
    * @param clParentFrame :Save the frame parent in case of OpenEditor Dialog needed
    * @param clWindowsIcon: Dialog Icon
    */
   public UpdaterSettingDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon)
   {
      super(clParentFrame, TitleWindowsCte, true);

      // define dialog information
      setIconImage(clWindowsIcon);
      m_clParentFrame = clParentFrame;

      // Declare PropertyChange signal
      m_clLocalSignal = new PropertyChangeSupport(this);
      // The dialog listens to its own local signal, which is handed to the proxy tab so that tab
      // can ask for a connection check.
      m_clLocalSignal.addPropertyChangeListener(this);

      // register the parent to the SettingDialog event
      m_clCallerSignal = new PropertyChangeSupport(this);
      // The caller must implement PropertyChangeListener, or this cast throws ClassCastException;
      // it receives the OK, Cancel and check-connection events.
      m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);

      // listen to click on X
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent clEvent)
         {
            m_clCallerSignal.firePropertyChange("Updater_CancelButton", false, true);
            setVisible(false);
         }
      });

      // define the window field and hide it
      defineWindowsFields();

      // prepare the frame size
      resize();
   }

   // ///////////////////////////////////////////////////////////////
   /**
    * Function called to update the setting information when setting dialog is pop up
    * 
    * @param clIniFileInfo
    * @param iTabNumber
    */
   public void newSettings(ParameterSetting clIniFileInfo, int iTabNumber)
   {
      try
      {
         // A failed reload is only logged; the tabs are then filled from the values already held
         // in memory.
         clIniFileInfo.reload();
      }
      catch (Exception clException)
      {
         System.err.println(clException.getMessage());
      }

      // Transmit the properties to the setingChoice and ProxyChoice Tab
      m_clSettingChoiceDisplay.updateSettings(clIniFileInfo);
      m_clProxyChoiceDisplay.updateSettings(clIniFileInfo);

      // set the tab selectedIndex at the right value
      if ((iTabNumber >= 0) && (iTabNumber < m_clTabPanel.getComponentCount()))
      {
         m_clTabPanel.setSelectedIndex(iTabNumber);
      }
      setVisible(true);
   }

   /**
    * Function used to set the Tab number to display
    * 
    * @param iTabNum: tab number to display
    */
   public void displayTab(int iTabNum)
   {
      if ((iTabNum >= 0) && (iTabNum < m_clTabPanel.getTabCount()))
      {
         m_clTabPanel.setSelectedIndex(iTabNum);
      }
   }

   /**
    * Fonction to resize the application when a window resize command is receive
    */
   public void resize()
   {
      // set preferred size at the size of windows
      setPreferredSize(new Dimension(UpdaterSettings_Width, UpdaterSettings_Height));
      setSize(UpdaterSettings_Width, UpdaterSettings_Height);
      setLocationRelativeTo(m_clParentFrame);
      setResizable(false);

      // Fixed content size for the non-resizable 600x500 window, less the frame borders and title
      // bar; every bound below is derived from it.
      int iWindowsWidth = UpdaterSettings_Width - (Border_WindowsWidthCte * 2);
      int iWindowsHeight = UpdaterSettings_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);

      // Set the position and size of the button at the bottom of windows
      // Button Cancel
      int iX = iWindowsWidth - Button_WidthCte - Border_HMarginCte;
      int iY = iWindowsHeight - Button_HeightCte - Border_VMarginCte;
      m_clCancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);

      // Button OK
      iX = iX - Button_WidthCte - 2 * Border_HMarginCte;
      m_clOkButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);

      // Propagate resize information to the profile and Choice Tab
      int iWidth = iWindowsWidth - 2 * Border_HMarginCte;
      // The tab area stops 10 pixels above the buttons, so with buttons at y = 431 it is 411
      // pixels high and 572 wide.
      int iHeight = iY - 2 * Border_VMarginCte;
      m_clTabPanel.setPreferredSize(new Dimension(iWidth, iHeight));
      m_clTabPanel.setBounds(Border_HMarginCte, Border_VMarginCte, iWidth, iHeight);

      m_clSettingChoiceDisplay.resize(m_clTabPanel.getBounds());
      m_clProxyChoiceDisplay.resize(m_clTabPanel.getBounds());
   }

   /**
    * Function called when Setting Choice Tab or Proxy Choice Tab send a PropertyChange information
    */
   @Override
   public void propertyChange(PropertyChangeEvent clEvent)
   {
      // get new Property information
      String sPropertyName = clEvent.getPropertyName();

      // check to which property this set relates
      if (sPropertyName.equals("Updater_CheckConnectionButton"))
      {
         // A zero result from save() stops the connection check and only restores the cursor,
         // which is expected to have been set busy before this event.
         int iReturn = m_clSettingChoiceDisplay.save();
         if (iReturn != 0)
         {
            // transmit check connection event to updater
            m_clCallerSignal.firePropertyChange("Updater_CheckConnectionButton", false, true);
         }
         else
         {
            // set cursor back to default
            SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
         }
      }
   }

   /**
    * Method used to detect if the Button OK or Cancel is pressed
    */
   @Override
   public void actionPerformed(ActionEvent clActionEvent)
   {
      String sActionName = clActionEvent.getActionCommand();
      boolean bCheckRepository = false;

      // check button pressed was OK
      if (sActionName.equals("OK"))
      {
         // Save data inside .ini file
         int iReturn = m_clSettingChoiceDisplay.save();
         // A zero result from save() keeps the dialog open with nothing sent to the caller; a
         // result of 3 asks the caller to check the repository again.
         if (iReturn != 0)
         {
            if (iReturn == 3)
               bCheckRepository = true;

            // Save Proxy connection Information inside the Ini file
            if (m_clProxyChoiceDisplay.save() == true)
            {
               // transmit ok event to updater
               m_clCallerSignal.firePropertyChange("Updater_OkButton", 0, bCheckRepository);

               // hide the windows
               setVisible(false);
            }
         }
      }

      // check button pressed was Cancel
      if (sActionName.equals("Cancel"))
      {
         // transmit cancel event to updater
         m_clCallerSignal.firePropertyChange("Updater_CancelButton", false, true);

         // hide the windows
         setVisible(false);
      }
   }

   /**
    * Function used to define all UI items
    */
   private void defineWindowsFields()
   {
      // Define windows Layout as null to fixe item position after
      this.setLayout(null);

      // Create tabbed layer
      m_clTabPanel = new JTabbedPane();

      // create tab for setting choice
      m_clSettingChoiceDisplay = new SettingChoiceTab();
      m_clTabPanel.addTab(TitleWindowsCte, m_clSettingChoiceDisplay);

      // create tab for proxy display
      m_clProxyChoiceDisplay = new ProxyChoiceTab(m_clLocalSignal);
      m_clTabPanel.addTab("Connection Parameters", m_clProxyChoiceDisplay);

      // Add the tab panel
      this.add(m_clTabPanel);

      // define the OK button
      m_clOkButton = new JButton();
      m_clOkButton.setText("OK");
      m_clOkButton.setActionCommand("OK");
      m_clOkButton.addActionListener(this);
      this.add(m_clOkButton);

      // define the Cancel button
      m_clCancelButton = new JButton();
      m_clCancelButton.setText("Cancel");
      m_clCancelButton.setActionCommand("Cancel");
      m_clCancelButton.addActionListener(this);
      this.add(m_clCancelButton);

   }

}
