/*
 * Shows a compact 72 by 24 pixel status panel with one label above one progress bar, for embedding
 * in another container. It is hidden when constructed and shown by startProgressBar. After that it
 * reacts to the same property-change event names as ProgressBarDialog, but only to events
 * addressed to row 0 and only for bar state and visibility.
 */
package com.st.microxplorer.plugins.updater.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressBarPanel extends JPanel implements GuiConstants, PropertyChangeListener {

	private static final long serialVersionUID = -3955943559496540495L;

	/** Windows constants */
	private static final int		ProgressBarPanel_WidthCte = 72;
	private static final int		ProgressBarPanel_HeightCte = 24;
	private static final int		ProgressBarPanel_BorderCte = 4;
	/**
	 * 4 + 4 + 1 gives a 9-pixel height, shared by the bar and its two padding labels.
	 */
	private static final int		ProgressBar_HeightCte = 4 + ProgressBarPanel_BorderCte + 1;
	private static final String		ProgressBar_NameCte = "Checking ...";
	

	/** Windows Panel */
	private JLabel					m_CheckingLabel;
	private JProgressBar 			m_CheckingProgressBar;
	
	// Caller Signals/slots
	private PropertyChangeSupport	m_clCallerSignal = new PropertyChangeSupport(this);

	/**
	 * The parent object is cast to PropertyChangeListener and registered on m_clCallerSignal;
	 * passing anything else throws ClassCastException.
	 */
	public ProgressBarPanel(Object clParent) {
	    
		// Caller signals/slots
	    m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);

		defineWindowsFields();
		this.setVisible(false);
	}

	public void initProgressBar(String sProgressTitle) {
		m_CheckingLabel.setText(sProgressTitle);
		m_CheckingProgressBar.setIndeterminate(true);		
	}
	
	/**
	 * Resets the label and sets the bar spinning before making the panel visible.
	 */
	public void startProgressBar(Component clParent, String sProgressTitle) {
		initProgressBar(sProgressTitle);
		
	    // Display the panel
	    this.setVisible(true);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {				// Slots
		// Starting at -1 means any event whose old value is not an Integer is ignored. Only row 0
		// is handled because the panel has a single bar, so events meant for a dialog's second row
		// have no effect here.
		int iNumber = -1;
		
		if (clEvent.getOldValue() instanceof Integer)
			iNumber = (int)clEvent.getOldValue();
		if(iNumber == 0) {													// Handled 0 progress bar only
			switch(clEvent.getPropertyName())
			{
			case "Dialog_SetInde":
				if (clEvent.getNewValue() instanceof Boolean)
				{
					m_CheckingProgressBar.setIndeterminate((boolean)clEvent.getNewValue());
				}
				break;
			case "Dialog_SetProgress":
				if (clEvent.getNewValue() instanceof Integer)
				{
					if (m_CheckingProgressBar.isIndeterminate())
						m_CheckingProgressBar.setIndeterminate(false);
					m_CheckingProgressBar.setValue((int)clEvent.getNewValue());
				}
				break;
			// With a single row, hiding the row and hiding the panel are the same, so both names
			// toggle the whole panel.
			case "Dialog_SetProgressVisible":
			case "Dialog_SetVisible":
				this.setVisible((boolean)clEvent.getNewValue());
				break;

			}
		}
	}

	private void defineWindowsFields() {

		// Change Layout to non layered.
		this.setLayout(new BorderLayout(2, 1));
		this.setPreferredSize(new Dimension(ProgressBarPanel_WidthCte, ProgressBarPanel_HeightCte));
		this.setMaximumSize(new Dimension(ProgressBarPanel_WidthCte, ProgressBarPanel_HeightCte));

		// Create all fields
		
		// Define ProgressBar Width
		int iWidth = ProgressBarPanel_WidthCte - (2 * ProgressBarPanel_BorderCte);
		
		// Title Label
		m_CheckingLabel = new JLabel("Checking ...");
		m_CheckingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The label uses the panel's own font, two points smaller, to fit the 24-pixel height.
		Font clFont = new Font(getFont().getFontName(), getFont().getStyle(), getFont().getSize() - 2);
		m_CheckingLabel.setFont(clFont);
		this.add(m_CheckingLabel, BorderLayout.NORTH);
		
		// Empty labels to the east and west act as 4-pixel spacers around the bar in the centre.
		JLabel clEastLabel = new JLabel();
		clEastLabel.setPreferredSize(new Dimension(ProgressBarPanel_BorderCte, ProgressBar_HeightCte));
		this.add(clEastLabel, BorderLayout.EAST);
		
		JLabel clWestLabel = new JLabel();
		clWestLabel.setPreferredSize(new Dimension(ProgressBarPanel_BorderCte, ProgressBar_HeightCte));
		this.add(clWestLabel, BorderLayout.WEST);
		
		m_CheckingProgressBar = new JProgressBar();
		m_CheckingProgressBar.setMinimum(0);
		m_CheckingProgressBar.setMaximum(100);
		m_CheckingProgressBar.setPreferredSize(new Dimension(iWidth, ProgressBar_HeightCte));
		this.add(m_CheckingProgressBar, BorderLayout.CENTER);
		
		
	}
}
