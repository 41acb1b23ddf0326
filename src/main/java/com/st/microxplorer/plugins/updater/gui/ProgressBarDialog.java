/*
 * Shows a small non-modal progress window with two label-and-bar rows and OK/Cancel buttons,
 * driven entirely by property-change events from its caller. The constructor builds the widgets,
 * lays them out and registers the caller as listener; initProgressBar or startProgressBar then
 * resets and shows the window. The caller pushes updates through propertyChange, using the event's
 * old value as the row index and the new value as the payload. It hears back "Dialog_OkButton" or
 * "Dialog_CancelButton" through the shared PropertyChangeSupport when the user confirms, cancels
 * or closes the window.
 */
package com.st.microxplorer.plugins.updater.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ProgressBarDialog extends JDialog implements GuiConstants, ActionListener, PropertyChangeListener {

	private static final long serialVersionUID = -3955943559496940495L;

	/** Windows constants */
	private static final int		ProgressBarDialog_Width = 400;
	private static final int		ProgressBarDialog_Height = 200;
	
	/** Parent frame */
	private Frame					m_clParentFrame;

	/** Windows Panel */
	private JLayeredPane			m_clLayerPanel;
	/**
	 * Filled with two entries by defineWindowsFields and not changed afterwards; row 0 is the main
	 * line and row 1 a second line hidden by default, and every method reaches rows by these
	 * indexes.
	 */
	private ArrayList<JLabel> 		m_CheckingLabelList;
	private ArrayList<JProgressBar> m_CheckingProgressBarList;
	private JButton					m_CancelButton;
	private JButton					m_OkButton;

	
	// Caller Signals/slots
	private PropertyChangeSupport	m_clCallerSignal;

	/**
	 * The parent object is cast to PropertyChangeListener, so passing anything else throws
	 * ClassCastException. The lists must exist before defineWindowsFields fills them, and resize
	 * must run after it because it positions the widgets that method creates. With
	 * DO_NOTHING_ON_CLOSE, a title-bar close only has an effect through clCloseWindow.
	 */
	public ProgressBarDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon) {
		super(clParentFrame, "", false);
		this.setIconImage(clWindowsIcon);

		m_clParentFrame = clParentFrame;
	    m_CheckingLabelList = new ArrayList<JLabel>();
	    m_CheckingProgressBarList = new ArrayList<JProgressBar>();
	    
		// Caller signals/slots
	    m_clCallerSignal = new PropertyChangeSupport(this);
	    m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);

	    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(clCloseWindow);
		
		defineWindowsFields();
		resize();
	}

	/**
	 * Resets the dialog to its one-row start state: the first bar spins indeterminately, the
	 * second row is hidden and both buttons are disabled. The user cannot dismiss the window until
	 * the caller enables a button with a Dialog_SetOkButton or Dialog_SetCancelButton event.
	 */
	public void initProgressBar(String sTitle, String sProgressTitle) {
		this.setTitle(sTitle);
		
		m_CheckingLabelList.get(0).setText(sProgressTitle);
		m_CheckingProgressBarList.get(0).setIndeterminate(true);
		
		m_CheckingLabelList.get(1).setVisible(false);
		m_CheckingProgressBarList.get(1).setVisible(false);
		
		m_OkButton.setEnabled(false);																	// Disable OK Button
		m_CancelButton.setEnabled(false);																// Disable Cancel Button
	}
	
	/**
	 * Because the dialog is created non-modal, setVisible returns at once and the caller keeps
	 * running to send progress events. The setVisible override clears always-on-top again when the
	 * dialog is hidden.
	 */
	public void startProgressBar(Component clParent, String sTitle, String sProgressTitle) {
		initProgressBar(sTitle, sProgressTitle);
		
	    // Display the window
		if (clParent != null)
			this.setLocationRelativeTo(clParent);
		this.setAlwaysOnTop(true);
	    this.setVisible(true);
	}
	
	/**
	 * Shows the dialog without resetting its rows or buttons. When setModal is true, showing a
	 * modal dialog blocks the calling thread until the dialog is hidden, so progress events must
	 * then come from another thread.
	 */
	public void startProgressBar(Component clParent, boolean setModal) {
		if (clParent != null)
			this.setLocationRelativeTo(clParent);
	    this.setModal(setModal);
	    this.show();
	}
	
	/**
	 * Hiding clears the modal and always-on-top flags first, so a later start call applies its own
	 * settings to a non-modal, normal window.
	 */
	public void setVisible(boolean bVisible) {
		if (bVisible == false)
		{
			if (this.isModal())
			{
			    this.setModal(false);
			}
			if (this.isAlwaysOnTop())
			{
				this.setAlwaysOnTop(false);
			}
		}
		super.setVisible(bVisible);
	}

	/**
	 * Fixes the dialog at its constant size and places widgets by absolute coordinates. This works
	 * only because defineWindowsFields gave the content pane a null layout.
	 */
	public void resize() {

		// Define the windows size
		this.setPreferredSize(new Dimension(ProgressBarDialog_Width, ProgressBarDialog_Height));	//Width, Height
	    this.setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
		this.setLocationRelativeTo(m_clParentFrame);
	    this.setResizable(false);

	    // Calculate default dimensions
		int iWindowsWidth = ProgressBarDialog_Width - (Border_WindowsWidthCte * 2);
		int iWindowsHeight = ProgressBarDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);
	    
		// Set positions/sizes of objects
		int iX, iY, iWidth;
		iX = Border_HMarginCte;
		iY = Border_VMarginCte;

		iWidth = iWindowsWidth - (iX * 2);
		// Each row takes 50 pixels: a 20-pixel label, a 20-pixel bar, then 10 pixels of gap. From
		// a top margin V, row 0 has its label at V and its bar at V+20, and row 1 has its label at
		// V+50 and its bar at V+70.
		for (int iCount = 0; iCount < 2; iCount++) {
			m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, 20));
			iY += 20;
			m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, 20));
			iY += 30;
		}
		
			// Both buttons are aligned at right
		iX = iWindowsWidth - Button_WidthCte - Border_HMarginCte;
		iY =  iWindowsHeight - Button_HeightCte - Border_VMarginCte;
		m_CancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
		iX -= Button_WidthCte + Button_SeparatorCte;
		m_OkButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
		
	}

	
	/**
	 * The old value selects the row when it is an Integer; otherwise the row stays 0. Events such
	 * as Dialog_SetErrorDialog carry a String title in the old value, so they resolve to row 0 and
	 * pass the range check. For example firePropertyChange("Dialog_SetProgress", 1, 40) takes row
	 * 1's bar out of indeterminate mode and sets it to 40 of 100. Unknown names and payloads of
	 * the wrong type are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {				// Slots
		int iNumber = 0;
		String sTitle, sSentence;
		
		sTitle = sSentence = "";
		
		// Binary slots
		if (clEvent.getOldValue() instanceof Integer)
			iNumber = (int)clEvent.getOldValue();
		if((iNumber < m_CheckingLabelList.size()) ) {			// Check number range first
			JLabel clCheckLabel;
			JProgressBar clProgressBar;
	
			switch(clEvent.getPropertyName())
			{
			case "Dialog_SetText":
				if (clEvent.getNewValue() instanceof String)
				{
					clCheckLabel = m_CheckingLabelList.get(iNumber);
					// The HTML wrapper makes the label render the text in black;
					// Dialog_SetErrorText uses the same form in red.
					clCheckLabel.setText("<html><font color=black>" + (String)clEvent.getNewValue() + "</font></html>");
				}
				break;
			case "Dialog_SetErrorText":
				if (clEvent.getNewValue() instanceof String)
				{
					clCheckLabel = m_CheckingLabelList.get(iNumber);
					clCheckLabel.setText("<html><font color=red>" + (String)clEvent.getNewValue() + "</font></html>");
	
					}
				break;
			case "Dialog_SetErrorDialog":
				if (clEvent.getOldValue() instanceof String)
					sTitle = (String)clEvent.getOldValue();
				if (clEvent.getNewValue() instanceof String)
					sSentence = (String)clEvent.getNewValue();
				// showMessageDialog is modal, so this handler blocks until the user closes the
				// message box.
				JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.ERROR_MESSAGE);
				break;
			case "Dialog_SetInfoDialog":
				if (clEvent.getOldValue() instanceof String)
					sTitle = (String)clEvent.getOldValue();
				if (clEvent.getNewValue() instanceof String)
					sSentence = (String)clEvent.getNewValue();
				JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.INFORMATION_MESSAGE);
				break;
			case "Dialog_SetInde":
				if (clEvent.getNewValue() instanceof Boolean)
				{
					clProgressBar = m_CheckingProgressBarList.get(iNumber);
					clProgressBar.setIndeterminate((boolean)clEvent.getNewValue());
				}
				break;
			case "Dialog_SetProgress":
				if (clEvent.getNewValue() instanceof Integer)
				{
					clProgressBar = m_CheckingProgressBarList.get(iNumber);
					// A bar in indeterminate mode does not show its value, so a numeric update
					// first switches it to determinate.
					if (clProgressBar.isIndeterminate())
						clProgressBar.setIndeterminate(false);
					clProgressBar.setValue((int)clEvent.getNewValue());
				}
				break;
			case "Dialog_SetProgressText":
				if (clEvent.getNewValue() instanceof String)
				{
					clProgressBar = m_CheckingProgressBarList.get(iNumber);
					sSentence = (String)clEvent.getNewValue();
					// A non-empty string is painted over the bar. An empty string turns string
					// painting off instead, so the bar then shows no text at all.
					if (sSentence.isEmpty() == false)
					{
						if (clProgressBar.isStringPainted() == false)
							clProgressBar.setStringPainted(true);
						clProgressBar.setString(sSentence);
					}
					else
						clProgressBar.setStringPainted(false);
				}
				break;
			case "Dialog_SetProgressVisible":
				if (clEvent.getNewValue() instanceof Boolean)
				{
					m_CheckingLabelList.get(iNumber).setVisible((boolean)clEvent.getNewValue());
					m_CheckingProgressBarList.get(iNumber).setVisible((boolean)clEvent.getNewValue());
				}
				break;
			case "Dialog_SetOkButton":
				if (clEvent.getNewValue() instanceof Boolean)
				{
					// Enabling OK also disables Cancel and raises the window so the finished state
					// is seen. Disabling OK leaves Cancel as it was.
					boolean bSetting = (boolean)clEvent.getNewValue();
					m_OkButton.setEnabled(bSetting);													// Enable/disable OK button
					if (bSetting)
					{
						m_CancelButton.setEnabled(false);											// Disable Cancel Button
						setAlwaysOnTop(true);
					}
				}
				break;
			case "Dialog_PressOkButton":
				// Acts as if the user pressed OK: the caller receives Dialog_OkButton and the
				// dialog hides.
				if (clEvent.getNewValue() instanceof Boolean && (boolean)clEvent.getNewValue() == true) {
					m_clCallerSignal.firePropertyChange("Dialog_OkButton", false, true);
					setVisible(false);
				}
				break;
			case "Dialog_SetCancelButton":
				if (clEvent.getNewValue() instanceof Boolean)
				{
					m_CancelButton.setEnabled((boolean)clEvent.getNewValue());
				}
				break;
	
			case "Dialog_SetVisible":
				if (clEvent.getNewValue() instanceof Boolean) {
					setVisible((boolean)clEvent.getNewValue());
				}
				break;
	
			}
		}
		
	}
	
	/**
	 * A title-bar close only acts while Cancel is enabled, and then it behaves exactly like
	 * pressing Cancel.
	 */
	private WindowAdapter clCloseWindow = new WindowAdapter() {
	    public void windowClosing(WindowEvent clEvent) {
	    	if ((m_CancelButton != null) && (m_CancelButton.isEnabled()))
	    	{
	    		// Warn the caller that the dialog was cancelled
				m_clCallerSignal.firePropertyChange("Dialog_CancelButton", false, true);
				setVisible(false);
	    	}
	    }
	};

	/**
	 * Dispatches on the action commands set in defineWindowsFields. Both buttons notify the caller
	 * before hiding the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {
		String sActionName = clActionEvent.getActionCommand();
		
		System.out.println("Action performed : "+sActionName);
		
		switch(sActionName) {
		case "Cancel":
			// Warn the caller that the dialog was cancelled
			m_clCallerSignal.firePropertyChange("Dialog_CancelButton", false, true);
			setVisible(false);
			break;
		case "OK":
			// Warn the caller that the dialog was confirmed
			m_clCallerSignal.firePropertyChange("Dialog_OkButton", false, true);
			setVisible(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates both rows and both buttons on a JLayeredPane with no layout manager, so nothing has
	 * a size until resize sets the bounds. Bars range from 0 to 100, the scale that
	 * Dialog_SetProgress values use. Both buttons start disabled.
	 */
	private void defineWindowsFields() {

		// Create all fields
		m_clLayerPanel = new JLayeredPane();
		m_clLayerPanel.setLayout(null);
		
		for (int iCount = 0; iCount < 2; iCount++) {
			JLabel clLabel = new JLabel();
			m_clLayerPanel.add(clLabel);
			m_CheckingLabelList.add(clLabel);
	
			JProgressBar clProgressBar = new JProgressBar();
			clProgressBar.setMinimum(0);
			clProgressBar.setMaximum(100);
			m_clLayerPanel.add(clProgressBar);
			m_CheckingProgressBarList.add(clProgressBar);
		}

		m_CancelButton = new JButton();
		m_CancelButton.setText("Cancel");
		m_CancelButton.setActionCommand("Cancel");
		m_CancelButton.addActionListener(this);
		m_CancelButton.setEnabled(false);																// Disable Cancel Button
		m_clLayerPanel.add(m_CancelButton);
		m_OkButton = new JButton();
		m_OkButton.setText("OK");
		m_OkButton.setActionCommand("OK");
		m_OkButton.addActionListener(this);
		m_OkButton.setEnabled(false);																// Disable OK Button
		m_clLayerPanel.add(m_OkButton);

		// Set LayeredPane to content Window
	    this.setContentPane(m_clLayerPanel);
	    
	    
	    // Hide the second progress line by default
	    m_CheckingLabelList.get(1).setVisible(false);
	    m_CheckingProgressBarList.get(1).setVisible(false);
	}
}
