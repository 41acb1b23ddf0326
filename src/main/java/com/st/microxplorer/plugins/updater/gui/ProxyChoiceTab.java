package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ProxyChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener{
	
	private static final long serialVersionUID = 4487261399895758673L;
	
	/* Button Name */
	// Proxy Type
	private static final String sNoProxyType = "No Proxy";
	private static final String sSystemProxyType = "Use System Proxy Parameters";
	private static final String sManualProxyType = "Manual Configuration of Proxy Server";
	// Proxy Authentication
	private static final String sSelectAuth = "Require Authentication";
	private static final String sCheckConnection = "Check Connection";
	
		
	//////////////////////////////////////////////////////////////////////////////
    /* GUI management zone */
	//////////////////////////////////////////////////////////////////////////////
	/* Main panel */
	private JPanel	    m_clProxyTypePanel;
	private JPanel      m_clManualSettingPanel;
	private JPanel      m_clProxyAuthPanel;
	
	/* Proxy type buttons */
	private JRadioButton m_clNoProxyRadioButton;
	private JRadioButton m_clSystemProxyRadioButton;
	private JRadioButton m_clManualProxyRadioButton;
	private ButtonGroup  m_clButtonGroup;
	
	/* Check server form */
	private JButton      m_clCheckServerButton;

	
	/* authentication panel */
	private JCheckBox    m_clAuthSelectCheckBox;
	
	/* Proxy Connection panel */
	
	// Labels
	private JLabel       m_clHttpProxyNameLabel;
	private JLabel       m_clHttpProxyPortLabel;
	private JLabel       m_clAuthLogginLabel;
	private JLabel       m_clAuthPasswordLabel;
	
	// Text fields
	private JTextField   m_clHttpProxyNameText;
	private JTextField   m_clHttpProxyPortText;
	private JTextField   m_clAuthLogginText;
	private JPasswordField   m_clAuthPasswordField;
	
	// Icons
	private ImageIcon    m_clCheckOkIcon;
	private ImageIcon    m_clCheckFailIcon;
	
	// Store the updater .ini file handle.
    private ParameterSetting m_clIniFileInfo;
    
    private PropertyChangeSupport m_clCallerSignal;
    
    // Store the auth setting to be compare to the current value.
    private String m_sAuthLogin     = "";
    private String m_sAuthPassword  = "";
    private String m_sProxyName     = "";
    private String m_sProxyPort     = "";
    
    private int m_iProxyTest;
    private int m_iStartProxyCheck = 0;
	
	//////////////////////////////////////////////////////////////////////////////
    /* Class builder */
	//////////////////////////////////////////////////////////////////////////////
    public ProxyChoiceTab(PropertyChangeSupport clCallerSignal){
    	
    	m_clCallerSignal = clCallerSignal;
 
    	// Load Icons
		m_clCheckOkIcon   = new ImageIcon(ProxyChoiceTab.class.getResource("ok.png"));
		m_clCheckFailIcon = new ImageIcon(ProxyChoiceTab.class.getResource("error.png"));
		
		// -1 matches no stored test status, so the first updateCheckButtonStatus call always sets
		// an icon, even for status 0.
		m_iProxyTest = -1;
       
    	defineWindowsFields();
    	
    }
    
    
	/////////////////////////////////////////////////////////////
	// Update function -> load the settings into the interface
	/////////////////////////////////////////////////////////////
	public void updateSettings(ParameterSetting clIniFileInfo){
    	// load current switch status
    	
    	Integer iValue;
    	    	
    	// store the parameter handle.
    	m_clIniFileInfo = clIniFileInfo;
    	
	    // Select Proxy server type (3)
    	iValue = m_clIniFileInfo.getProperty("Proxy", "Type", Integer.valueOf(Default_ProxyTypeCte));
	    // Type values other than 0, 1 or 2 select no radio button and leave both panels in their
	    // prior enable state.
	    switch(iValue){
	    	case ProxyType_NoProxyCte :  // No Proxy
	    			  m_clNoProxyRadioButton.setSelected(true);
	    			  manualSettingPanelEnable(false);
	    			  authSettingPanelEnable(false);
	    			  break;
	    	case ProxyType_SystemProxyCte : // System Proxy
	    			 m_clSystemProxyRadioButton.setSelected(true);
	    			 manualSettingPanelEnable(false);
	    			 authSettingPanelEnable(true);
	    			 break;
	    	case ProxyType_ManualProxyCte : // Manual
	    			 m_clManualProxyRadioButton.setSelected(true);
	    			 manualSettingPanelEnable(true);
	    			 authSettingPanelEnable(true);
	    			 break;
	    }
	    
	    // These loaded values are the reference that the key listener compares against to decide
	    // whether the last check result still applies.
	    m_sProxyName = m_clIniFileInfo.getProperty("Proxy", "HttpName", "");
	    m_sProxyPort = m_clIniFileInfo.getProperty("Proxy", "HttpPort", "");
	    // Proxy name
	    m_clHttpProxyNameText.setText(m_sProxyName);
	    // Proxy port
	    m_clHttpProxyPortText.setText(m_sProxyPort);

	    // Select Authentification (4)
	    iValue = m_clIniFileInfo.getProperty("Proxy", "Authentification", Integer.valueOf(Default_ProxyAuthCte));
	    // Values other than 0 or 1 leave the check box and the login fields as they were.
	    switch(iValue){
	    	case ProxyAuth_NoAuthCte:  m_clAuthSelectCheckBox.setSelected(false);
	    			 authSettingFieldEnable(false);
	    			 break;
	    	case ProxyAuth_UserAuthCte: m_clAuthSelectCheckBox.setSelected(true);
	    			// The box was just selected, so this always enables the login and password
	    			// fields.
	    			authSettingFieldEnable(m_clAuthSelectCheckBox.isSelected());
	    			break;
	    }
	    
	    // Kept as the reference values for the key listener; a later edit that returns the fields
	    // to these values restores the stored check icon.
	    m_sAuthLogin    = m_clIniFileInfo.getProperty("Proxy", "User", "");
	    m_sAuthPassword = m_clIniFileInfo.getCryptedProperty("Proxy", "Password");
	    
	    // Auth Login
	    m_clAuthLogginText.setText(m_sAuthLogin);
	    // Auth password
	    m_clAuthPasswordField.setText(m_sAuthPassword);
	    
	    // keep track of the state of the connection.
	    m_iStartProxyCheck = m_clIniFileInfo.getProperty("Proxy", "Test", Integer.valueOf(Default_ProxyTestCte));
	    // Only status 2 shows the OK icon; any other stored value, including the default 0, shows
	    // the error icon.
	    updateCheckButtonStatus(m_iStartProxyCheck);
	    
	    // Restore the default cursor.
	    SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
	    
    }
	/////////////////////////////////////////////////////////////
	// Save button handler
	/////////////////////////////////////////////////////////////
	public boolean save(){
	    // The radio buttons share one ButtonGroup, so at most one of these three writes runs; if
	    // none is selected the stored type is left unchanged.
	    if( m_clNoProxyRadioButton.isSelected()){
	    	m_clIniFileInfo.setProperty("Proxy", "Type", String.valueOf(ProxyType_NoProxyCte));
	    }
	    if( m_clSystemProxyRadioButton.isSelected()){
	    	m_clIniFileInfo.setProperty("Proxy", "Type", String.valueOf(ProxyType_SystemProxyCte));
	    }
	    if( m_clManualProxyRadioButton.isSelected()){
	    	m_clIniFileInfo.setProperty("Proxy", "Type", String.valueOf(ProxyType_ManualProxyCte));
	    }

    	m_clIniFileInfo.setProperty("Proxy", "HttpName", m_clHttpProxyNameText.getText() );
    	m_clIniFileInfo.setProperty("Proxy", "HttpPort", m_clHttpProxyPortText.getText());
    	
    	// Always written as 1, whatever proxy type is chosen.
    	m_clIniFileInfo.setProperty("Proxy", "OneProxy", String.valueOf(ProxyUse_OnlyHttpCte));
    	
    	// Set the status of the check to the user settings.
    	m_clIniFileInfo.setProperty("Proxy", "Test", String.valueOf(m_iProxyTest));
    	
    	// Auth setting
    	if(( m_clProxyAuthPanel.isEnabled())&&( m_clAuthSelectCheckBox.isSelected() )){
    		m_clIniFileInfo.setProperty("Proxy", "Authentification", String.valueOf(ProxyAuth_UserAuthCte));
        	m_clIniFileInfo.setProperty("Proxy", "User", m_clAuthLogginText.getText());
        	// The password is stored through the crypted setter, while the reset branch writes a
        	// plain empty string.
        	m_clIniFileInfo.setCryptedProperty("Proxy", "Password", new String(m_clAuthPasswordField.getPassword()));
    	}else{
    		// Reset the authentication setting
    		m_clIniFileInfo.setProperty("Proxy", "Authentification", String.valueOf(ProxyAuth_NoAuthCte));
    		m_clIniFileInfo.setProperty("Proxy", "User"          , "");
    		m_clIniFileInfo.setProperty("Proxy", "Password"      , "");
    	}
    	// Every call writes the file, including the one made just before a connection check.
    	m_clIniFileInfo.save();
    	
    	// Always true; no path here reports a failure.
    	return true;
    }
	  
    /////////////////////////////////////////////////////////////
	// Resize function -> place the components in the given bounds
	/////////////////////////////////////////////////////////////
    public void resize(Rectangle clParentBound){
    	int iY,iY2,iX,iX2,iX3,iWidth,iHeight,iWidth2,iFieldNameWidth,iFieldPortWidth,iFieldHeight;
    	iFieldHeight = Field_HeightCte;
    	// set size of the Jpanel
    	setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
    	setBounds(clParentBound);  	
    	
    	Font clFont = getFont();
    	FontRenderContext clRenderContext = m_clHttpProxyNameText.getFontMetrics(clFont).getFontRenderContext();
    	// Only on non-Windows systems may the row height grow past 20 px to fit the font; on
    	// Windows it stays 20.
    	if( System.getProperty("os.name").toLowerCase().indexOf("win") == -1){
    		// Non-Windows centering of the text
    		iHeight = (int)clFont.getStringBounds("EZpqy", clRenderContext).getBounds().getHeight() + 10;
    		
    		// Change the default value if needed;
    		if( iHeight > iFieldHeight){
    			iFieldHeight = iHeight;
    		}
    	}
    	    	     	
    	/* 1-First block: Proxy selection */
    	iY = Border_VMarginCte;
    	iX = Border_HMarginCte;
    	// Panel width leaves a 10 px margin on each side plus 4 px; for a 500 px tab this gives
    	// 476.
    	iWidth = getWidth()-(iX*2) - 4;
    	
    	iY2 = 15;
    	iWidth2 = iWidth - (iX*2);
    	
    	// Radio button
    	m_clNoProxyRadioButton.setBounds(iX, iY2,iWidth2,RadioButton_HeightCte);
    	iY2 += RadioButton_HeightCte;
    	m_clSystemProxyRadioButton.setBounds(iX, iY2,iWidth2,RadioButton_HeightCte);
    	iY2 += RadioButton_HeightCte;
    	m_clManualProxyRadioButton.setBounds(iX, iY2,iWidth2,RadioButton_HeightCte);
    	iY2 += RadioButton_HeightCte;
    	
    	// Panel
    	iY2 += Border_VMarginCte;
    	
    	// Three 25 px radio rows starting at 15 plus 10 px bottom padding give a 100 px high type
    	// panel.
    	iHeight = iY2;
    	m_clProxyTypePanel.setBounds(iX, iY,iWidth,iHeight);
    	
    	
    	/* 2-Second block: Manual Proxy */ 
    	iY += iHeight + 20;
    	// Server name and port
	    iX = Border_HMarginCte;
    	iY2 = 25;
    	// Text fields
    		// Compute the size of the text label
    	iFieldNameWidth = (int)clFont.getStringBounds("Proxy HTTP", clRenderContext).getWidth();
    	iFieldPortWidth = (int)clFont.getStringBounds("Port", clRenderContext).getWidth();
    		// Compute the field positions
    	iX2 = iX + iFieldNameWidth + Field_SeparatorCte;
    	// The port column ends 75 px before the panel edge: the label width, a 5 px gap and a 60
    	// px field, with 10 px to spare.
    	iX3 =  iWidth - (75+iFieldPortWidth);
    	// The name field fills the space from after its label up to 10 px before the port label; a
    	// very narrow parent makes this negative.
    	iWidth2 = iX3 - (iX2+Border_HMarginCte);

    	m_clHttpProxyNameLabel.setBounds(iX, iY2,iFieldNameWidth, iFieldHeight);
    	m_clHttpProxyNameText.setBounds(iX2,iY2,iWidth2,iFieldHeight);
    	m_clHttpProxyPortLabel.setBounds(iX3, iY2, iFieldPortWidth, iFieldHeight);
    	m_clHttpProxyPortText.setBounds(iX3 + iFieldPortWidth + Field_SeparatorCte, iY2, Field_SmallWidthCte, iFieldHeight);

    	iY2 +=  iFieldHeight + Border_VMarginCte;
    	
    	// Panel   	
    	iHeight = iY2;
    	m_clManualSettingPanel.setBounds(iX, iY,iWidth,iHeight);
    	
    	/* 3-Third Block: Proxy Authentication */
    	// Select Server Proxy Authentication (4)
    	iY += iHeight + 20;
    	iY2 = 20;
    	iX2 = Border_HMarginCte;
    	iWidth2 = iWidth - (iX2*2);
    	m_clAuthSelectCheckBox.setBounds(iX2, iY2, iWidth2, CheckBox_HeightCte);
    	iY2 += 35;
    	
    	// Compute the column size
    	iFieldNameWidth = (int)clFont.getStringBounds("User Login", clRenderContext).getWidth();
    	iX = Border_HMarginCte;    	
    	iX2 = iX + iFieldNameWidth + Field_SeparatorCte;
    	iWidth2 = iWidth - (iX2 + Border_HMarginCte);
    	
    	// user login
    	m_clAuthLogginLabel.setBounds(iX, iY2, iFieldNameWidth, iFieldHeight);
    	m_clAuthLogginText.setBounds(iX2, iY2, iWidth2, iFieldHeight);
    	iY2 +=  iFieldHeight + Border_VMarginCte;
    	
    	// password
    	m_clAuthPasswordLabel.setBounds(iX, iY2, iFieldNameWidth, iFieldHeight);
    	m_clAuthPasswordField.setBounds(iX2, iY2, iWidth2, iFieldHeight);
    	iY2 +=  iFieldHeight + Border_VMarginCte;
    	
    	// Proxy Auth Panel   	
    	iHeight = iY2;
    	iY2 = iY;
    	// The x of 10 matches the other two panels, so all blocks line up.
    	m_clProxyAuthPanel.setBounds(Border_HMarginCte, iY2, iWidth,iHeight);
    	
    	/* 4-Fourth Block: Check Proxy Button */

    	iX = Border_HMarginCte +iWidth - 200;
    	iY2 = iY + iHeight + Border_VMarginCte;
    	// Set the size of the button
    	m_clCheckServerButton.setBounds(iX, iY2, 200, Button_HeightCte);
    }
	
	/////////////////////////////////////////////////////////////
	// Action command Handler 
	/////////////////////////////////////////////////////////////
	
		//Handle events
	@Override
    public void actionPerformed(ActionEvent clActionEvent) {
		String sActionName;
		
		// Handlers compare the action command against the button captions, so a caption and its
		// command must stay equal.
		sActionName = clActionEvent.getActionCommand();
		
	    if ( sActionName.equals(sNoProxyType)) {
	    	manualSettingPanelEnable(false);
	    	authSettingPanelEnable(false);
	    	// Force to start again the check.
    		updateCheckButtonStatus(ProxyTest_FailCte);
	    }
	    if ( sActionName.equals(sSystemProxyType)) {
	    	manualSettingPanelEnable(false);
	    	authSettingPanelEnable(true);
	    	// Force to start again the check.
    		updateCheckButtonStatus(ProxyTest_FailCte);
	    }
	    
	    if ( sActionName.equals( sManualProxyType )) {
	    	manualSettingPanelEnable(true);
	    	authSettingPanelEnable(true);
	    	// Force to start again the check.
    		updateCheckButtonStatus(ProxyTest_FailCte);
	    }
	    
	    if(sActionName.equals(sSelectAuth)){
	    	// The check box only fires while the panel is enabled, so passing true here re-reads
	    	// its state to enable or disable the login fields.
	    	authSettingPanelEnable(true);
	    	// Force to start again the check.
    		updateCheckButtonStatus(ProxyTest_FailCte);
	    }
	    
	    // Check server
	    if(sActionName.equals(sCheckConnection)){
	    	// Save the configuration to update the temporary ini file
	    	save();
	    	
	    	// Show the wait cursor until the connection check has been made.
	    	SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    	
	    	// The caller listens for this name; the cursor reset in updateSettings ends the wait
	    	// cursor once it reloads settings.
	    	m_clCallerSignal.firePropertyChange("Updater_CheckConnectionButton",false, true);
	    }
	}
	
	
	/////////////////////////////////////////////////////////////
	// Build local GUI   
	/////////////////////////////////////////////////////////////
	private void defineWindowsFields(){
		// Set the global layout
		setLayout(null);
		
		////////////////////////////////////////////////////////////////////
		// Build the proxy connection manager Panel
		////////////////////////////////////////////////////////////////////

		// Set the layout of the global panel (region 1)
	    m_clProxyTypePanel = new JPanel();
	    // Configure the layout
	    m_clProxyTypePanel.setLayout( null );
	    
	    // Set a border
	    m_clProxyTypePanel.setBorder(BorderFactory.createTitledBorder("Proxy Server Type"));

	    // The group keeps exactly one proxy type selected after the first selection.
	    m_clButtonGroup = new ButtonGroup();
	    // Define its components
	    m_clNoProxyRadioButton = new JRadioButton(sNoProxyType);
	    m_clNoProxyRadioButton.setActionCommand(sNoProxyType);
	    m_clNoProxyRadioButton.addActionListener(this);
	    m_clProxyTypePanel.add(m_clNoProxyRadioButton);
	    m_clButtonGroup.add(m_clNoProxyRadioButton);
	    
	    m_clSystemProxyRadioButton  = new JRadioButton(sSystemProxyType);
	    m_clSystemProxyRadioButton.setActionCommand(sSystemProxyType);
	    m_clSystemProxyRadioButton.addActionListener(this);
	    m_clProxyTypePanel.add(m_clSystemProxyRadioButton);
	    m_clButtonGroup.add(m_clSystemProxyRadioButton);
	    
	    m_clManualProxyRadioButton  = new JRadioButton(sManualProxyType);
	    m_clManualProxyRadioButton.setActionCommand(sManualProxyType);	    
	    m_clManualProxyRadioButton.addActionListener(this);
	    m_clProxyTypePanel.add(m_clManualProxyRadioButton);
	    m_clButtonGroup.add(m_clManualProxyRadioButton);
	    
	    // Add the panel in the interface.
	    add(m_clProxyTypePanel);
		
	    // define the panel to set the server name and port
	    m_clManualSettingPanel = new JPanel();
	    // Configure the layout
	    m_clManualSettingPanel.setLayout( null );
	    m_clManualSettingPanel.setBorder(BorderFactory.createTitledBorder("Manual Configuration of Proxy Server"));
	    
	    // add the label 
	    m_clHttpProxyNameLabel = new JLabel("Proxy HTTP");
	    m_clManualSettingPanel.add(m_clHttpProxyNameLabel);
	    
	    // Add the edit Box
	    m_clHttpProxyNameText = new JTextField();
	    // Key listeners, not document listeners, drive the check icon, so changes made without
	    // typing, such as a paste from a menu, do not reset it.
	    m_clHttpProxyNameText.addKeyListener(clProxyChangeListener);
	    m_clManualSettingPanel.add(m_clHttpProxyNameText);
	    
	    // Add the Port Label
	    m_clHttpProxyPortLabel = new JLabel("Port");
	    m_clManualSettingPanel.add(m_clHttpProxyPortLabel);
	    
	    // Add the text fields
	    m_clHttpProxyPortText = new JTextField();
	    m_clHttpProxyPortText.addKeyListener(clProxyChangeListener);
	    m_clManualSettingPanel.add(m_clHttpProxyPortText);
	    	    
	    // Add the component in the form
	    add(m_clManualSettingPanel);

	    
	    ////////////////////////////////////////////////////////////////////////
	    // Authentication Panel
	    ///////////////////////////////////////////////////////////////////////
	    m_clProxyAuthPanel = new JPanel();
	    // Configure the layout
	    m_clProxyAuthPanel.setLayout( null );
	    m_clProxyAuthPanel.setBorder(BorderFactory.createTitledBorder("Authentication"));
	    

	    m_clAuthSelectCheckBox = new JCheckBox();	    
	    m_clAuthSelectCheckBox.setText(sSelectAuth);
	    m_clAuthSelectCheckBox.setActionCommand(sSelectAuth);
	    m_clAuthSelectCheckBox.addActionListener(this);
	    m_clProxyAuthPanel.add(m_clAuthSelectCheckBox);
	    
	    // User login
	    m_clAuthLogginLabel = new JLabel("User Login");
	    m_clProxyAuthPanel.add(m_clAuthLogginLabel);
	    m_clAuthLogginText = new JTextField();
	    m_clAuthLogginText.addKeyListener(clProxyChangeListener);
	    m_clProxyAuthPanel.add(m_clAuthLogginText);
	    
	    // Password
	    m_clAuthPasswordLabel = new JLabel("Password");
	    m_clProxyAuthPanel.add(m_clAuthPasswordLabel);
	    m_clAuthPasswordField = new JPasswordField();
	    m_clAuthPasswordField.addKeyListener(clProxyChangeListener);
	    m_clProxyAuthPanel.add(m_clAuthPasswordField);
	    
	    // Add the component in the form.
	    add(m_clProxyAuthPanel);
	    
	    ///////////////////////////////////////////////////////////////////////
	    // Define the GUI part of the connection check
	    //////////////////////////////////////////////////////////////////////
	    
	    m_clCheckServerButton = new JButton( sCheckConnection );
	    m_clCheckServerButton.setActionCommand(sCheckConnection);
	    m_clCheckServerButton.addActionListener(this);
	    // Check button Layout
	    add(m_clCheckServerButton);
	}
	
	
	/////////////////////////////////////////////////////////////
	// Enable the manual information setting or not 
	/////////////////////////////////////////////////////////////
	private void manualSettingPanelEnable(boolean bEnable){
		
		// Enable the panel
		m_clManualSettingPanel.setEnabled(bEnable);
		
		// enable all the components
		m_clHttpProxyNameLabel.setEnabled(bEnable);
		m_clHttpProxyNameText.setEnabled(bEnable);
		m_clHttpProxyPortLabel.setEnabled(bEnable);
		m_clHttpProxyPortText.setEnabled(bEnable);
	}
	
	 
	 //****************************************************************************
	 // authSettingPanelEnable
	 //****************************************************************************
	private void authSettingPanelEnable(boolean bPanelEnable){
		// enable or disable the authentication Settings Panel
		boolean bEnable=false;
		
		// set the Panel status
		m_clProxyAuthPanel.setEnabled(bPanelEnable);
		
		// enable the select Button
		m_clAuthSelectCheckBox.setEnabled(bPanelEnable);
		// check if we need to enable or not the field
		if(true == bPanelEnable){
			// Fields follow the check box only while the panel is enabled; a disabled panel always
			// disables them.
			bEnable = m_clAuthSelectCheckBox.isSelected();
		}
		//Enable of not the field
		authSettingFieldEnable(bEnable);
	 }
	 
	 
	 //****************************************************************************
	 // authSettingFieldEnable
	 //****************************************************************************
	private void authSettingFieldEnable(boolean bEnable){
		// change the status of the Login and password
 		m_clAuthLogginLabel.setEnabled(bEnable);
 		m_clAuthLogginText.setEnabled(bEnable);
 		m_clAuthPasswordLabel.setEnabled(bEnable);
 		m_clAuthPasswordField.setEnabled(bEnable);
	}
	 
	//*****************************************************************************
	// Check the button status
	//*****************************************************************************
	private void updateCheckButtonStatus(int iProxyTest){
		// Check the current status of the button and update it if needed
		if(iProxyTest!= m_iProxyTest){
			// Update the local variable
			m_iProxyTest = iProxyTest;
			// Update the icon
			if(m_iProxyTest == ProxyTest_ValidCte ){
				// Set the Check icon
				m_clCheckServerButton.setIcon(m_clCheckOkIcon);
			}else{
				// Set the fail check
				m_clCheckServerButton.setIcon(m_clCheckFailIcon);
			}
		}
	}
	 
	 //****************************************************************************
	 // Key listener: track changes of the proxy settings
	 //****************************************************************************
    private KeyListener clProxyChangeListener = new KeyListener() {
		
		@Override
		public void keyTyped(KeyEvent clKeyEvent) {
			
		}
		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			String sAuthPassword;
			
			// The reference password comes from getCryptedProperty, so this comparison matches
			// only if that call returns the same text the user sees.
			sAuthPassword = new String(m_clAuthPasswordField.getPassword());
			
			// We need to check if we change one of the setting
			if( (m_sAuthLogin.equals(m_clAuthLogginText.getText())) && (m_sAuthPassword.equals(sAuthPassword)) 
			   && (m_sProxyName.equals(m_clHttpProxyNameText.getText())) && (m_sProxyPort.equals(m_clHttpProxyPortText.getText())) ) {
				// Check the status of last check
				updateCheckButtonStatus(m_iStartProxyCheck);
			}else{
				// reset the status icon
				updateCheckButtonStatus(ProxyTest_FailCte);
			}
		}
		
		@Override
		public void keyPressed(KeyEvent clKeyEvent) {
			
		}
	};
}
