package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Note;
import com.st.microxplorer.plugins.updater.xml.PackComponent;
import com.st.microxplorer.plugins.updater.xml.Software;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class NewObjectManagerPanel extends JPanel implements GuiConstants, EngineConstants, UpdtXmlConstants, PropertyChangeListener
{
	private static final long serialVersionUID = -3955943559496940495L;
	private static final int TabColumn_CheckBoxCte			= 0;
	private static final int TabColumn_DescriptionCte		= 1;
	private static final int TabColumn_ActualValueCte		= 2;
	private static final int TabColumn_NewValueCte			= 3;
	private static final int TabColumn_WidthCte				= 4;
	private static final int Percent_NotesHeigthCte			= 18;
	private static final String TabHeader_CheckBoxCte		= "";
	private static final String TabHeader_DescriptionCte	= "<html><b><center>Description</center></b></html>";
	private static final String TabHeader_ActualVersionCte	= "<html><b>Installed Version</b></html>";
	private static final String TabHeader_NewVersionCte		= "<html><b>Available Version</b></html>";
	private JLabel m_DescriptionLabel;
	// Contains the View on the Table to display new Library elements
	private JScrollPane m_clUpdateTreeView;
	// Contains the label and text of the selected object
	private JScrollPane m_clUpdateTextView;
	// Contains the view for the text of the selected object when they are on Html format
	private JScrollPane m_clUpdateHtmlView;
	// TextArea to display Technical Notes in Txt format
	private JTextArea m_clUpdateTextArea;
	// EditorPane to display Technical Notes in Html format
	private JEditorPane m_clUpdateHtmlEditor;
	//Contain a TabbedPane to display 2 Html Technical Notes (Release and Patch)
	private JTabbedPane m_clUpdateTabPanel;
	//Contain one panel to display the Release Technical Note when there is a Patch one
	private JScrollPane m_clUpdateTabReleaseView;
	//Contain one panel to display the Patch Technical Note when there is a release one
	private JScrollPane m_clUpdateTabPatchView;
	//Html Editor for Release Technical Notes
	private JEditorPane m_clUpdateTabReleaseEditor;
	//Html Editor for Patch Technical Notes
	private JEditorPane m_clUpdateTabPatchEditor;
	// table to display New Object Library (FW & BSP)
	private JTable m_clNewLibTable;
	// Table model to display New Object Library
	private NewLibTabModel m_clNewLibTableModel;
	// Selected Row color
	private Color m_clSelectedColor;
	// Selected Row
	private int m_iSelectedRow;
	// Family filter (empty for all families)
	private String m_sFamilyFilter = "";
	// Object containing the Actual Configuration based on the Version.xml file
	private ComputerFile m_clComputer = null;
	// Object containing the Information about the new released Packages
	private UpdaterFile m_clPackages = null;
	// Information from the Ini Files
	private ParameterSetting m_clIniFileInfo = null;
	// Signal to be sent to the "caller" of the updater
	private PropertyChangeSupport m_clCallerSignal;
	// Path of the updater installation
	private String m_sUpdaterPathName = "";
	
	// List of Elements to be displayed on new Table built
	private List<NewLibTableRow> m_clNewLibTableRowList;
	// Type of Display
	private int m_iDisplayFwPacks = Updater_DisplayMxFwPacksDefault;

	/**
	 * Constructor called by the "upper" level
	 * 
	 * @param clParent
	 * @param sFamilyFilter
	 */
	public NewObjectManagerPanel(Object clParent, String sFamilyFilter)
	{
		m_clNewLibTableRowList = new ArrayList<NewLibTableRow>();
		m_clNewLibTableModel = new NewLibTabModel();
		m_sUpdaterPathName = System.getProperty("user.home")+"/.stm32cubemx/plugins/updater/";
		m_sFamilyFilter = sFamilyFilter;
		// Selected Row Color
		m_clSelectedColor = new Color(225,231,253);	
		// No Row Selected
		m_iSelectedRow = -1;
		m_clCallerSignal = new PropertyChangeSupport(this);
		// The parent must implement PropertyChangeListener or this cast throws; it receives
		// NewObject_AtLeastOneSelected events.
		m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener)clParent);
		defineWindowsFields();
	}


	/**
	 * Start the analysis of the Object Library 
	 * 
	 * @param clIniFileInfo
	 * @param clComputer
	 * @param clPackages
	 */
	public void startCheckObjectLibrary(ParameterSetting clIniFileInfo, ComputerFile clComputer, UpdaterFile clPackages)
	{
		m_clComputer = clComputer;
		m_clPackages = clPackages;
		m_clIniFileInfo = clIniFileInfo;
		// Values from the ini file override the default home path and the display mode 1.
		m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path", "UpdaterPath", m_sUpdaterPathName);
		m_iDisplayFwPacks = m_clIniFileInfo.getProperty("Options", "DisplayFwPacks", Updater_DisplayMxFwPacksDefault);
		// Display Table
		updateTableView();
	}
	
	
	/**
	 * Returns the List of the Selected object for the update
	 * 
	 * @return
	 */
	public List<Object> getSelectedList()
	{
		return m_clNewLibTableModel.getSelectedList();
	}
	
	
	/**
	 * Check if 1 object is selected
	 * @return
	 */
	public boolean isAtLeastOneSelected()
	{
		return m_clNewLibTableModel.isAtLeastOneSelected();
	}
	
	
	/**
	 * Set the new sizes of the different elements
	 * when the parent windows is resized
	 */
	@Override
	public void resize(Dimension clDimension)
	{
		int iX				= 0;
		int iY				= 0;
		int iWindowsWidth	= (int)clDimension.getWidth();
		int iWindowsHeight	= (int)clDimension.getHeight();
		// A zero size is ignored so the components are not laid out with zero height.
		if(iWindowsWidth != 0 && iWindowsHeight != 0)
		{
			//Panel to display Technical Notes
			int iWidth = iWindowsWidth;
			// The notes area takes the bottom 18 percent of the height; the 20 pixel label sits
			// just above it and the table fills the rest.
			int iHeight2 = Math.round((iWindowsHeight*Percent_NotesHeigthCte)/100);
			int iY2 = iWindowsHeight - iHeight2;
			m_clUpdateTextView.setBounds(iX,iY2,iWidth,iHeight2);
			m_clUpdateHtmlView.setBounds(iX,iY2,iWidth,iHeight2);
			iY2 -= 20;
			m_DescriptionLabel.setBounds(iX, iY2, iWidth, 20);
			// The tabbed pane covers both the label and the notes area, which gives its tab row
			// the same 20 pixels.
			m_clUpdateTabPanel.setBounds(iX, iY2, iWidth, iHeight2+20);
			//Panel to display Objects Tree
			int iHeight = iY2 - iY;
			m_clUpdateTreeView.setBounds(iX,iY, iWidth, iHeight);
			int iWidth2 = 40;
			m_clNewLibTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setPreferredWidth(iWidth2);
			// After the 40 pixel check box column, the width is split into fifths: three for the
			// description and one for each version column.
			iWidth2 = (iWidth-iWidth2)/5;
			m_clNewLibTable.getColumnModel().getColumn(TabColumn_DescriptionCte).setPreferredWidth(iWidth2*3);
			m_clNewLibTable.getColumnModel().getColumn(TabColumn_ActualValueCte).setPreferredWidth(iWidth2);
			m_clNewLibTable.getColumnModel().getColumn(TabColumn_NewValueCte).setPreferredWidth(iWidth2);
	        m_clNewLibTable.setRowHeight(40);  
		}
	}


	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
	}
	
	
	/**
	 * Defines the Table used to display the New Objects available with sizes comparisons
	 * 
	 */
	private void defineWindowsFields()
	{
		setLayout(null);

		// Table to display List
		m_clNewLibTable = new JTable(m_clNewLibTableModel);
		m_clNewLibTable.setShowGrid(false);
		m_clNewLibTable.setIntercellSpacing(new Dimension(0, 0));
        m_clNewLibTable.setShowVerticalLines(false);
        m_clNewLibTable.setRowSelectionAllowed(true);
		m_clNewLibTable.getTableHeader().setResizingAllowed(false);
		m_clNewLibTable.getTableHeader().setReorderingAllowed(false);
		for(int iCount = 0; iCount < TabColumn_WidthCte; iCount++)
		{
			m_clNewLibTable.getColumnModel().getColumn(iCount).setCellRenderer(new NewLibCellRenderer());
		}
		m_clNewLibTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellRenderer(new CheckBoxCellRenderer());
		// The check box column overrides the text renderer set in the loop above, so this order
		// must stay.
		m_clNewLibTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellEditor(new CheckBoxCellEditor());
		TableCellRenderer clRendererFromHeader = m_clNewLibTable.getTableHeader().getDefaultRenderer();
		JLabel clHeaderLabel = (JLabel) clRendererFromHeader;
		// The table header's shared default renderer is cast to JLabel to center the header text.
		clHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// TABLE Display
		m_clUpdateTreeView = new JScrollPane(m_clNewLibTable);
		m_clUpdateTreeView.setBorder(new EtchedBorder());
		add(m_clUpdateTreeView);
		m_DescriptionLabel = new JLabel("Technical Description");
		add(m_DescriptionLabel);
		m_clUpdateTextArea = new JTextArea();
		m_clUpdateTextArea.setFont(getFont());
		m_clUpdateTextArea.setLineWrap(true);
		m_clUpdateTextArea.setWrapStyleWord(true);
		m_clUpdateTextArea.setEditable(false);
		m_clUpdateTextView = new JScrollPane(m_clUpdateTextArea);
		m_clUpdateTextView.setBorder(new EtchedBorder());
		add(m_clUpdateTextView);
		m_clUpdateHtmlEditor = new JEditorPane();
		m_clUpdateHtmlEditor.setEditable(false);
		m_clUpdateHtmlView = new JScrollPane(m_clUpdateHtmlEditor);
		m_clUpdateHtmlView.setBorder(new EtchedBorder());
		m_clUpdateHtmlView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		m_clUpdateHtmlView.setVisible(false);
		add(m_clUpdateHtmlView);
		m_clUpdateTabReleaseEditor = new JEditorPane();
		m_clUpdateTabReleaseEditor.setEditable(false);
		m_clUpdateTabReleaseView = new JScrollPane(m_clUpdateTabReleaseEditor);
		m_clUpdateTabReleaseView.setBorder(new EtchedBorder());
		m_clUpdateTabReleaseView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		m_clUpdateTabPatchEditor = new JEditorPane();
		m_clUpdateTabPatchEditor.setEditable(false);
		m_clUpdateTabPatchView = new JScrollPane(m_clUpdateTabPatchEditor);
		m_clUpdateTabPatchView.setBorder(new EtchedBorder());
		m_clUpdateTabPatchView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_clUpdateTabPanel = new JTabbedPane();
        // Right-to-left places the tabs on the right side.
        m_clUpdateTabPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        m_clUpdateTabPanel.add("Patch", m_clUpdateTabPatchView);
        m_clUpdateTabPanel.add("Release", m_clUpdateTabReleaseView);
        m_clUpdateTabPanel.setVisible(false);
        add(m_clUpdateTabPanel);
	}
	
	
	/**
	 * Rebuilds the table rows from the installed and available objects
	 */
	private void updateTableView()
	{
		boolean bSoftDownLoadWait = false;
		Firmware clFirmware = null;
		m_clNewLibTableRowList.clear();
		// Any open check box edit is canceled before the rows are replaced so the editor does not
		// write into a row that no longer exists.
		if (m_clNewLibTable.getCellEditor() != null)
		{
		    m_clNewLibTable.getCellEditor().cancelCellEditing();
		}
		// Database Release
		String sDatabaseRelease = m_clComputer.getDefaultDataBaseRelease();
		// Comparison of the current Software and the corresponding installed data base 
		if (m_sFamilyFilter.isEmpty() == true || m_sFamilyFilter.equals("SW"))
		{
			// check if the installed one is available on the new Install Package List
			Software clCurrentSoftware = m_clComputer.getSoftware();
			if (clCurrentSoftware != null)
			{
				Software clAvailableSoftware = m_clPackages.getFirstSoftware(clCurrentSoftware.getSoftwareName());
				if (clAvailableSoftware != null)
				{
					if (clCurrentSoftware.getSoftwareName().equals("MX"))
					{
						m_clNewLibTableRowList.add(new NewLibTableRow("STM32CubeMX Releases"));
					}
					else
					{
						m_clNewLibTableRowList.add(new NewLibTableRow("STM32CubeUpdater Releases"));
					}
					// Is the Actual Software Component waiting for a New Download (after a STM32Cube Reset)
					if(m_clIniFileInfo.getProperty("ReStart", "SoftCopy", Default_SoftCopyCte) == SoftCopy_CopyCte)
					{
						bSoftDownLoadWait = true;
					}
					// Comparison between the actual version of the software and the new available one
					NewLibTableRow clNewLibTableRow = new NewLibTableRow(clCurrentSoftware, clAvailableSoftware, bSoftDownLoadWait);
					m_clNewLibTableRowList.add(clNewLibTableRow);
				}
			}
		}
		
		// ALL Firmware Packages
		if (m_sFamilyFilter.isEmpty() == true)
		{
			NewLibTableRow clNewLibTableRow = null;  
			List<Firmware> clFirmwareList = null;
			List<String> sFamilyList = new ArrayList<String>();
			clFirmwareList = m_clPackages.getFirmwareList();
			// Loop on all families
			for (Firmware clFirmwareLoop : clFirmwareList)
			{
				String sFamily = clFirmwareLoop.getFamily();
				// Family Search
				if (sFamilyList.contains(sFamily) == false)
				{
					// Save the family
					sFamilyList.add(sFamily);
					// Add family in the List
					m_clNewLibTableRowList.add(new NewLibTableRow("STM32Cube"+sFamily+" Releases"));
					// Search all corresponding releases
					for (Firmware clFirmwareInLoop : clFirmwareList)
					{
						if (clFirmwareInLoop.getFamily().equals(sFamily) == true && clFirmwareInLoop.isStatusActive() == true)
						{
							// DisplayFwPacks 0 shows every active pack, 1 only those in the
							// supported database list for the installed release, 2 only those in
							// its database list.
							if(m_iDisplayFwPacks == Updater_DisplayAllFwPacks
							|| (m_iDisplayFwPacks == Updater_DisplayMxSupportedFwPacks && clFirmwareInLoop.isOnSupportedDataBaseList(sDatabaseRelease) == true)
							|| (m_iDisplayFwPacks == Updater_DisplayMxCurrentFwPacks && clFirmwareInLoop.isOnDataBaseList(sDatabaseRelease) == true))
							{
								// The installed firmware is matched by release name only, so it
								// may be null when that release is not installed.
								clFirmware = m_clComputer.getFirmware(clFirmwareInLoop.getReleaseName());
								// Extract the installed Firmware corresponding to the 
								// latest packaged released one
								// This comparison is performed using only the ReleaseName
								clNewLibTableRow = new NewLibTableRow(clFirmware, clFirmwareInLoop);
								m_clNewLibTableRowList.add(clNewLibTableRow);
							}
						}
					}
				}
			}			
		}
		else // Specific Family
		{
			// Selected Family Packages
			List<Firmware> clFirmwareList = m_clPackages.getFirmwareList(m_sFamilyFilter);
			// A title row is added only when the family has packs, even if none of them pass the
			// filters below.
			if (clFirmwareList.isEmpty() == false)
			{
				// Add a String to precise that the following element is related to a Firmware Package
				m_clNewLibTableRowList.add(new NewLibTableRow("Firmware Packages"));
				// Add the corresponding Release
				for (Firmware clFirmwareInLoop : clFirmwareList)
				{
					if (clFirmwareInLoop.isStatusActive() == true)
					{
						if(m_iDisplayFwPacks == Updater_DisplayAllFwPacks
						|| (m_iDisplayFwPacks == Updater_DisplayMxSupportedFwPacks && clFirmwareInLoop.isOnSupportedDataBaseList(sDatabaseRelease) == true)
						|| (m_iDisplayFwPacks == Updater_DisplayMxCurrentFwPacks && clFirmwareInLoop.isOnDataBaseList(sDatabaseRelease) == true))
						{
							clFirmware = m_clComputer.getFirmware(clFirmwareInLoop.getReleaseName());
							NewLibTableRow clNewLibTableRow = new NewLibTableRow(clFirmware, clFirmwareInLoop);
							m_clNewLibTableRowList.add(clNewLibTableRow);
						}
					}
				}
			}
			// Selected Family Snippets
			List<PackComponent> clSnippetList = m_clPackages.getSnippetList(m_sFamilyFilter);
			if (clSnippetList.isEmpty() == false)
			{
				// Add a String to precise that the following element is related to a Snippet Package
				m_clNewLibTableRowList.add(new NewLibTableRow("Snippets Packages"));
				// Add the corresponding Release
				for (PackComponent clSnippetInLoop : clSnippetList)
				{
					if (clSnippetInLoop.isStatusActive() == true)
					{
						PackComponent clSnippet = m_clComputer.getSnippet(clSnippetInLoop.getReleaseName());
						NewLibTableRow clNewLibTableRow = new NewLibTableRow(clSnippet, clSnippetInLoop);
						m_clNewLibTableRowList.add(clNewLibTableRow);
					}
				}
			}
		}
		m_clNewLibTableModel.addAll(m_clNewLibTableRowList);
		// Rebuilding clears the selected row and empties the notes text, showing the text view.
		m_iSelectedRow = -1;
		m_clUpdateTextArea.selectAll();
		m_clUpdateTextArea.replaceSelection("");
		m_clUpdateTabPanel.setVisible(false);
		m_clUpdateHtmlView.setVisible(false);
		m_clUpdateTextView.setVisible(true);
	}
	
	
	/**
	 * Returns the text associated with a value
	 * 
	 * @param fValue
	 * @return
	 */
	private String valueString(float fValue)
	{
		// Decimal units are used: 1500000 gives "1.5 MB", 2345 gives "2.35 KB", 999 gives "999.0
		// B".
		String	sFinalText	= "";
		String	sUnit		= "B";
		long	lMDivider	= 1000000;
		long	lKDivider	= 1000;
		
		if (fValue >= lMDivider)
		{
			// Multiplying by 100 before rounding keeps two decimals.
			fValue		= Math.round(100*fValue/lMDivider)/(float)100;
			sFinalText	= fValue + " M"+sUnit;
		}
		else
		{
			if (fValue >= lKDivider)
			{
				fValue		= Math.round(100*fValue/lKDivider)/(float)100;
				sFinalText	= fValue + " K"+sUnit;
			}
			else
			{
				fValue		= Math.round(100*fValue)/(float)100;
				sFinalText	= fValue + " "+sUnit;
			}
		}
		return sFinalText;
	}
	
	
	/**
	 * Returns the corresponding line color
	 * 
	 * @param iRow
	 * @return
	 */
	private Color getRowColor(int iRow)
	{
		Color clColor = Color.lightGray;
		
		// Rows past the end of the list and title rows are drawn light gray; object rows use the
		// selection color or the panel background.
		if (iRow < m_clNewLibTableRowList.size())
		{
			NewLibTableRow clNewLibTableRow = m_clNewLibTableRowList.get(iRow);
			if (clNewLibTableRow.isString() == false)
			{
				if (m_iSelectedRow != -1 && iRow == m_iSelectedRow)
				{
					clColor = m_clSelectedColor;
				}
				else
				{
					clColor = getBackground();
				}
			}
		}	
		return clColor;
	}
	
	
	/**
	 * Class containing the informations associated to 1 line of the Table List
	 * 4 types of objects are available : 
	 * - 1 software configuration
	 * - 1 Firmware Pack
	 * - 1 Driver/Snippet/Document/BSP/Tools
	 * - Comments in a String format 
	 * 
	 *
	 */
	private class NewLibTableRow
	{
		// Actual Software
		private Software	m_clActualSoftware	= null;
		// New Software
		private Software	m_clNewSoftware		= null;
		// Actual Firmware
		private Firmware	m_clActualFirmware	= null;
		// New Firmware
		private Firmware	m_clNewFirmware		= null;
		// Actual Component
		private PackComponent	m_clActualComponent	= null;
		// New Component
		private PackComponent	m_clNewComponent	= null;
		// String Comment
		private String		m_sComment 		= "";
		// True when the installed version is the same as the new one (no selection possible)
		private boolean		m_bSame				= false;
		// Used to manage the Warning Label "The installed version is waiting for its download...  
		private boolean		m_bSoftDownloadWait	= false;
		// List of Technical Notes 
		private List<String> 		m_sNoteList		= new ArrayList<String>(); 
	   
		
		/**
		 * Firmware Object Constructor
		 * 
		 * @param clActualFirmware
		 * @param clNewFirmware
		 */
		private NewLibTableRow(Firmware clActualFirmware, Firmware clNewFirmware)
		{
			m_clActualFirmware = clActualFirmware;
			m_clNewFirmware    = clNewFirmware;
			// No Object is selected at initiation for the Update
			m_clNewFirmware.setSelectedForUpdate(false);
			// export type "" & no note
			m_clNewFirmware.setDownloadType(DownLoadType_None);
			// A row whose installed release and patch already match keeps download type 0 and
			// cannot be selected.
			m_bSame = m_clNewFirmware.isSameReleasePatch(m_clActualFirmware);
			if(m_bSame == false)
			{
				// Same release already installed: only the patch is needed
				if(m_clActualFirmware != null  && m_clNewFirmware.isSameRelease(m_clActualFirmware) == true)
				{
					// export type to "Patch"
					m_clNewFirmware.setDownloadType(DownLoadType_Patch);
				}
				else
				{
					// export type to "Release" (at least Release or Release+Notes)
					m_clNewFirmware.setDownloadType(DownLoadType_Release);
					// Download on Patch is available
					if(m_clNewFirmware.getPatchName().isEmpty() == false)
					{
						// export type to "All"
						m_clNewFirmware.setDownloadType(DownLoadType_Release | DownLoadType_Patch);
					}
				}
			}
		}

		
		/**
		 * Driver/Snippet/Document/BSP/Tools Objects Constructor
		 * 
		 * @param clActualComponent
		 * @param clNewComponent
		 */
		private NewLibTableRow(PackComponent clActualComponent, PackComponent clNewComponent)
		{
			m_clActualComponent = clActualComponent;
			m_clNewComponent    = clNewComponent;
			// No Object is selected at initiation for the Update
			m_clNewComponent.setSelectedForUpdate(false);
			// export type "" & no note
			m_clNewComponent.setDownloadType(DownLoadType_None);
			m_bSame = m_clNewComponent.isSameReleasePatch(m_clActualComponent);
			if(m_bSame == false)
			{
				// Same release already installed: only the patch is needed
				if(m_clActualComponent != null  && m_clNewComponent.isSameRelease(m_clActualComponent) == true)
				{
					// export type to "Patch"
					m_clNewComponent.setDownloadType(DownLoadType_Patch);
				}
				else
				{
					// export type to "Release" (at least Release or Release+Notes)
					m_clNewComponent.setDownloadType(DownLoadType_Release);
					// Download on Patch is available
					if(m_clNewComponent.getPatchName().isEmpty() == false)
					{
						// export type to "All"
						m_clNewComponent.setDownloadType(DownLoadType_Release | DownLoadType_Patch);
					}
					
				}
			}
	   }
		
		
		/**
		 * Software Object Constructor
		 * 
		 * @param clActualSoftware
		 * @param clNewSoftware
		 */
		private NewLibTableRow(Software clActualSoftware, Software clNewSoftware, boolean bSoftDownloadWait)
		{
			m_clActualSoftware = clActualSoftware;
			m_clNewSoftware    = clNewSoftware;
			m_bSoftDownloadWait= bSoftDownloadWait;
			// No Object is selected at initiation for the Update
			m_clNewSoftware.setSelectedForUpdate(false);
			// export type "" & no note
			m_clNewSoftware.setDownloadType(DownLoadType_None);
			// While a software download is pending after a restart, the row is forced to "same" so
			// its check box cannot be ticked.
			if(m_bSoftDownloadWait == false)
			{
				m_bSame = m_clNewSoftware.isSameReleasePatch(m_clActualSoftware);
			}
			else
			{
				//Simulated to prevent any selection
				m_bSame = true;
			}
			// Software rows never get type 3: only release or patch, without adding the patch to a
			// release download.
			if(m_bSame == false)
			{
				// Same release already installed: only the patch is needed
				if(m_clActualSoftware != null  && m_clNewSoftware.isSameRelease(m_clActualSoftware) == true)
				{
					// export type to "Patch"
					m_clNewSoftware.setDownloadType(DownLoadType_Patch);
				}
				else
				{
					// export type to "Release" (at least Release or Release+Notes)
					m_clNewSoftware.setDownloadType(DownLoadType_Release);
				}
			}
		}
		
		
		/**
		 * String Constructor
		 * 
		 * @param sComment
		 */
		private NewLibTableRow(String sComment)
		{
			m_sComment = sComment;
		}
		
		
		/**
		 * Returns true if the object contains a software configuration
		 * @return
		 */
		public boolean isSoftConfig()
		{
			return m_clNewSoftware != null;
		}
		

		/**
		 * Returns true if the object contains a Firmware
		 * @return
		 */
		public boolean isFirmware()
		{
			return m_clNewFirmware != null;
		}
		

		/**
		 * Returns true if the object contains a Driver/Snippet/Document/BSP/Tools
		 * @return
		 */
		public boolean isComponent()
		{
			return m_clNewComponent != null;
		}
		
		
		/**
		 * Returns true if the object contains a String
		 * @return  
		 */
		public boolean isString()
		{
			return m_clNewSoftware == null && m_clNewFirmware == null && m_clNewComponent == null;
		}
		
		
		/**
		 * Returns true if the actual version corresponds to the latest available 
		 * @return
		 */
		public boolean isSameReleasePatch()
		{
			return m_bSame;
		}

		
		/**
		 * Return true if a new download has to be done after the STM32Cube Updater reset
		 * @return
		 */
		public boolean isNewDownloadWait()
		{
			return m_bSoftDownloadWait;
		}
		
		
		/**
		 * Returns the "selected" status of the object
		 * @return
		 */
		public boolean isSelectedForUpdate()
		{
			if(isSoftConfig() == true)
			{
				return m_clNewSoftware.isSelectedForUpdate();
			}
			if(isFirmware() == true)
			{
				return m_clNewFirmware.isSelectedForUpdate();
			}
			if(isComponent() == true)
			{
				return m_clNewComponent.isSelectedForUpdate();
			}
			return false;
		}
		
		
		/**
		 * Set the "selected" status of the object
		 * 
		 * @param bSelected
		 */
		public void setSelectedForUpdate(boolean bSelected)
		{
			if(isSoftConfig() == true)
			{
				m_clNewSoftware.setSelectedForUpdate(bSelected);
			}
			if(isFirmware() == true)
			{
				m_clNewFirmware.setSelectedForUpdate(bSelected);
			}
			if(isComponent() == true)
			{
				m_clNewComponent.setSelectedForUpdate(bSelected);
			}
		}
		
		
		/**
		 * Returns the new object of the row or null for a String row
		 */
		public Object getSelectedObject()
		{
			if(isSoftConfig() == true)
			{
				return m_clNewSoftware;
			}
			if(isFirmware() == true)
			{
				return m_clNewFirmware;
			}
			if(isComponent() == true)
			{
				return m_clNewComponent;
			}
			return null;
		}
		  
		
		/**
		 * Returns the corresponding information to be displaed on the table row
		 * The table's Structure is :
		 * - CheckBox (Selection for download)
		 * - Description (Text Type / text begins with Object presentation)
		 * - Installed version
		 * - Latest available version
		 * 
		 * @param iRowIndex
		 * @param iColumnIndex
		 * @return
		 */
		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{
			switch (iColumnIndex)
			{
			// CheckBox -> "this"
			case TabColumn_CheckBoxCte:
				if(isString() == false)
				{
					return this;
				}
				break;
			// DescriptionCte	
			case TabColumn_DescriptionCte:
			// ActualValueCte
			case TabColumn_ActualValueCte:
			// NewValueCte
			case TabColumn_NewValueCte:
				return commentVersion(iRowIndex,iColumnIndex);
			default:
				break;
			}
			return "";
		}
		
		
		/**
		 * Returns the list of the Technical Notes
		 * The notes list is composed of up to 2 Html or Text content : Release and Patch
		 * @return
		 */
		public List<String> getNotes()
		{
			Note clNote = null;
			String sNote = "";
			String sFinalNote = "";
			boolean bPreviousHtml = true;
			// Technical Notes list not yet extracted
			if(m_sNoteList.isEmpty() == true)
			{
				// Technical Notes for the Software
				if(isSoftConfig() == true && m_clNewSoftware != null)
				{
					clNote = m_clNewSoftware.getNote();
					if(clNote != null)
					{
						// Release
						if(((m_clNewSoftware.getDownLoadType() & DownLoadType_Release)) == DownLoadType_Release)
						{
							m_sNoteList.add(clNote.getRelease());
						}
						// Patch
						if(((m_clNewSoftware.getDownLoadType() & DownLoadType_Patch)) == DownLoadType_Patch)
						{
							m_sNoteList.add(clNote.getPatch());
						}
						// No download type: take at least the release (and patch) notes
						if(m_sNoteList.isEmpty() == true)
						{
							m_sNoteList.add(clNote.getRelease());
							if(clNote.getPatch().isEmpty() == false)
							{
								m_sNoteList.add(clNote.getPatch());
							}
						}
					}	
				}
				
				// Technical Notes for the Firmware
				if(isFirmware() == true && m_clNewFirmware != null)
				{
					clNote = m_clNewFirmware.getNote();
					if(clNote != null)
					{
						// Release
						if(((m_clNewFirmware.getDownLoadType() & DownLoadType_Release)) == DownLoadType_Release)
						{
							m_sNoteList.add(clNote.getRelease());
						}
						// Patch
						if(((m_clNewFirmware.getDownLoadType() & DownLoadType_Patch)) == DownLoadType_Patch)
						{
							m_sNoteList.add(clNote.getPatch());
						}
						// No download type: take at least the release (and patch) notes
						if(m_sNoteList.isEmpty() == true)
						{
							m_sNoteList.add(clNote.getRelease());
							if(clNote.getPatch().isEmpty() == false)
							{
								m_sNoteList.add(clNote.getPatch());
							}
						}
					}	
				}
				
				// Technical Notes for the others Objects
				if(isComponent() == true && m_clNewComponent != null)
				{
					clNote = m_clNewComponent.getNote();
					if(clNote != null)
					{
						// Release
						if(((m_clNewComponent.getDownLoadType() & DownLoadType_Release)) == DownLoadType_Release)
						{
							m_sNoteList.add(clNote.getRelease());
						}
						// Patch
						if(((m_clNewComponent.getDownLoadType() & DownLoadType_Patch)) == DownLoadType_Patch)
						{
							m_sNoteList.add(clNote.getPatch());
						}
						// No download type: take at least the release (and patch) notes
						if(m_sNoteList.isEmpty() == true)
						{
							m_sNoteList.add(clNote.getRelease());
							if(clNote.getPatch().isEmpty() == false)
							{
								m_sNoteList.add(clNote.getPatch());
							}
						}
					}
	    	   }
	    	   // A row with no note still gets one text entry, so the caller always receives a
	    	   // non-empty list.
	    	   if(m_sNoteList.isEmpty() == true)
	    	   {
	    		   m_sNoteList.add("No Technical Informations available");
	    	   }
	    	   else
	    	   {
	    		   // Formating according the desired technical note   
	    		   sNote = m_sNoteList.get(0);
	    		   // A note name is looked up as a file under the updater html folder; when the
	    		   // file exists the entry is replaced by a "file:" URL, otherwise it is kept as
	    		   // plain text.
	    		   sFinalNote = m_sUpdaterPathName+"/html/"+ sNote;
	    	   	   // If the file exists, it's placed in the panel list instead of its component name
	    		   File clFile = new File(sFinalNote);
	    		   // Html notes
	    		   if(clFile.exists() == true)
	    		   {
	    	    	   // A "file:" URL needs a leading slash so that "file:/..." is produced;
	    	    	   // isCellEditable tests for that exact prefix to choose the HTML display.
	    	    	   if(sFinalNote.startsWith("/") == false)
	    	    	   {
	    	    		   sFinalNote = "/"+sFinalNote;
	    	    	   }
	    	    	   sFinalNote = "file:"+sFinalNote;
	    	    	   m_sNoteList.set(0, sFinalNote);
	    		   }
	    		   // Text notes
	    		   else
	    		   {
	    			   bPreviousHtml = false;
	    			   sFinalNote = sNote+".\n";
	    		   }
	    		   // When the first note is text, the second note is appended to it and the list
	    		   // collapses to one entry, so the tabbed HTML view is used only when the first
	    		   // note is HTML.
	    		   if(m_sNoteList.size() == 2)
	    		   {
	    			   // Formating according the desired technical note   
		    		   sNote = m_sNoteList.get(1);
	    			   // Previous note are they Html or Text ? 
	    			   if(bPreviousHtml == true)
	    			   {
	    				   sFinalNote = m_sUpdaterPathName+"/html/"+ sNote;
	    			   	   // If the file exists, it's placed in the panel list instead of its component name
	    				   clFile = new File(sFinalNote);
	    				   // Html notes
	    				   if(clFile.exists() == true)
	    				   {
	    					   if(sFinalNote.startsWith("/") == false)
	    					   {
	    						   sFinalNote = "/"+sFinalNote;
	    					   }
	    					   sFinalNote = "file:"+sFinalNote;
	    					   m_sNoteList.set(1, sFinalNote);
	    				   }
	    			   }
	    			   else
	    			   {
	    				   // Example: notes "A" and "B" as text give the single entry "A.\nB.".
	    				   sFinalNote = sFinalNote+  sNote+".";
	    				   m_sNoteList.clear();
	    				   m_sNoteList.add(sFinalNote);
	    			   }
	    		   }
	    	   }
	       }
		   return(m_sNoteList);
		}
		
		
		/**
		 * Return the text to be displayed on the table
		 * 
		 * @param iRowIndex
		 * @param iColumnIndex
		 * @return
		 */
		private String commentVersion(int iRowIndex, int iColumnIndex)
		{
			String sComment = "";
			String sRelease = "";
			String sDetail = "";
			if(isSoftConfig() == true)
			{
				Software clSoftConfig = null;
				if(iColumnIndex == TabColumn_ActualValueCte)
				{
					clSoftConfig = m_clActualSoftware;
				}
				else
				{
					clSoftConfig = m_clNewSoftware;
				}
				if(clSoftConfig != null)
				{
					// Description (Translate "SoftwareName" in "Presentation")
					if(iColumnIndex == TabColumn_DescriptionCte)
					{
						switch(clSoftConfig.getSoftwareName())
						{
						// MicroXplorer
						case "MX":
							sComment = "Software to configure and manage STM32 MCUs";
							break;
						// Updater -> Install Firmware Packages
						case "UP":
							sComment = "Software to load and update Firmwares Packages";
							break;
						default:
							sComment = "Software";
							break;
						}
						sDetail = clSoftConfig.getReleaseSize();
					}
					else // Details (Versions)
					{
						if(clSoftConfig.getPatchName().isEmpty() == false)
						{
							sComment = clSoftConfig.getPatchVersion();
						}
						else
						{
							sComment = clSoftConfig.getReleaseVersion();
						}
					}
				}
			}
			else
			{
				if(isFirmware() == true)
				{
					Firmware clFirmware = null;
					if(iColumnIndex == TabColumn_ActualValueCte)
					{
						clFirmware = m_clActualFirmware;
					}
					else
					{
						clFirmware = m_clNewFirmware;
					}
					if(clFirmware != null)
					{
						// Description
						if(iColumnIndex == TabColumn_DescriptionCte)
						{
							sRelease = "Firmware Package for Family STM32"+clFirmware.getFamily();
							// New version differs from the installed one
							if(m_bSame == false && m_clNewFirmware != null)
							{
								// Release download
								if((clFirmware.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
								{
									sDetail = clFirmware.getReleaseSize();
									// Download from Release & patch is available
									if(((clFirmware.getDownLoadType() & DownLoadType_Patch)) == DownLoadType_Patch)
									{
										// Release and patch sizes are summed and reformatted
										// because both will be downloaded.
										float fSize = clFirmware.getReleaseSizeBytes()+clFirmware.getPatchSizeBytes();
										sDetail = valueString(fSize);
									}
								}
								else // Only Patch
								{
									sDetail = clFirmware.getPatchSize();
								}
							}
						}
						else // Details (Versions)
						{
							if(clFirmware.getPatchName().isEmpty() == false)
							{
								sRelease = clFirmware.getPatchVersion();
							}
							else
							{
								sRelease = clFirmware.getReleaseVersion();
							}
						}
						if(sDetail.isEmpty() == false)
						{
							sComment = sRelease+ " (Size : "+sDetail+")";
						}
						else
						{
							sComment = sRelease;
						}
					}
				}
				else
				{
					if(isComponent() == true)
					{
						PackComponent clComponent = null;
						if(iColumnIndex == TabColumn_ActualValueCte)
						{
							clComponent = m_clActualComponent;
						}
						else
						{
							clComponent = m_clNewComponent;
						}
						if(clComponent != null)
						{
							// Description
							if(iColumnIndex == TabColumn_DescriptionCte)
							{
								sRelease = clComponent.getUserName()+" for Family STM32"+clComponent.getFamily();
								// New version differs from the installed one
								if(m_bSame == false && m_clNewComponent != null)
								{
									// Release download
									if((clComponent.getDownLoadType() & DownLoadType_Release) == DownLoadType_Release)
									{
										sDetail = clComponent.getReleaseSize();
										// Download from Release & patch is available
										if(((clComponent.getDownLoadType() & DownLoadType_Patch)) == DownLoadType_Patch)
										{
											float fSize = clComponent.getReleaseSizeBytes()+clComponent.getPatchSizeBytes();
											// Sum is not 0
											if(fSize != 0)
											{
												sDetail = valueString(fSize);
											}
										}
									}
									else // Only Patch
									{
										sDetail = clComponent.getPatchSize();
									}
								}
							}
							else // Details (Versions)
							{
								if(clComponent.getPatchName().isEmpty() == false)
								{
									sRelease = clComponent.getPatchVersion();
								}
								else
								{
									sRelease = clComponent.getReleaseVersion();
								}
							}
							if(sDetail.isEmpty() == false)
							{
								sComment = sRelease+ " (Size : "+sDetail+")";
							}
							else
							{
								sComment = sRelease;
							}
						}
					}
					else
					{
						// String
						if(iColumnIndex == TabColumn_DescriptionCte)
						{
							// Title rows show their text in the description column only; the other
							// columns stay empty.
							sComment = "<html><b><font size=+1><font color=gray>"+m_sComment+"</color></font></b><br></html>";
						}
					}
				}
			}
			return sComment;
		}
	}
	
	
	/**
	 * Table model of the new objects list
	 */
	private class NewLibTabModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 3617551654209020559L;
		// List of the Objects which are placed in the displayed line
		private List<NewLibTableRow> 	m_clNewLibModelRowList;
		// Columns names
		private String[]				m_clColumnNames	= {TabHeader_CheckBoxCte,
														   TabHeader_DescriptionCte,
														   TabHeader_ActualVersionCte,
														   TabHeader_NewVersionCte};

		
		private NewLibTabModel()
		{
			m_clNewLibModelRowList = new ArrayList<NewLibTableRow>();
		}
		
		
		@Override
		public int getRowCount()
		{
			return m_clNewLibModelRowList.size();
		}
		
		
		@Override
		public int getColumnCount()
		{
			return TabColumn_WidthCte;
		}
		
		
		@Override
		public String getColumnName(int iColumnIndex)
		{
			return m_clColumnNames[iColumnIndex];
		}

		
		@Override
		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{
			if (iRowIndex < m_clNewLibModelRowList.size())
			{
				return m_clNewLibModelRowList.get(iRowIndex).getValueAt(iRowIndex, iColumnIndex);
			}
			else
			{
				return null;
			}
		}

		
		/**
		 * Add all elements of the analysis in the table
		 * @param clNewLibTableRowList
		 */
		public void addAll(List<NewLibTableRow> clNewLibTableRowList)
		{
			// The model keeps its own copy of the rows; later changes to the panel list are not
			// seen until addAll is called again.
			m_clNewLibModelRowList.clear();
			m_clNewLibModelRowList.addAll(clNewLibTableRowList);
			//  Inform that all rows are replaced
			fireTableDataChanged();
		}
		
		
		/**
		 * Returns the List of "Selected" objects for install
		 * 
		 * @return
		 */
		public List<Object> getSelectedList()
		{
			List<Object> clSelectedList = new ArrayList<Object>();
			// Only non-title rows can report selected, so the list never holds the null returned
			// for title rows.
			for(NewLibTableRow clNewLibTabRow : m_clNewLibModelRowList)
			{
				if(clNewLibTabRow.isSelectedForUpdate() == true)
				{
					clSelectedList.add(clNewLibTabRow.getSelectedObject());
				}
			}
			return clSelectedList;
		}
		
		
		/**
		 * Returns true if at least one object is selected in the list 
		 * @return
		 */
		public boolean isAtLeastOneSelected()
		{
			boolean bFound = false;
			int iIndex = 0;
			while(bFound == false && iIndex < m_clNewLibModelRowList.size())
			{
				bFound = m_clNewLibModelRowList.get(iIndex++).isSelectedForUpdate();
			}
			return bFound;
		}
		
		
		/**
		 * Select the corresponding cell with :
		 * - the selected color background
		 * - the Technical Notes if it's available
		 * 
		 * @param iRowIndex
		 * @param iColumnIndex
		 */
		@Override
		public boolean isCellEditable(int iRowIndex, int iColumnIndex)
		{
			// Swing calls this on every click, so this method doubles as the row-selection hook:
			// it loads the technical notes into the lower panel and records the selected row even
			// when it returns false; editability is granted only for the check box column of a
			// non-title row whose versions differ.
			boolean bRet = false;
			if (iRowIndex < m_clNewLibModelRowList.size())
			{
				// Updates the Technical Notes when it's is not a "String" object
				if(m_clNewLibModelRowList.get(iRowIndex).isString() == false)
				{
					List<String> sNoteList = m_clNewLibModelRowList.get(iRowIndex).getNotes();
					// Only 1 note for the selectedObject -> Release or Patch
					if(sNoteList.size() == 1)
					{
						// Html display
						if(sNoteList.get(0).startsWith("file:/") == true)
						{
							try
							{
								URL clNoteUrl = new URL(sNoteList.get(0));
								m_clUpdateHtmlEditor.setPage(clNoteUrl);
							}
							catch(IOException clException)
							{
								System.err.println("Technical Note display Error : "+clException.getMessage());
							}
							m_clUpdateTextView.setVisible(false);
							m_clUpdateHtmlView.setVisible(true);
						}
						else
						{
							// Textual display
							m_clUpdateTextArea.selectAll();
							m_clUpdateTextArea.replaceSelection(sNoteList.get(0));
							m_clUpdateTextArea.setCaretPosition(0);
							m_clUpdateHtmlView.setVisible(false);
							m_clUpdateTextView.setVisible(true);
						}
						m_clUpdateTabPanel.setVisible(false);
					}
					else
					{
						// Two notes reach this branch only when the first was turned into a file URL
						// by getNotes; the Patch tab is filled from index 1 and the Release tab from
						// index 0. A patch note with no html file is shown as its text.
						try
						{
							URL clReleaseNoteUrl = new URL(sNoteList.get(0));
							m_clUpdateTabReleaseEditor.setPage(clReleaseNoteUrl);
							if(sNoteList.get(1).startsWith("file:/") == true)
							{
								URL clPatchNoteUrl = new URL(sNoteList.get(1));
								m_clUpdateTabPatchEditor.setPage(clPatchNoteUrl);
							}
							else
							{
								m_clUpdateTabPatchEditor.setText(sNoteList.get(1));
							}
						}
						catch(IOException clException)
						{
							System.err.println("Technical Note display Error : "+clException.getMessage());
						}
						// Tabbed Display
						m_clUpdateTextView.setVisible(false);
						m_clUpdateHtmlView.setVisible(false);
						// With right-to-left orientation the tabs were added Patch then Release,
						// so index 1 selects the Release tab first.
						m_clUpdateTabPanel.setSelectedIndex(1);
						m_clUpdateTabPanel.setVisible(true);
					}
				}
				// The check box is editable only when the installed Object version
				// is not the same as the new one
				if(iColumnIndex == TabColumn_CheckBoxCte 
				&& m_clNewLibModelRowList.get(iRowIndex).isString() == false 
				&& m_clNewLibModelRowList.get(iRowIndex).isSameReleasePatch() == false)
				{
					bRet = true;
				}
				// Selection of this row
				m_iSelectedRow = iRowIndex;
			}
			return bRet;
		}
		
		
		/**
		 * In case of update of the value of a line
		 * 
		 * @param clValue
		 * @param iRowIndex
		 * @param iColumnIndex
		 */
		@Override
		public void setValueAt(Object clValue, int iRowIndex, int iColumnIndex)
		{
			if(clValue != null)
			{
				// Only the check box column is stored; the value is expected to be a Boolean.
				if (iRowIndex < m_clNewLibModelRowList.size() && iColumnIndex == TabColumn_CheckBoxCte)
				{
					m_clNewLibModelRowList.get(iRowIndex).setSelectedForUpdate((Boolean)clValue);
				}
			}
		}
	}
	
	
	/**
	 * Check Box Editor
	 */
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
	{
		private static final long serialVersionUID = 1L;
		// Contained check box
		private JCheckBox 	m_clCheckBox;
		// Position of the row
		private int 		m_iRow = 0;
		
		
		/**
		 * Constructor
		 */
		private CheckBoxCellEditor()
	    {
			m_clCheckBox = new JCheckBox();
			m_clCheckBox.setHorizontalAlignment(JLabel.CENTER);
			m_clCheckBox.setBorder(BorderFactory.createEmptyBorder());
			m_clCheckBox.setOpaque(true);
			m_clCheckBox.setActionCommand("CheckBoxCell");
			m_clCheckBox.addActionListener(this);
	    }
	    
		
	    @Override
	    public Component getTableCellEditorComponent(JTable clTable, Object clValue, boolean bIsSelected, int iRow, int iColumn)
	    {
	        // The row is kept so actionPerformed can write to it, since the check box action
	        // carries no row.
	        m_iRow = iRow;
	        m_clCheckBox.setBackground(getRowColor(m_iRow));
	        // Initial CheckBox Status
	        if(clValue instanceof NewLibTableRow)
        	{
	        	m_clCheckBox.setSelected(((NewLibTableRow)clValue).isSelectedForUpdate());
        	}
	        return m_clCheckBox;
	    }

	    
		@Override
	    public Object getCellEditorValue()
	    {
	        return (m_clCheckBox.isSelected());
	    }
	    
	    
	    @Override
	    public void actionPerformed(ActionEvent clActionEvent)
	    {
	        if (clActionEvent.getActionCommand().equals("CheckBoxCell"))
	        {
	            // Object status change and signal generation to inform the caller
	        	m_clNewLibTableModel.setValueAt(m_clCheckBox.isSelected(), m_iRow, TabColumn_CheckBoxCte);
	        	m_clCallerSignal.firePropertyChange("NewObject_AtLeastOneSelected", "", m_clNewLibTableModel.isAtLeastOneSelected());
	        }
	    }
	}
	
	
	/**
	 * CheckBoxCellRenderer
	 */
	private class CheckBoxCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 6069375721938273252L;
		//CheckBox (Selection for download)
		private JCheckBox 	m_clCheckBox = new JCheckBox();
		// Warning Icon used when the New Version is the same as the Installed one
		private JLabel		m_clLabelForSame;
		// Info message about Actual Software Comfiguration change
		private JLabel		m_clLabelForDownLoad;
		// Cell without CheckBox
		private JLabel      m_NoCheckBox; 
		
		
		private CheckBoxCellRenderer()
		{
	        m_clCheckBox.setHorizontalAlignment(JLabel.CENTER);
			m_clCheckBox.setBorder(BorderFactory.createEmptyBorder());
			m_clCheckBox.setOpaque(true);
	        m_clCheckBox.setSelected(false);
	        m_NoCheckBox = new JLabel();
	        m_NoCheckBox.setOpaque(true);
			m_clLabelForSame = new JLabel(new ImageIcon(NewObjectManagerPanel.class.getResource("checksameversion.png")));
			m_clLabelForSame.setHorizontalAlignment(JLabel.CENTER);
			m_clLabelForSame.setOpaque(true);
			m_clLabelForDownLoad = new JLabel(new ImageIcon(NewObjectManagerPanel.class.getResource("checkwaitnewversion.png")));
			m_clLabelForDownLoad.setHorizontalAlignment(JLabel.CENTER);
			m_clLabelForDownLoad.setOpaque(true);
		}

		
		@Override
		public Component getTableCellRendererComponent(JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn)
		{
			if(clValue instanceof NewLibTableRow)
			{
				NewLibTableRow clNewTabRow = (NewLibTableRow)clValue;
				// New version is different of the installed one
				if(clNewTabRow.isSameReleasePatch() == false)
				{
					m_clCheckBox.setBackground(getRowColor(iRow));
					m_clCheckBox.setSelected(clNewTabRow.isSelectedForUpdate());
					return m_clCheckBox;
				}
				else // Same version
				{
					// Software Version has changed & his waiting for its download
					if(clNewTabRow.isNewDownloadWait() == true)
					{
						m_clLabelForDownLoad.setBackground(getRowColor(iRow));
						return m_clLabelForDownLoad;
					}
					else
					{
						m_clLabelForSame.setBackground(getRowColor(iRow));
						return m_clLabelForSame;
					}
				}
			}
			// Nothing to be done
			else
			{
					m_NoCheckBox.setBackground(getRowColor(iRow));
					return m_NoCheckBox;
			}
		}
	}
	
	
	/**
	 * Renderer of the text cells
	 */
	private class NewLibCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		
		@Override
		public Component getTableCellRendererComponent(JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn)
		{
			setBackground(getRowColor(iRow));
			if(clValue instanceof String)
			{
				setText((String)clValue);
				// Both version columns are centered.
				if(iColumn == TabColumn_ActualValueCte || iColumn == TabColumn_NewValueCte)
				{
					setHorizontalAlignment(JLabel.CENTER);
				}
			}
			return this;
		}
	}
	
	
}
