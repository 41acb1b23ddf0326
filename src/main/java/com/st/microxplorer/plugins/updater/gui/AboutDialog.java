/*
 * Shows a modal, fixed-size dialog with an icon, an HTML text holding the given version name and a
 * Close button. The constructor builds the components on a null-layout layered pane, then resize
 * gives each one absolute bounds and centres the dialog on the parent frame, and only then is the
 * dialog shown; clicking Close disposes it.
 */
package com.st.microxplorer.plugins.updater.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class AboutDialog extends JDialog implements GuiConstants, ActionListener  {

	private static final long serialVersionUID = -395953559496940495L;

	/**
	 * Dialog dimension constants
	 */
	private static final int CheckUpdateDialog_Width = 400;
	private static final int CheckUpdateDialog_Height = 200;
	
	private Frame m_clParentFrame;

    private JLayeredPane m_clLayerPanel;
	
	private JLabel m_IconUpdaterLabel;
	private JLabel m_PresentationLabel;
	private JButton m_CloseButton;
	
	
	public AboutDialog(final Object clParent, final Frame clParentFrame, final String sVersionName) {
		super(clParentFrame, "About STM32Cube Updater", true);
		
		m_clParentFrame = clParentFrame;
		
		// Must run before resize, which sets bounds on the labels and button created here and
		// would fail on null fields.
		defineWindowsFields(sVersionName);
		
		resize();
		// Because the dialog is modal, this call blocks until the dialog is disposed.
		setVisible(true);
	}

	public void resize() {
		setPreferredSize(new Dimension(CheckUpdateDialog_Width, CheckUpdateDialog_Height));
		setSize(CheckUpdateDialog_Width, CheckUpdateDialog_Height);
		setLocationRelativeTo(m_clParentFrame);
		setResizable(false);

		// Usable area: 400 - 8 = 392 wide and 200 - 34 = 166 high.
		int iWindowsWidth = CheckUpdateDialog_Width - (Border_WindowsWidthCte * 2);
		int iWindowsHeight = CheckUpdateDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);
		
		int iX = Border_HMarginCte;
		int iY = Border_VMarginCte;
		int iHeigth = 60;
		m_IconUpdaterLabel.setBounds(new Rectangle(iX, iY, iHeigth, iHeigth));

		int iX2 = (iWindowsWidth - Button_WidthCte)/2;
		// The button sits at x = (392 - 100) / 2 = 146 and y = 166 - 35 = 131.
		int iY2 = iWindowsHeight - (Button_HeightCte + Border_VMarginCte);
		m_CloseButton.setBounds( iX2, iY2, Button_WidthCte, Button_HeightCte);

		iX = iX + iHeigth + Border_HMarginCte;
		// The text fills the space right of the icon: x = 80, width = 392 - 20 - 70 = 302, height
		// = 131 - 20 = 111.
		int iWidth = iWindowsWidth - (Border_HMarginCte * 2) - (iHeigth + Border_HMarginCte);
		iHeigth = iY2 - (Border_VMarginCte + iY);
		m_PresentationLabel.setBounds(new Rectangle(iX, iY, iWidth, iHeigth));
	}

	@Override
	public void actionPerformed(final ActionEvent clActionEvent) {
		if (clActionEvent.getActionCommand().equals(Button_CloseCte)) {
			dispose();
		} 
	}
	
	/**
	 * Create all fields on Main Windows
	 */
	private void defineWindowsFields(final String sVersionName) {
		m_clLayerPanel = new JLayeredPane();
		// With no layout manager, components show only with the bounds that resize gives them.
		m_clLayerPanel.setLayout(null);
		
		/**
		 * Updater Image
		 */
		m_IconUpdaterLabel = new JLabel(new ImageIcon(AboutDialog.class.getResource("update_manager.png")));
		m_clLayerPanel.add(m_IconUpdaterLabel);

		/**
		 * Presentation text
		 */
		m_PresentationLabel = new JLabel();
		m_PresentationLabel.setText(
				"<html>" +
				"<b><font size = +2>STM32Cube Updater</font></b>" + "<br><br>" + "Version : " + sVersionName + "<br><br>" +
				"<b>Copyright (c) 2010-2014 Example Vendor</b>" +
				"</html>");
		m_clLayerPanel.add(m_PresentationLabel);

		m_CloseButton = new JButton();
		m_CloseButton.setText(Button_CloseCte);
		// This is the value that actionPerformed compares against before disposing the dialog.
		m_CloseButton.setActionCommand(Button_CloseCte);
	    m_CloseButton.addActionListener(this);
        m_clLayerPanel.add(m_CloseButton);
        
		setContentPane(m_clLayerPanel);
	}

}
