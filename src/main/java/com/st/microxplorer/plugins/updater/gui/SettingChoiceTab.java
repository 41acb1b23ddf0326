package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.StandAloneUpdater;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Generate the tab for Function Settings.<br>
 *  - All JPanel are placed in an other one.
 */
public class SettingChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener {
    /** Serial UUID.*/
    private static final long serialVersionUID = 4487261399895758673L;    

    /** Startup link location.*/
    private static final String StartupPathCte = "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/";
    
    /** Shortcut file extension.*/
    private static final String ShortcutExtendCte = ".lnk"; 
    
    /**************************************************************************************************/
    // Firmware Repository
    /** Position of Firmware Repository.*/
    private JPanel m_clRepositoryPanel;
    // Firmware Repository Folder
    /** Firmware Repository Folder Label.*/
    private JLabel m_clRepositoryFolderLabel;
    /**  Firmware Repository Folder Text.*/
    private JTextField m_clRepositoryFolderText;
    /**  Firmware Repository Folder Button.*/
    private JButton m_clRepoBrowseButton;
    
    /**************************************************************************************************/
    // Check Update Setting
    /**  Position of Check and Update Setting.*/
    private JPanel m_clCheckUpdateSettingPanel;
    /** Choice Button Group.*/
    private ButtonGroup m_clButtonGroup;
    /** Manual Check Button.*/
    private JRadioButton m_clManualCheckRadioButton;
    /** Automatic Check Button.*/
    private JRadioButton m_clAutomaticCheckRadioButton;
    // Check Interval Field
    /** Check Interval Label.*/
    private JLabel m_clCheckIntervalLabel;
    /** Check Interval Text.*/
    private JTextField m_clCheckIntervalText;

    /**************************************************************************************************/
    /** Position of Startup Setting.*/
    private JPanel m_clStartupSettingPanel;
    /** Choice checkbox (start updater at logon).*/
    private JCheckBox m_clStartupCheckBox;
    /** Choice checkbox (closed if no updated).*/
    private JCheckBox m_clNoKeepAliveCheckBox;
        
    /**************************************************************************************************/
    // Private objects
    /** Ini File Position.*/
    private ParameterSetting m_clIniFileInfo;
    /** Shortcut File position.*/
    private File m_clStartupLink;
    
    /** KeepAlive boolean management.*/
    private boolean m_bKeepAlive = true;

    /**************************************************************************************************/
    // Public Methods

    /**
     * Constructor.<br>
     */
    public SettingChoiceTab() {
        // Super constructor.
        super();
        
        // Defined Sub-Dialog Box (Windows Setting).
        defineWindowsFields();
    }
    
    /**
     * Update all information Settings.<br>
     * @param clIniFileInfo - The reference object on Program parameters file (*.ini).
     */
    public void updateSettings( ParameterSetting clIniFileInfo ) {
        // Initialize.
        boolean bStartupIsSelected = false;
        
        // Set Ini File Information Object reference
        m_clIniFileInfo = clIniFileInfo;

        // Set Firmware Repository Information with Default one.
        m_clRepositoryFolderText.setText(m_clIniFileInfo.getProperty("Path",
                                                    "RepositoryPath",
                                                    System.getProperty("user.home").replace("\\", "/") + "/STM32Cube/Repository/"));
        
        // Set Update Settings according to parameter file.
        Integer iCheckType = m_clIniFileInfo.getProperty("TimeDate",
                                                    "CheckType",
                                                    Integer.valueOf(Default_CheckTypeCte));
        // Refresh fields according to check type.
        switch(iCheckType) {
            // CheckType 0 selects manual mode and greys out the interval field;
            // checkIntervalEnable also updates the startup boxes.
            case CheckType_ManualCte:
                // Activate Manual Check.
                m_clManualCheckRadioButton.setSelected(true);
                // Disable Check interval field.
                checkIntervalEnable(false);
                break;
                
            // CheckType 1 selects automatic mode and enables the interval field.
            case CheckType_AutomaticCte:
                // Activate Automatic Check.
                m_clAutomaticCheckRadioButton.setSelected(true);
                // Enable Check interval field.
                checkIntervalEnable(true);
                break;
                
            // Any other stored value leaves both radio buttons as they were, which is neither
            // selected on the first call.
            default:
                break;
        }

        // Set Check Interval from parameter file.
        Integer iValue = m_clIniFileInfo.getProperty("TimeDate",
                "IntervalDayCheck",
                Integer.valueOf(Default_IntervalDayCheckCte));
        // The interval is shown exactly as stored; save() checks it only when automatic mode is
        // selected.
        m_clCheckIntervalText.setText(iValue.toString());
        
       // Show Windows Settings.
        Integer iUpdaterType = m_clIniFileInfo.getProperty("Version",
                                    "SoftType",
                                    Integer.valueOf(Default_SoftTypeCte));

        // The startup panel is shown only for SoftType 1 on an OS whose name contains "win";
        // save() acts on the shortcut only while this panel is visible.
        if( (iUpdaterType == Updater_StandAloneCte) &&
            (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) ) {
            // Set Startup Settings Visible.
            m_clStartupSettingPanel.setVisible(true);
            // Set Startup display status.
            m_clStartupLink = new File(System.getProperty("user.home")+
                                        StartupPathCte +
                                        "STM32CubeUpdater" +
                                        ShortcutExtendCte);
            bStartupIsSelected = m_clStartupLink.exists();
            // Set state Stat up according to setting and copy file status. And keepalive enable/disable itself.
            if( iCheckType != CheckType_AutomaticCte ) {
                // With no automatic check, exit-if-no-update has no meaning, so the box is
                // disabled. m_bKeepAlive keeps its previous value, which is true unless an earlier
                // call set it.
                m_clNoKeepAliveCheckBox.setEnabled(false);
            } else {
                // The ini value is read as text; Boolean.parseBoolean gives true only for "true"
                // (any case), so a missing or malformed value becomes false unless the default
                // "true" applies.
                m_bKeepAlive = Boolean.parseBoolean(m_clIniFileInfo.getProperty("TimeDate",
                                                  "KeepAlive",
                                                  "true"));
                    
                // Enable NoKeepAlive Checkbox.
                m_clNoKeepAliveCheckBox.setEnabled(true);
                
                // Set KeepAlive (opposite) to Start up NoKeepAlive Checkbox.
                m_clNoKeepAliveCheckBox.setSelected(!m_bKeepAlive);
            }
            // The startup box shows as ticked only when the shortcut exists and KeepAlive is true.
            // When NoKeepAlive is ticked the shortcut still exists but the plain startup box stays
            // clear, so at most one of the two boxes is ticked.
            m_clStartupCheckBox.setSelected(bStartupIsSelected & m_bKeepAlive);
        } else {
            // Only for Windows.
            m_clStartupSettingPanel.setVisible(false);
        }
    }
    
    /**
     * Save informations into ini file according to fields.<br>
     * 
     * @return
     * <table>
     *   <tr>
     *      <td><b>Value</b></td>
     *      <td><b>Meaning</b></td>
     * </tr>
     * <tr>
     *      <td>0</td>
     *      <td>Data is not valid. Error dialog is opened.</td>
     * </tr>
     * <tr>
     *      <td>bit 0 = 1</td>
     *      <td>Geneal data saved</td>
     * </tr>
     * <tr>
     *      <td> bit 1 = 1</td>
     *      <td> Repository contain has changed and must be refresh.</td>
     * </tr>
     * </table>
     */
    public int save() {
        // Initialize.
        int iReturn = 1;
        
        // Read Check Interval from field.
        int iValue = getStringValue(m_clCheckIntervalText.getText(), Default_IntervalDayCheckCte);

        // --- Data Validation before saving data.
        if(m_clAutomaticCheckRadioButton.isSelected() &&
                (iValue == 0) ) {
            // Log user.
            JOptionPane.showMessageDialog(this, "For Automatic Check, Interval Time cannot be 0 day.",
                                                "Updater Setitng",
                                                JOptionPane.ERROR_MESSAGE);
            // Returning 0 tells the caller that nothing was written and the dialog should stay
            // open.
            iReturn = 0;
        }
        // No value is written until validation passes, so the ini file is never left partly
        // updated.
        if(iReturn != 0) {
            // Check if Repository must be update.
            if( !(m_clIniFileInfo.getProperty("Path",
                    "RepositoryPath")).equals(m_clRepositoryFolderText.getText())) {
                // Bit 1 marks a changed repository path; for example, a new path on valid data
                // gives 1 + 2 = 3.
                iReturn += 2;
            }
            
            // --- Save REPOSITORY settings in memory.
            m_clIniFileInfo.setProperty("Path",
                                        "RepositoryPath",
                                        m_clRepositoryFolderText.getText());
            
            // --- Save UPDATES settings in memory.
            // - Check Type.
            if( m_clManualCheckRadioButton.isSelected() ) {
                // CheckType is stored as text, and updateSettings reads it back as an Integer.
                m_clIniFileInfo.setProperty("TimeDate",
                                            "CheckType",
                                            "0");
                    } else {
                m_clIniFileInfo.setProperty("TimeDate",
                                            "CheckType",
                                            "1");
            }
            // - Check Interval, as validated above.
            m_clIniFileInfo.setProperty("TimeDate",
                                        "IntervalDayCheck",
                                        String.valueOf(iValue));
            // - Force patch update feature to disabled.
            m_clIniFileInfo.setProperty("TimeDate",
                                        "PatchUpdate",
                                        "0");
            
            // - Manage KeepAlive Value.
            m_bKeepAlive = !m_clNoKeepAliveCheckBox.isSelected();
            // KeepAlive is always the inverse of the NoKeepAlive box, so disabling that box does
            // not clear a stale tick on its own; checkStartupEnable clears it first.
            m_clIniFileInfo.setProperty("TimeDate",
                                        "KeepAlive",
                                        "" + m_bKeepAlive);
            
            // Manage lunch at startup only if Page is visible.
            if (m_clStartupSettingPanel.isVisible() == true) {
                // If no startup but "Keep Alive is not selected", remove shortcut.
                if( m_clStartupCheckBox.isSelected()==false && m_clNoKeepAliveCheckBox.isSelected()==false ) {
                    // Check if file exists and remove it else.
                    if( m_clStartupLink.exists() ) {
                        // The shortcut is removed only when both startup boxes are clear; either
                        // box being ticked means the shortcut must exist.
                        m_clStartupLink.delete();
                    }
                } else {
                    // Create the shortcut.
                    if( !m_clStartupLink.exists() ) {
                        // Locate application executable.
                        File clOriginFile = new File(StandAloneUpdater.getApplicationPath() +
                                                "STM32CubeUpdater" +
                                                ".exe");              
                        // The shortcut is created only if the executable exists next to the
                        // application path; otherwise nothing happens and no error is shown.
                        if( clOriginFile.exists() ) {
                            // Create shortcut.
                            Runtime clRuntime = Runtime.getRuntime();
                            // Variables for Command Line.
                            String []clArguments = {clOriginFile.getParent()+"/util/Shortcut.exe",       // Executable file.
                                    "/F:"+ m_clStartupLink.getAbsolutePath(),  // First argument is path + name of file link with his extention (*.lnk).
                                    "/A:C",                                    // Action to do: Create.
                                    "/T:" + clOriginFile.getAbsolutePath(),    // Target full path with name.
                                    "/P:StartWindows",                         // Parametes.
                                    "/W:" + clOriginFile.getParent(),          // Working directory.
                                    "/I:" + clOriginFile.getAbsolutePath(),    // Icon path.
                                    "/D:STM32CubeUpdater"  };                  // Description of link.
                            // exec returns without waiting for the process, so the .lnk may not
                            // exist yet when save() returns, and a failure inside the tool is not
                            // reported.
                            try {
                                clRuntime.exec(clArguments);
                            } catch (IOException clEvent) {
                                // A launch failure is only logged; save() still returns success.
                                System.err.println("Error on ShortCut Creation.");
                            }
                        }
                    }
                }
            }
            
            // Write data to ini file.
            m_clIniFileInfo.save();
        }
        return iReturn;
    }

    /**
     * Resize method that set component position according to parameter.
     * @param clParentBound - The original compponent size.
     */
    public void resize (Rectangle clParentBound) {
        // Resize itself.
        this.setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
        // The preferred size and the bounds are both set because the panel uses a null layout and
        // is positioned by its parent.
        this.setBounds(clParentBound);
        
        // Compute text size.
        Font clFont = this.getFont();
        // The render context comes from the repository text field's metrics but uses the panel
        // font, and is used for every text measurement below.
        FontRenderContext clRenderContext = m_clRepositoryFolderText.getFontMetrics( clFont ).getFontRenderContext();
        
        // Size value to size of text.        
        int iFieldHeight = Field_HeightCte;
        // On Windows the fixed 20 px height is kept; elsewhere the field grows to the text height
        // plus 10 px padding if that is taller.
        if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1 ) {
            // This sample string has tall capitals and descenders, so it measures the full line
            // height.
            int iTextHeight = (int)clFont.getStringBounds("EZpqy",clRenderContext).getBounds().height + 10;
            if (iTextHeight > iFieldHeight) {
                iFieldHeight = iTextHeight;
            }
        }
        
        // Compute Repository Panel dimensions.
        int iPanelY = Border_VMarginCte;
        // The inner width leaves a 10 px margin on each side and 4 px for the borders.
        int iPanelWidth = this.getWidth() - 20 - 4;
        // - Repository Folder.
        int iFieldY = 20;
        // Children are inset 10 px on each side inside the panel.
        int iFieldWidth = iPanelWidth - 20;
        m_clRepositoryFolderLabel.setBounds(Border_HMarginCte,iFieldY,iFieldWidth,Field_HeightCte);
        iFieldY += Field_HeightCte;
        m_clRepositoryFolderText.setBounds(Border_HMarginCte,iFieldY,iFieldWidth,iFieldHeight);
        // The 100 px Browse button is right-aligned with the text field.
        int iFieldX = Border_HMarginCte + iFieldWidth - Button_WidthCte;
        iFieldY += iFieldHeight;
        m_clRepoBrowseButton.setBounds(iFieldX,iFieldY,Button_WidthCte,Button_HeightCte);
        // The panel height is the bottom of the button plus a 10 px margin.
        int iPanelHeight = iFieldY + Button_HeightCte + Border_VMarginCte;
        m_clRepositoryPanel.setBounds(Border_HMarginCte,iPanelY,iPanelWidth,iPanelHeight);
        
        // Compute Check and Updates Panel dimensions.
        iPanelY = iPanelY + iPanelHeight + 20;
        // - Set Choice between Manual and Automatic.
        iFieldX   = Border_HMarginCte;
        iFieldY    = 15;
        int iRadioWidth = 150;
        m_clManualCheckRadioButton.setBounds(iFieldX,iFieldY,iRadioWidth,RadioButton_HeightCte);
        iFieldY += RadioButton_HeightCte;
        m_clAutomaticCheckRadioButton.setBounds(iFieldX,iFieldY,iRadioWidth,RadioButton_HeightCte);
        iFieldX += iRadioWidth;
        // The label and text field are centred vertically against the 25 px automatic radio row;
        // for example, a field height of 30 gives an offset of -2 (integer division).
        iFieldY += (RadioButton_HeightCte - iFieldHeight)/2;
        // The label width is measured from its own text, so changing the label text requires
        // changing this string too.
        int iLabelWidth = (int)clFont.getStringBounds("Interval between two Checks (days)",clRenderContext).getWidth();
        m_clCheckIntervalLabel.setBounds(iFieldX,iFieldY,iLabelWidth,iFieldHeight);
        iFieldX += iLabelWidth + Field_SeparatorCte;
        m_clCheckIntervalText.setBounds(iFieldX,iFieldY,Field_VerySmallWidthCte,iFieldHeight);
        // The height is computed from the centred row, so with a field height of 20 it is 42 + 25
        // + 10 = 77.
        iPanelHeight = iFieldY + RadioButton_HeightCte + Border_VMarginCte;
        m_clCheckUpdateSettingPanel.setBounds(Border_HMarginCte,iPanelY,iPanelWidth,iPanelHeight);

        // Compute Setup Panel dimensions.
        iPanelY = iPanelY + iPanelHeight + 20;
        // - Display Windows tools.
        iFieldX   = Border_HMarginCte;
        iFieldY    = 15;
        iFieldWidth = iPanelWidth - 20;
        m_clStartupCheckBox.setBounds(iFieldX,iFieldY,iFieldWidth,CheckBox_HeightCte);
        iFieldY += CheckBox_HeightCte;
        m_clNoKeepAliveCheckBox.setBounds(iFieldX,iFieldY,iFieldWidth,CheckBox_HeightCte);
        iPanelHeight = iFieldY + CheckBox_HeightCte + Border_VMarginCte;
        m_clStartupSettingPanel.setBounds(Border_HMarginCte,iPanelY,iPanelWidth,iPanelHeight);
        
    }
    
    /**
     * Manage button actions.<br>
     * 
     * @param clActionEvent - The Button selected.
     */
    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
        // Initiliaze.
        // - Action event.
        String sActionName = clActionEvent.getActionCommand();
        
        // Bowse Repository Directory.
        if( sActionName.equals("Browse") ) {
            // Construct a FileChooser on the current directory.
            JFileChooser clFileChooser = new JFileChooser();
            clFileChooser.setDialogTitle("Choice Firmware Repository Folder");
            clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            clFileChooser.setSelectedFile(new File(m_clRepositoryFolderText.getText()));
            
            // Show dialog and retrieve the result.
            int iRet = clFileChooser.showOpenDialog(this);
            if(iRet == JFileChooser.APPROVE_OPTION ) {
                // Only the path of an approved choice is used; if the dialog is cancelled, the
                // field keeps its text.
                m_clRepositoryFolderText.setText( clFileChooser.getSelectedFile().getPath());
            }
        }

        // Check and Update choices.
        if (sActionName.equals("Manual Check")) {
            // Switching the mode also recomputes the startup boxes through checkIntervalEnable.
            checkIntervalEnable(false);
        }
        if (sActionName.equals("Automatic Check")) {
            checkIntervalEnable(true);
        }
        // These strings must match the action commands set in defineWindowsFields.
        if( sActionName.equals("Automatically start STM32CubeUpdater at session logon.") ||
                sActionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available.") ) {
            // Both startup checkboxes share one handler, which keeps them mutually exclusive.
            checkStartupEnable(sActionName);
        }
    }
    
    /**************************************************************************************************/
    // Private Methods.
    
    /**
     * Generate all Windows fields.<br>
     */
    private void defineWindowsFields() {
        // Use manual layout.
        this.setLayout(null);
        
        // PANEL - Definition for Firmware Repository 
        this.m_clRepositoryPanel = new JPanel();
        // A null layout is used, so children are placed only by resize().
        this.m_clRepositoryPanel.setLayout(null);
        this.m_clRepositoryPanel.setBorder( BorderFactory.createTitledBorder("Firmware Repository") );
        
        // LABEL Definition for Firmware Repository Path
        this.m_clRepositoryFolderLabel = new JLabel("Repository Folder");
        this.m_clRepositoryPanel.add(this.m_clRepositoryFolderLabel);
        // TEXT Definition for Firmware Repository Path
        this.m_clRepositoryFolderText = new JTextField();
        this.m_clRepositoryPanel.add(this.m_clRepositoryFolderText);
        // BUTTON Definition for Firmware Repository Path
        this.m_clRepoBrowseButton = new JButton();
        this.m_clRepoBrowseButton.setText("Browse");
        this.m_clRepoBrowseButton.setActionCommand("Browse");
        this.m_clRepoBrowseButton.addActionListener( this );
        this.m_clRepositoryPanel.add(this.m_clRepoBrowseButton);
        // Add panel into principal one.
        this.add( m_clRepositoryPanel );

        // PANEL Definition for Firmware Updates
        this.m_clCheckUpdateSettingPanel = new JPanel();
        this.m_clCheckUpdateSettingPanel.setLayout(null);
        this.m_clCheckUpdateSettingPanel.setBorder( BorderFactory.createTitledBorder("Check and Update Settings") );
        
        // Definition for Button Group
        this.m_clButtonGroup = new ButtonGroup();
        // RADIO Button Definition for Firmware Updates (Manual Check)
        this.m_clManualCheckRadioButton  = new JRadioButton("Manual Check");
        this.m_clManualCheckRadioButton.setActionCommand("Manual Check");
        this.m_clManualCheckRadioButton.addActionListener( this );
        this.m_clCheckUpdateSettingPanel.add(this.m_clManualCheckRadioButton);
        this.m_clButtonGroup.add( this.m_clManualCheckRadioButton);
        // RADIO Button Definition for Firmware Updates (Automatic Check)
        this.m_clAutomaticCheckRadioButton = new JRadioButton("Automatic Check");
        this.m_clAutomaticCheckRadioButton.setActionCommand("Automatic Check");
        this.m_clAutomaticCheckRadioButton.addActionListener( this );
        this.m_clCheckUpdateSettingPanel.add(this.m_clAutomaticCheckRadioButton);
        this.m_clButtonGroup.add( this.m_clAutomaticCheckRadioButton );
        // LABEL Definition for Firmware Checks Interval
        this.m_clCheckIntervalLabel = new JLabel("Interval between two Checks (days)");
        this.m_clCheckUpdateSettingPanel.add(this.m_clCheckIntervalLabel);
        // TEXT Definition for Firmware Checks Interval
        this.m_clCheckIntervalText = new JTextField();
        this.m_clCheckUpdateSettingPanel.add(this.m_clCheckIntervalText);
        // Add panel into principal one.
        this.add( m_clCheckUpdateSettingPanel );

        // PANEL Definition for Startup function (only Windows).
        this.m_clStartupSettingPanel = new JPanel();
        this.m_clStartupSettingPanel.setLayout(null);
        this.m_clStartupSettingPanel.setBorder( BorderFactory.createTitledBorder("Startup Settings") );
        // CHECKBOX Defintiion for Startup Windows At Login.
        this.m_clStartupCheckBox = new JCheckBox();
        this.m_clStartupCheckBox.setText("Automatically start STM32CubeUpdater at session logon.");
        this.m_clStartupCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon.");
        this.m_clStartupCheckBox.addActionListener( this );
        this.m_clStartupCheckBox.setEnabled(true);
        this.m_clStartupSettingPanel.add(this.m_clStartupCheckBox);
        // CHECKBOX Defintiion for if No Updates System Exits.
        this.m_clNoKeepAliveCheckBox = new JCheckBox();
        this.m_clNoKeepAliveCheckBox.setText("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
        this.m_clNoKeepAliveCheckBox.setActionCommand("Automatically start STM32CubeUpdater at session logon, and exit if no update available.");
        this.m_clNoKeepAliveCheckBox.addActionListener( this );
        this.m_clNoKeepAliveCheckBox.setEnabled(true);
        this.m_clStartupSettingPanel.add(this.m_clNoKeepAliveCheckBox);
        // Add panel into principal one.
        this.add( m_clStartupSettingPanel );      

    }
    
    /**
     * Check/Uncheck automatic check field according to choice.<br>
     */
    private void checkIntervalEnable(boolean bEnable) {
        // Change the label color field status.
        this.m_clCheckIntervalLabel.setEnabled(bEnable);
        // Change the value label color field.
        this.m_clCheckIntervalText.setEnabled(bEnable);
        // Change Startup box according to check interval field.
        checkStartupEnable("");
    }

    /**
     * Check/Uncheck startup field according to choice.<br>
     * @param sActionName - The button pushed.
     */
    private void checkStartupEnable(String sActionName) {
        // Ticking plain startup clears exit-if-no-update, so only one of the two modes can be
        // active.
        if( (sActionName.equals("Automatically start STM32CubeUpdater at session logon.") ) &&
               (m_clNoKeepAliveCheckBox.isEnabled() == true ) ) {
                m_clNoKeepAliveCheckBox.setSelected(false);
        }
        
        // Ticking exit-if-no-update clears plain startup, for the same reason.
        if(sActionName.equals("Automatically start STM32CubeUpdater at session logon, and exit if no update available.")) {
            m_clStartupCheckBox.setSelected(false);
        }
        
        // The enabled state of the interval label indicates automatic mode; this method receives
        // "" when only the mode changes.
        if (this.m_clCheckIntervalLabel.isEnabled() == true) {
            this.m_clNoKeepAliveCheckBox.setEnabled(true);
        } else {
            // When leaving automatic mode, a ticked exit-if-no-update becomes plain startup, so
            // the shortcut is kept but KeepAlive becomes true.
            if( this.m_clNoKeepAliveCheckBox.isSelected() ) {
                m_clStartupCheckBox.setSelected(true);
                this.m_clNoKeepAliveCheckBox.setSelected(false);
            }
            this.m_clNoKeepAliveCheckBox.setEnabled(false);
        }
    }
    
    /**
     * Convert String to Integer according to default value when String is not a valid number.<br>
     * 
     * @param sValue - String value presented.
     * @param iDefaultValue - Default Value.
     * @return Integer corresponding of String if valid, default value else.
     */
    private int getStringValue(String sValue, int iDefaultValue) {
        // Initialize.
        int iValue = iDefaultValue;
        
        // Empty text, non-numeric text or text outside the int range all fall back to the default;
        // negative numbers pass through unchanged.
        try {
            // Convert String.
            iValue = Integer.parseInt(sValue);
        } catch (NumberFormatException clException) {
            // Invalid value: use default.
            iValue = iDefaultValue;
        }
        
        return iValue;
    }
}
