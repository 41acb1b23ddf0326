/*
 * Shows a two-column Swing table of available updates, with a checkbox column and an HTML
 * description column, grouped under optional "New Releases" and "Updates" title rows and followed
 * by a notes area. startCheckUpdate stores the computer, package and settings objects, then
 * rebuilds the row list from them and hands that list to UpdateTabModel. Each row wraps a
 * Software, a Firmware or a title string. The model's isCellEditable also acts as the row-click
 * hook: it records the selected row and fills the plain text area, the HTML pane or the
 * Patch/Release tabs with that row's notes. Checkbox changes go from CheckBoxCellEditor into the
 * model and reach the parent as an "Update_AtLeastOneSelected" property change, and
 * getSelectedList then returns the update objects of the checked rows.
 */
package com.st.microxplorer.plugins.updater.gui;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.ComputerFile;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.Note;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The constant interfaces are implemented so that their names (CheckUpdate_*, DownLoadType_*,
 * Border_HMarginCte, Updater_Display*) can be used unqualified. The layout is null, so every child
 * component gets its position and size only from resize.
 */
public class UpdateManagerPanel extends JPanel implements GuiConstants, EngineConstants, UpdtXmlConstants,
	 	 PropertyChangeListener
{

	private static final long serialVersionUID = -3965943559496940495L;

	/**
	 * Column indices into the table. TabColumn_WidthCte is the column count (2), not a pixel
	 * width; getColumnCount and the renderer loop in defineWindowsFields both use it.
	 */
	private final static int TabColumn_CheckBoxCte = 0;
	private final static int TabColumn_ValueCte = 1;
	private final static int TabColumn_WidthCte = 2;
	
	/**
	 * Share of the panel height, in percent, given to the notes area at the bottom; resize uses
	 * it.
	 */
	private final static int Percent_NotesHeigthCte = 23;
	
	private final static String Tab_NewReleaseStringCte = "New Releases";
	private final static String Tab_UpdateStringCte = "Updates";
	
	
	
	/** Description label */
	private JLabel m_DescriptionLabel;
	/**
	 * Despite its name, this scroll pane holds the update table, not a tree.
	 */
	private JScrollPane m_clUpdateTreeView;
	/**
	 * Three views share the same bounds in resize, and only one is made visible at a time: the
	 * plain-text notes, the single HTML note, or the two-tab Patch/Release panel.
	 */
	private JScrollPane m_clUpdateTextView;
	private JScrollPane m_clUpdateHtmlView;
	private JTextArea m_clUpdateTextArea;
	private JEditorPane m_clUpdateHtmlEditor;
	private JTabbedPane m_clUpdateTabPanel;
	private JScrollPane m_clUpdateTabReleaseView;
	private JScrollPane m_clUpdateTabPatchView;
	private JEditorPane m_clUpdateTabReleaseEditor;
	private JEditorPane m_clUpdateTabPatchEditor;
	
	private JTable m_clUpdateTable;
	private UpdateTabModel m_clUpdateTableModel;
	/** Selected row color */
	private Color  m_clSelectedColor;	
	
	/**
	 * Built by updateTableView and then copied into the model. getRowColor and isCellEditable
	 * index this list directly with table row numbers, so it must stay in the same order as the
	 * model's list.
	 */
	private List<UpdaterTableRow> m_clUpdaterTableRowList;

	
	/**	Constructor */
	public UpdateManagerPanel(Object clParent, String sFamilyFilter)
	{
		m_clUpdaterTableRowList = new ArrayList<UpdaterTableRow>();
		m_clUpdateTableModel = new UpdateTabModel(); 
		
		// Default base folder for local HTML notes. startCheckUpdate replaces it with the
		// "Path/UpdaterPath" setting, keeping this value only as the fallback.
		m_sUpdaterPathName = System.getProperty ("user.home") + "/.stm32cubemx/plugins/updater/";		
		
		m_clSelectedColor = new Color( 225, 231, 253);
		// -1 means no row has been clicked yet; getRowColor then highlights nothing.
		m_iSelectedRow = -1;
		m_iUpdate = CheckUpdate_NoChange;
		
		m_clCallerSignal = new PropertyChangeSupport (this);
		// The parent must implement PropertyChangeListener, or this cast throws
		// ClassCastException. The parent is the only listener, and it receives the checkbox
		// selection events fired by CheckBoxCellEditor.
		m_clCallerSignal.addPropertyChangeListener ((PropertyChangeListener) clParent);				
		
		// Runs last because the JTable it creates needs m_clUpdateTableModel, which is built
		// above.
		defineWindowsFields();		
	}
	
	
	private ComputerFile  m_clComputer = null;
	private UpdaterFile  m_clPackages = null;
	private ParameterSetting  m_clIniFileInfo = null;

	private PropertyChangeSupport m_clCallerSignal;
	private String  m_sUpdaterPathName = "";
	/**
	 * Model row index last passed to isCellEditable, or -1 after a rebuild.
	 */
	private int m_iSelectedRow;
	/**
	 * Bit set built by updateTableView from the CheckUpdate_* flags of the rows it added;
	 * CheckUpdate_NoChange means no update row exists.
	 */
	private int m_iUpdate;
	/**
	 * Filter mode for firmware release rows (all, supported by the default database, or on the
	 * current database list); it is read from the settings in startCheckUpdate.
	 */
	private int m_iDisplayFwPacks = Updater_DisplayMxFwPacksDefault;
	
	/** 
	 * Function:	Start the Check Updates process
	 *
	 * Comments:	Read the updater settings and fill the update table
	 *	
	 */
	public void startCheckUpdate(ParameterSetting clIniFileInfo, ComputerFile clComputer, UpdaterFile clPackages)
	{		
		// All three arguments are dereferenced by updateTableView, so they must be non-null. The
		// settings must be stored before the two reads below.
		m_clComputer = clComputer;
		m_clPackages = clPackages;
		m_clIniFileInfo = clIniFileInfo;
		
		// Each getProperty call returns the passed default when the section/key is absent, so the
		// constructor defaults survive a settings file without these entries.
		m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path", "UpdaterPath", m_sUpdaterPathName);
		m_iDisplayFwPacks = m_clIniFileInfo.getProperty("Options", "DisplayFwPacks", Integer.valueOf(Updater_DisplayMxFwPacksDefault));
		updateTableView();
	}

	/** 
	 * Function:	Get the Update Needs & Updater configuration
	 */
	public List<Object>  getSelectedList()
	{
		// Returns the Software or Firmware update objects of the checked rows, in table order;
		// title rows are never included.
		return(m_clUpdateTableModel.getSelectedList());
	}
	
	public boolean  isAtLeastOneSelected()
	{
		return(m_clUpdateTableModel.isAtLeastOneSelected());
	}

	public int  getUpdateStatus ()
	{
		// The result is the m_iUpdate bit set from the last startCheckUpdate, e.g.
		// CheckUpdate_MXChange | CheckUpdate_FWPatch when a software release and a firmware patch
		// were listed.
		return(m_iUpdate ); 
	}	

	/**
	 * Invoked to resize the dialog.
	 * If the width or height is zero : do nothing
	 * @param clDimension Dimension : dialog size.
	 */
	@Override
	public void resize( Dimension clDimension )
	{
		int iX = 0;
		int iY = 0;
		int iWindowsWidth = (int) clDimension.getWidth( );
		int iWindowsHeight = (int) clDimension.getHeight( );

		// Only if dialog is displayed
		if( ( iWindowsWidth != 0 ) && ( iWindowsHeight != 0 ) )
		{			
			iX =  Border_HMarginCte;
			int iWidth = iWindowsWidth - (2 * Border_HMarginCte);
			// The product is divided in integer arithmetic, so 401*23/100 is 9223/100 = 92 before
			// Math.round sees it.
			int iHeigth2 =  Math.round( (iWindowsHeight * Percent_NotesHeigthCte) / 100);
			int iY2 = iWindowsHeight - iHeigth2;
			
			m_clUpdateTextView.setBounds(iX, iY2, iWidth , iHeigth2);
			m_clUpdateHtmlView.setBounds(iX, iY2, iWidth, iHeigth2);
			iY2 -= 20; 
			m_DescriptionLabel.setBounds(iX, iY2, iWidth, 20);
			// The tab panel takes the label's 20 pixels as well, so its tabs sit in that row when
			// it is shown.
			m_clUpdateTabPanel.setBounds(iX, iY2, iWidth , iHeigth2 + 20);
			
			// iY is always 0 here, so the table gets the whole height above the label.
			int iHeight = iY2 - iY;	
			
			m_clUpdateTreeView.setBounds(iX, iY, iWidth , iHeight);
			
			int iWidth2 = 40;
			m_clUpdateTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setPreferredWidth(iWidth2 );
			// The checkbox column gets 40 pixels and the description column gets the rest of the
			// inner width; the 40-pixel row height leaves room for the two-line HTML text.
			m_clUpdateTable.getColumnModel().getColumn(TabColumn_ValueCte).setPreferredWidth( (iWidth - iWidth2) );
			m_clUpdateTable.setRowHeight( 40);
		}
	}	
	
	/**
	 * Required by PropertyChangeListener; every event is ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
	}
	
	/**	
	 * Function:	Define Dialog Fields
	 *	
	 */
	private void defineWindowsFields(){

		// Null layout, so nothing shows until resize has given the components non-zero bounds.
		setLayout(null);
				
		// Create the Table
		m_clUpdateTable = new JTable( m_clUpdateTableModel);
		
        // We bundles several Styles on the Grid
		m_clUpdateTable.setShowGrid( false); // Totally disables the drawing of grid lines
		// With no header, getColumnName is never shown; the panel relies on the title rows
		// instead.
		m_clUpdateTable.setTableHeader( null);
        m_clUpdateTable.setIntercellSpacing( new Dimension( 0, 0) );
		m_clUpdateTable.setShowVerticalLines( false); // Specifies whether the table should draw (or paint) vertical grid lines
		m_clUpdateTable.setRowSelectionAllowed( true);

        // Define default Cell Renderer for all Columns
        for (int iCount = 0; iCount < TabColumn_WidthCte ; iCount ++)
        {
            // Both columns first get the text renderer; the two lines below then replace column 0
            // with the checkbox renderer and editor.
            m_clUpdateTable.getColumnModel().getColumn(iCount).setCellRenderer( new UpdaterCellRenderer());
        }
        //
        // Define Column Cell Renderer for CheckBox Column
        m_clUpdateTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellRenderer( new CheckBoxCellRenderer());
        m_clUpdateTable.getColumnModel().getColumn(TabColumn_CheckBoxCte).setCellEditor( new CheckBoxCellEditor());
		
		m_clUpdateTreeView = new JScrollPane( m_clUpdateTable);
		m_clUpdateTreeView.setBorder( new EtchedBorder());
		this.add( m_clUpdateTreeView);
		
 		// Add Description label
		m_DescriptionLabel = new JLabel ( "Technical Description");
		add(m_DescriptionLabel);
		
		
		// Crete The Change Description
		m_clUpdateTextArea = new JTextArea();
		m_clUpdateTextArea.setFont (this.getFont());
		m_clUpdateTextArea.setLineWrap( true);
		m_clUpdateTextArea.setWrapStyleWord( true);
		m_clUpdateTextArea.setEditable( false);

		m_clUpdateTextView = new JScrollPane( m_clUpdateTextArea);
		m_clUpdateTextView.setBorder( new EtchedBorder());
		this.add( m_clUpdateTextView);
		
		// Create Technical Description with HTML Format
		m_clUpdateHtmlEditor = new JEditorPane();
		m_clUpdateHtmlEditor.setEditable(false);
		m_clUpdateHtmlView = new JScrollPane(m_clUpdateHtmlEditor);
		m_clUpdateHtmlView.setBorder(new EtchedBorder());
		// The scroll bar is always shown so that the view width does not change between short and
		// long HTML notes.
		m_clUpdateHtmlView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Hidden at start: a rebuild or a click on a text-only note shows m_clUpdateTextView
		// instead.
		m_clUpdateHtmlView.setVisible(false);
		this.add(m_clUpdateHtmlView);
		
		// Create Technical Description for Patch and Release
		m_clUpdateTabReleaseEditor = new JEditorPane();
		m_clUpdateTabReleaseEditor.setEditable(false);
		m_clUpdateTabReleaseView = new JScrollPane(m_clUpdateTabReleaseEditor);
		m_clUpdateTabReleaseView.setBorder(new EtchedBorder());
		m_clUpdateTabReleaseView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		m_clUpdateTabPatchEditor = new JEditorPane();
		m_clUpdateTabPatchEditor.setEditable(false);
		m_clUpdateTabPatchView = new JScrollPane(m_clUpdateTabPatchEditor);
		m_clUpdateTabPatchView.setBorder(new EtchedBorder());
		m_clUpdateTabPatchView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		m_clUpdateTabPanel = new JTabbedPane();
		// Right-to-left orientation places the tabs at the right end of the strip.
		m_clUpdateTabPanel.setComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
		// Patch is added first, at index 0, and Release at index 1; isCellEditable selects index 1
		// to open on the release note.
		m_clUpdateTabPanel.add("Patch", m_clUpdateTabPatchView);
		m_clUpdateTabPanel.add("Release", m_clUpdateTabReleaseView);
		m_clUpdateTabPanel.setVisible(false);
		this.add(m_clUpdateTabPanel);
    }
	
	/**
	 * One table line: a software update (m_clNewSoftware set), a firmware update (m_clNewFirmware
	 * set), or a title (both null, text in m_sComment). The type tests below depend on at most one
	 * object being set.
	 */
	private  class UpdaterTableRow  
	{
		private Software m_clNewSoftware = null;
		private Firmware m_clNewFirmware = null;
		
		private String m_sComment= "";
		private boolean m_bPatch = false;
		/**
		 * True when the software copy is set to wait for a restart; such a row shows an icon
		 * instead of a checkbox and cannot be edited.
		 */
		private boolean m_bSoftDownloadWait = false;
		/**
		 * Filled once by getNotes and kept afterwards. It holds one entry (a "file:/" URL or plain
		 * text) or two entries (release and patch).
		 */
		private List<String> m_sNoteList = new ArrayList<String>();
		
		
		/**
		 * Patch rows start checked and release rows unchecked, because bPatch is also the initial
		 * selection.
		 */
		private UpdaterTableRow( Firmware clNewFirmware, boolean bPatch)
		{
			m_clNewFirmware = clNewFirmware;
			m_clNewFirmware.setSelectedForUpdate( bPatch);
			m_bPatch = bPatch;	
			
			if ( m_bPatch)
			{
				m_clNewFirmware.setDownloadType( DownLoadType_Patch);
			}
			else
			{
				m_clNewFirmware.setDownloadType( DownLoadType_Release);
				// A full release whose release-update firmware names a patch is marked
				// Release|Patch. commentVersion then shows the patch name, and getNotes also adds
				// the patch note.
				if ( !m_clNewFirmware.getReleaseUpdateFirmware().getPatchName().isEmpty())
				{
					m_clNewFirmware.setDownloadType( DownLoadType_Release | DownLoadType_Patch );
				}
			}
		}
		

		/**
		 * Same selection rule as the firmware constructor; software never gets the combined
		 * Release|Patch type here.
		 */
		private UpdaterTableRow( Software clNewSoftConfig, boolean bPatch, boolean bSoftDownloadWait)
		{
			m_clNewSoftware = clNewSoftConfig;
			m_clNewSoftware.setSelectedForUpdate( bPatch);
			m_bPatch = bPatch;			
			m_bSoftDownloadWait = bSoftDownloadWait;
			
			if ( m_bPatch)
			{
				m_clNewSoftware.setDownloadType( DownLoadType_Patch );
			}
			else
			{
				m_clNewSoftware.setDownloadType( DownLoadType_Release );
			}
		}
		
		/**
		 * Title row: neither update object is set, so isString is true and the row is neither
		 * selectable nor editable.
		 */
		private UpdaterTableRow( String sComment)
		{
			m_sComment = sComment;
		}
		
		public boolean isSoftConfig()
		{
			return( m_clNewSoftware != null);
		}

		public boolean isFirmware()
		{
			return( m_clNewFirmware != null);
		}

		public boolean isString()
		{
			return( (m_clNewSoftware == null) && (m_clNewFirmware == null));
		}
		
		public boolean isNewDownloadWait ()
		{
			return( m_bSoftDownloadWait);
		}
		
		/**
		* Get the checkUpdate Status
		*/
		public boolean isSelectedForUpdate()
		{
			// A title row reports false, so getSelectedList and isAtLeastOneSelected skip it.
			if( isSoftConfig())
			{
				return(m_clNewSoftware.isSelectedForUpdate());
			}
			
			if( isFirmware())
			{
				return( m_clNewFirmware.isSelectedForUpdate());
			}
			
			return false;			
		}
		
		/**
		* Set the checkUpdate Status
		* @param bSelected
		*/
		public void setSelectedForUpdate( boolean bSelected)
		{
			if( isSoftConfig())
			{
				m_clNewSoftware.setSelectedForUpdate( bSelected);				
			}
			
			if( isFirmware())
			{
				m_clNewFirmware.setSelectedForUpdate( bSelected);				
			}
		}

		/**
		* Get the update element (Software or Firmware) of this row
		*/
		public Object  getSelectedObject()
		{
			if( isSoftConfig())
			{
				Software clSoftware;
				if ( m_bPatch)
				{
					clSoftware = m_clNewSoftware.getPatchUpdateSoftware( );
				}
				else
				{
					clSoftware = m_clNewSoftware.getReleaseUpdateSoftware( );
				}

				clSoftware.setDownloadType( m_clNewSoftware.getDownLoadType());
				return( clSoftware);
			}
			
			if( isFirmware())
			{
				Firmware clFirmware;
				if ( m_bPatch)
				{
					clFirmware = m_clNewFirmware.getPatchUpdateFirmware( );
				}
				else
				{
					clFirmware = m_clNewFirmware.getReleaseUpdateFirmware( );
				}
				
				clFirmware.setDownloadType( m_clNewFirmware.getDownLoadType());
				return( clFirmware);
			}

			return( null);
		}

		/**
		* return the cell value
		* @param iRowIndex : Row Index
		* @param iColumnIndex : Column Index
		* @return value object (empty string if nothing to display)
		*/
		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{		
			switch( iColumnIndex)
			{
				case TabColumn_CheckBoxCte:
					if ( !isString())
					{
						// Column 0 returns the row itself so that the checkbox renderer and editor
						// can read its selection and wait state; title rows get "" and are drawn
						// as a blank label.
						return( this);
					}
					break;

				case TabColumn_ValueCte:
					return( commentVersion(iRowIndex, iColumnIndex));

				default:
					break;
			}
			
			return( "");
		}			
		
		/**
		 * The first call builds the note list from the Note objects that match the row's check
		 * flags and kind; later calls return the cached list unchanged.
		 */
		public List<String> getNotes( )
		{
			Note clNote = null;
			String sNote = "";
			String sFinalNote = "";
			boolean bPreviousHtml = true;
			File clFile;
			
			// Search a Note if not already done
			if ( m_sNoteList.isEmpty())
			{
				if( isSoftConfig())
				{
					if ( m_clNewSoftware != null)
					{
						// The flag must be present in getCheckUpdate and must match the row's
						// kind: a software patch row uses only the patch note, and a release row
						// uses only the release note.
						if ( ((m_clNewSoftware.getCheckUpdate() & CheckUpdate_MXPatch) == CheckUpdate_MXPatch) && m_bPatch)
						{
							clNote = m_clNewSoftware.getPatchUpdateNote( );
							if ( clNote != null)
							{
								m_sNoteList.add( clNote.getRelease());
							}
						}

						if ( ((m_clNewSoftware.getCheckUpdate() & CheckUpdate_MXChange) == CheckUpdate_MXChange) && !m_bPatch)
						{
							clNote = m_clNewSoftware.getReleaseUpdateNote( );
							if ( clNote != null)
							{
								m_sNoteList.add( clNote.getRelease());
							}
						}
					}
				}
				
				if( isFirmware())
				{
					if ( m_clNewFirmware != null)
					{
						if ( (m_clNewFirmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange && !m_bPatch)
						{
							clNote = m_clNewFirmware.getReleaseUpdateNote( );
							if ( clNote != null)
							{
								m_sNoteList.add( clNote.getRelease());
								// For a Release|Patch firmware row, the list gets two entries: the
								// release note, then the patch note of the same Note object.
								if ( m_clNewFirmware.getDownLoadType() == (DownLoadType_Release | DownLoadType_Patch))
								{
									m_sNoteList.add( clNote.getPatch());
								}
							}
						}

						if ( (m_clNewFirmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch && m_bPatch)
						{
							clNote = m_clNewFirmware.getPatchUpdateNote( );
							if ( clNote != null)
							{
								m_sNoteList.add(  clNote.getPatch());
							}
						}
					}	
				}
				
				// When no note was found, the single text entry below is shown in the plain text
				// area.
				if ( m_sNoteList.isEmpty())
				{
					m_sNoteList.add( "No Technical Informations available");
				}
				else
				{
					// Use a local HTML file when it exists, otherwise the note text
					sNote = m_sNoteList.get( 0);
					// Example: with path "C:/upd" and note "rn.html", this checks
					// "C:/upd/html/rn.html". That file exists, so the entry becomes
					// "file:/C:/upd/html/rn.html". isCellEditable then loads it as a URL because
					// it starts with "file:/".
					sFinalNote =  m_sUpdaterPathName + "/" + "html/" + sNote;
					clFile = new File( sFinalNote);       
					if(clFile.exists()) 
					{
						// Adds the leading slash needed for the "file:/" prefix that
						// isCellEditable tests, e.g. for drive-letter paths.
						if ( !sFinalNote.startsWith("/" ) )
						{
							sFinalNote = "/" + sFinalNote;
						}
						sFinalNote = "file:" + sFinalNote;
						m_sNoteList.set( 0, sFinalNote);
					}
					else
					{
						// No local file exists, so the note name stays as text; sFinalNote now
						// holds it with ".\n" for a possible merge below.
						bPreviousHtml = false;
						sFinalNote = sNote + ".\n";
					}
					
					// The second entry is resolved only when the first became a file URL.
					// Otherwise both notes are merged into one text line, so the list has one
					// entry again.
					if ( m_sNoteList.size() == 2)
					{
						sNote = m_sNoteList.get( 1);
						if ( bPreviousHtml)
						{
							sFinalNote =  m_sUpdaterPathName + "/" + "html/" + sNote;	
							clFile = new File( sFinalNote);       
							if(clFile.exists())
							{
								if ( !sFinalNote.startsWith("/" ) )
								{
									sFinalNote = "/" + sFinalNote;
								}
								sFinalNote = "file:" + sFinalNote;
								m_sNoteList.set( 1, sFinalNote);
							}
						}
						else
						{
							// Example: notes "R1" and "P1" with no local HTML files become the
							// single entry "R1.\nP1.", which is shown in the plain text area.
							sFinalNote += sNote + ".";
							m_sNoteList.clear();
							m_sNoteList.add( sFinalNote);
						}
					}
				}
			}

			return( m_sNoteList);	
		}
		
		/**
		 * Builds the HTML text of column 1: the release or patch name in bold, then a description
		 * line with the size appended when one is known.
		 */
		private String commentVersion(int iRowIndex, int iColumnIndex)
		{
			String sRelease = "";
			String sComment = "";
			String sDetail = "";
			String sSize = "";
			
			if( isSoftConfig())
			{				
				Software clSoftConfig = m_clNewSoftware;
				if ( clSoftConfig != null)
				{
					// Only the "MX" and "UP" names get a product prefix; any other name leaves
					// sDetail empty, giving "New version of Software".
					switch( clSoftConfig.getSoftwareName())
					{
						case "MX":
							sDetail = "STM32CubeMX ";
							break;
	
						case "UP":
							sDetail = "STM32CubeUpdater ";
							break;
	
						default:
						break;
					}
					
					if ( (clSoftConfig.getCheckUpdate() & CheckUpdate_MXChange) == CheckUpdate_MXChange && !m_bPatch)
					{						
						sRelease = clSoftConfig.getReleaseUpdate();
						sDetail = "New version of " + sDetail + "Software";
						sSize = clSoftConfig.getReleaseUpdateSize( );
					}
				
					if ( (clSoftConfig.getCheckUpdate() & CheckUpdate_MXPatch) == CheckUpdate_MXPatch && m_bPatch)
					{
						sRelease = clSoftConfig.getPatchUpdate();
						sDetail = "Patch for the " + sDetail + "Software version " + clSoftConfig.getReleaseVersion() + ".";
						sSize = clSoftConfig.getPatchUpdateSize( );
					}
					
					// Example: release "R2", no size, MX software, not a patch gives
					// "<html><b>R2</b><br>New version of STM32CubeMX Software</html>".
					if ( sSize.isEmpty())
					{
						sComment = "<html>" + "<b>" + sRelease + "</b>" + "<br>" + sDetail + "</html>" ;
					}
					else
					{
						sComment = "<html>" + "<b>" + sRelease + "</b>" + "<br>" + sDetail + " " + "(Size : " + sSize + ")." + "</html>" ;
					}
				}
			}
			else if( isFirmware())
			{
				Firmware clFirmware = m_clNewFirmware;
				if ( clFirmware != null)
				{
					// A release row's bold name is the patch name when the package already
					// includes its latest patch; otherwise it is the release name.
					if ( (clFirmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange && !m_bPatch)
					{
						if ( clFirmware.getDownLoadType() == (DownLoadType_Release | DownLoadType_Patch))
						{						
							sRelease = clFirmware.getReleaseUpdateFirmware().getPatchName();
							sDetail = "Complete Firmware Package" + " (with latest Patch)";
						}
						else
						{
							sRelease = clFirmware.getReleaseUpdate();
							sDetail = "Complete Firmware Package";
						}						
						sSize = clFirmware.getReleaseUpdateSize( );
					}
					
					if ( (clFirmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch && m_bPatch)
					{
						sRelease = clFirmware.getPatchUpdate();
						sDetail = "Patch for the Firmware Package version " + clFirmware.getReleaseVersion();
						sSize = clFirmware.getPatchUpdateSize( );
					}
					
					// Example: family "F4" adds " for STM32F4xx Series MCU." to either
					// description.
					sDetail += " for STM32" + clFirmware.getFamily() + "xx Series MCU.";
					if ( sSize.isEmpty())
					{
						sComment = "<html>" + "<b>" + sRelease + "</b>" + "<br>" + sDetail + "." + "</html>" ;
					}
					else
					{
						sComment = "<html>" + "<b>" + sRelease + "</b>" + "<br>" + sDetail + " (Size : " + sSize + ").</html>" ;
					}
				}
			}
			else if( isString())
			{
				// Title rows show only their text, in gray at a larger font size.
				sComment = "<html>" + "<b><font size=+1><font color=gray>" + m_sComment + "</color></font></b>" + "<br>" + "</html>" ;
			}
 				
			return( sComment);		
		}
	}
	


	/**	
	 * Function:	Update the table to display Update informations 
	 *	
	 */
	private void updateTableView()
	{
		boolean bSoftDownLoadWait;

		m_clUpdaterTableRowList.clear();
		m_iUpdate = CheckUpdate_NoChange;

    	// No new value => stop edition before updateTableModel
    	if ( m_clUpdateTable.getCellEditor() != null)
    	{    			
    		// An open editor holds a row index into the old list, so it is cancelled before the
    		// rows are replaced.
    		m_clUpdateTable.getCellEditor().cancelCellEditing();
    	}
		
		String sDefaultDatabaseRelease = m_clComputer.getDefaultDataBaseRelease();
		
		m_clUpdaterTableRowList.add( new UpdaterTableRow( Tab_NewReleaseStringCte));
		
		Software clSoftConfig = m_clComputer.getSoftware();

		if ( (clSoftConfig != null) && (clSoftConfig.getCheckUpdate() & CheckUpdate_MXChange) == CheckUpdate_MXChange)
		{
			// When the settings ask for a software copy on restart, the row is created in the wait
			// state and shows the wait icon instead of a checkbox.
			if ( m_clIniFileInfo.getProperty( "ReStart", "SoftCopy", Integer.valueOf(Default_SoftCopyCte)) == SoftCopy_CopyCte)
			{
				bSoftDownLoadWait = true;
			}
			else
			{
				bSoftDownLoadWait = false;				
			}			

			UpdaterTableRow clUpdaterTableRow = new UpdaterTableRow( clSoftConfig, false, bSoftDownLoadWait);
			m_clUpdaterTableRowList.add( clUpdaterTableRow);

			// m_iUpdate gathers the same bits as getCheckUpdate for the current check.
			m_iUpdate |= CheckUpdate_MXChange;
		}
		
		List <String> sFamilyList = new ArrayList<String>();
		String sFamily;
		
		// choose the right element in the configuration file
		for(Firmware clFirmware: m_clComputer.getFirmwareList())
		{
			sFamily = clFirmware.getFamily();
			if (!sFamilyList.contains( sFamily))
			{
				sFamilyList.add( sFamily);
				if ( ((clFirmware.getCheckUpdate() & CheckUpdate_FWChange) == CheckUpdate_FWChange))
				{
					// Copy the database information from the package
					Firmware clPackFirmware = m_clPackages.getFirmware( clFirmware.getReleaseName());
					// When the package has no entry for this release name, the firmware keeps its
					// current database fields.
					if ( clPackFirmware != null)
					{
						clFirmware.setDataBaseRelease( clPackFirmware.getDataBaseRelease());
						clFirmware.setDataBaseList( clPackFirmware.getDataBaseList());
					}

					Firmware clFWPackUpdate = clFirmware.getReleaseUpdateFirmware( );
					
					// Example: in the "supported" mode, a release is listed only when its update
					// supports the computer's default database release. In "all" mode, every
					// release with an update object is listed.
					if ( (clFWPackUpdate != null) &&  (
							(m_iDisplayFwPacks == Updater_DisplayAllFwPacks) || 
							((m_iDisplayFwPacks == Updater_DisplayMxSupportedFwPacks) && clFWPackUpdate.isOnSupportedDataBaseList(sDefaultDatabaseRelease)) || 
							((m_iDisplayFwPacks == Updater_DisplayMxCurrentFwPacks) && clFWPackUpdate.isOnDataBaseList(sDefaultDatabaseRelease)) ))
					{
						// The flag is set only when a row is actually added, so m_iUpdate stays
						// NoChange when every release was filtered out.
						UpdaterTableRow clUpdaterTableRow = new UpdaterTableRow(clFirmware, false);
						m_clUpdaterTableRowList.add( clUpdaterTableRow);
					
						m_iUpdate |= CheckUpdate_FWChange;
					}
				}
			}
		}
		
		// If there are no updates at all, the "New Releases" title is dropped.
		if ( m_iUpdate == CheckUpdate_NoChange)
		{
			m_clUpdaterTableRowList.clear();
		}

		// This title is added unconditionally; when no patch row follows, it is the last element
		// and is removed below.
		m_clUpdaterTableRowList.add( new UpdaterTableRow(Tab_UpdateStringCte));
		
		// Add the firmware patch updates
		for( Firmware clFirmware: m_clComputer.getFirmwareList())
		{
            // Patch rows are not limited to one per family, unlike release rows.
            if( (clFirmware.getCheckUpdate() & CheckUpdate_FWPatch) == CheckUpdate_FWPatch)               
    		{
				// The row is given a new Firmware built from the listed one, and the patch
				// constructor sets that object's selection and download type.
				UpdaterTableRow clUpdaterTableRow = new UpdaterTableRow( new Firmware(clFirmware), true );
				m_clUpdaterTableRowList.add( clUpdaterTableRow);

				m_iUpdate |= CheckUpdate_FWPatch;
			}
		}
		
		// Remove the "Updates" title if there is no patch
		if ( (m_iUpdate == CheckUpdate_NoChange) || ((m_iUpdate & (CheckUpdate_MXPatch | CheckUpdate_FWPatch)) == 0))
		{
			// Only this title can be last here, since the patch loop sets CheckUpdate_FWPatch
			// whenever it adds a row. With no updates at all, the list ends empty.
			m_clUpdaterTableRowList.remove( m_clUpdaterTableRowList.size() - 1);
		}
		
		// Hands the same row objects to the model and resets the note area, so no stale note or
		// highlight remains from the previous check.
		m_clUpdateTableModel.addAll(m_clUpdaterTableRowList);				
		
		m_iSelectedRow = -1;
		m_clUpdateTextArea.selectAll (); 
		m_clUpdateTextArea.replaceSelection ( "");	
		m_clUpdateTabPanel.setVisible(false);
		m_clUpdateHtmlView.setVisible(false);
		m_clUpdateTextView.setVisible(true);
	}
		
	/**
	 * Title rows and out-of-range rows are light gray, the clicked update row gets
	 * m_clSelectedColor, and other update rows get the panel background.
	 */
	private Color getRowColor( int iRow)
	{
		Color clColor = Color.lightGray;
		
		if( iRow < m_clUpdaterTableRowList.size())
		{
			UpdaterTableRow clUpdaterTableRow = m_clUpdaterTableRowList.get( iRow); 
			if ( clUpdaterTableRow.isSoftConfig() || clUpdaterTableRow.isFirmware())
			{
				if ( (m_iSelectedRow != -1) && (iRow == m_iSelectedRow))
				{
					clColor = m_clSelectedColor;				
				}
				else
				{
					clColor = getBackground();
				}
			}
		}

		return( clColor);
	}	
	
	// Model to fill tables
	protected class UpdateTabModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 3617551654209020559L;
		/**
		 * The model's own copy of the rows, replaced as a whole by addAll; it holds the same row
		 * objects as m_clUpdaterTableRowList.
		 */
		private List <UpdaterTableRow> m_clUpdaterModelRowList = new ArrayList <UpdaterTableRow>();
		
		/**  Constructor */
		public UpdateTabModel()
		{
		}
		
        /**
         * Returns the number of rows in the model. 
         *
         * @return the number of rows in the model
         */
        @Override
        public int getRowCount()
        {
			return( m_clUpdaterModelRowList.size());
        }
        
		/**
		* Returns the number of columns in the model. 
		*
		* @return the number of columns in the model
		*/
		@Override
		public int getColumnCount()
		{
			return( TabColumn_WidthCte);
		}

		/**
		* Returns the name of the column at columnIndex. 
		*
		* @return the column name
		*/
		@Override
		public String getColumnName( int iColumnIndex)
		{
			// Names are never displayed because the table header is removed.
			return( "");
		}

		/**
		* Returns the value for the cell at columnIndex and rowIndex. 
		*
		* @param iRowIndex the row whose value is to be looked up
		* @param iColumnIndex the column whose value is to be looked up
		* @return the value Object at the specified cell
		*/
		@Override
		public Object getValueAt(int iRowIndex, int iColumnIndex)
		{		
			// Out-of-range rows yield null instead of throwing.
			if( iRowIndex < m_clUpdaterModelRowList.size())
			{	
				return(  m_clUpdaterModelRowList.get( iRowIndex).getValueAt( iRowIndex, iColumnIndex));				
			}
			
			return( null);
		}			
		
        /**
         * Set all rows in the model.
         * @param  clUpdaterTableRowList 
         */
		public void addAll( List <UpdaterTableRow>  clUpdaterTableRowList)
        {
			// Clearing before copying keeps the two lists in the same order; fireTableDataChanged
			// makes the table re-query every row.
			m_clUpdaterModelRowList.clear();
			m_clUpdaterModelRowList.addAll(clUpdaterTableRowList);
        	// The whole list is replaced.
        	this.fireTableDataChanged();
        }

        /**
         * Get the List of Selected rows (Software & Firmware).
         * @return the List of Selected Elements
         */
        public List<Object>  getSelectedList()
        {
        	// Rows are visited in table order, and each checked row contributes the patch or
        	// release object chosen by getSelectedObject.
        	List<Object> clSelectedList = new ArrayList<Object>();

	        for ( UpdaterTableRow clUpdaterTabRow: m_clUpdaterModelRowList)
	        {
				if( clUpdaterTabRow.isSelectedForUpdate())
	        	{
	        		clSelectedList.add( clUpdaterTabRow.getSelectedObject());
	        	}
	        }

	        return( clSelectedList);
        }
        
        public boolean  isAtLeastOneSelected()
        {        
        	// Stops at the first checked row; an empty model gives false.
        	boolean bFound = false;
        				
        	int iIndex = 0;
        	while( !bFound && iIndex <  m_clUpdaterModelRowList.size())
        	{
        		bFound = m_clUpdaterModelRowList.get( iIndex++).isSelectedForUpdate();
        	}
        	
        	return( bFound);
        }
        
		/*
		* Returns true if the cell at rowIndex and columnIndex
		* is editable; also displays the notes of the row.
		* @param iRowIndex the row whose value is to be queried
		* @param iColumnIndex the column whose value is to be queried
		* @return true if the cell is editable
		* @see #setValueAt
		*/
		@Override
		public boolean isCellEditable( int iRowIndex, int iColumnIndex)
		{
			// JTable asks this before it starts editing a cell, so this method also records the
			// clicked row and shows its notes. A single "file:/" note goes to the HTML pane and a
			// single text note to the text area; two notes fill the Patch and Release tabs. Only
			// the checkbox of an update row that is not waiting for download is editable.
			boolean bRet = false;
			
			if( iRowIndex < m_clUpdaterModelRowList.size())
			{
				// Display the notes of a Software or Firmware row
				if( !m_clUpdaterModelRowList.get( iRowIndex).isString())
				{				
					// Notes are fetched from the panel's row list with the model index; both lists
					// hold the same rows in the same order.
					List<String> sNoteList = m_clUpdaterTableRowList.get( iRowIndex).getNotes();

					// In "normal" case the List have one String
					if ( sNoteList.size() == 1)
					{
						if ( sNoteList.get(0).startsWith("file:/"))
						{
							try
							{
								// An IOException from the URL or the page load is only printed;
								// the HTML view is shown anyway.
								URL clNoteUrl = new URL (sNoteList.get(0));
								m_clUpdateHtmlEditor.setPage(clNoteUrl);
							}
						    catch(IOException clException)
						    {
						    	System.err.println("Technical Note display Error : " + clException.getMessage());
						    }
							m_clUpdateTextView.setVisible (false);
							m_clUpdateHtmlView.setVisible (true);
						}
						else
						{
							m_clUpdateTextArea.selectAll (); 
							m_clUpdateTextArea.replaceSelection ( sNoteList.get (0));	
							m_clUpdateTextArea.setCaretPosition( 0); 
							m_clUpdateHtmlView.setVisible (false);
							m_clUpdateTextView.setVisible (true);
						}
						m_clUpdateTabPanel.setVisible(false);
					}
					else
					{
						URL clReleaseNoteUrl;
						try
						{
							// The first entry is loaded as a URL here; a two-entry list exists
							// only when getNotes turned that entry into a "file:/" URL.
							clReleaseNoteUrl = new URL (sNoteList.get(0));
							m_clUpdateTabReleaseEditor.setPage(clReleaseNoteUrl);
							// A patch note with no html file is shown as its text.
							if ( sNoteList.get(1).startsWith("file:/"))
							{
								URL clPatchNoteUrl = new URL (sNoteList.get(1));
								m_clUpdateTabPatchEditor.setPage(clPatchNoteUrl);
							}
							else
							{
								m_clUpdateTabPatchEditor.setText( sNoteList.get(1));
							}
						}
					    catch(IOException clException)
					    {
					    	System.err.println("Technical Note display Error : " + clException.getMessage());
					    }
						
						m_clUpdateTextView.setVisible (false);
						m_clUpdateHtmlView.setVisible (false);
						// Index 1 is the Release tab, so the release note is shown first.
						m_clUpdateTabPanel.setSelectedIndex(1);
						m_clUpdateTabPanel.setVisible (true);
					}
				}
				// Only the checkbox active
				if ( iColumnIndex == TabColumn_CheckBoxCte)
				{
					// Waiting software rows stay read-only because their cell shows the wait icon,
					// not a checkbox.
					if( !m_clUpdaterModelRowList.get( iRowIndex).isString() && !m_clUpdaterModelRowList.get( iRowIndex).isNewDownloadWait())
					{
						bRet = true;
					}
				}
				
				// Set for any valid row, including titles, so getRowColor highlights the last row
				// asked about.
				m_iSelectedRow = iRowIndex;
			}
			
			return( bRet);
		}	

        /**
        * Sets the checkbox value at columnIndex and rowIndex. 
        *
        * @param clValue the new value
        * @param iRowIndex the row whose value is to be changed
        * @param iColumnIndex the column whose value is to be changed
        */

        @Override
        public void setValueAt(Object clValue, int iRowIndex, int iColumnIndex) 
        {
    		// Only column 0 is writable, and the value must be a Boolean; a null value or an
    		// out-of-range row is ignored.
    		if (clValue != null && iRowIndex < m_clUpdaterModelRowList.size())
    		{
				// set checkbox value
				if ( iColumnIndex == TabColumn_CheckBoxCte)
				{
					m_clUpdaterModelRowList.get( iRowIndex).setSelectedForUpdate((Boolean) clValue);
				}
    		}
        }
	}		
	
	/**
	 * Custom cell Editor for check box
	 */
	private class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		private static final long serialVersionUID = 1L;
		
		private JCheckBox m_clCheckBox;
		/**
		 * Row being edited, stored by getTableCellEditorComponent and used by actionPerformed to
		 * write the new state.
		 */
		private int m_iRow = 0;

		
        /**
         * A single checkbox is reused for every edited cell; its action command lets
         * actionPerformed recognise its own events.
         */
        public CheckBoxCellEditor()
        {
            m_clCheckBox = new JCheckBox();
            m_clCheckBox.setHorizontalAlignment( SwingConstants.CENTER);
            m_clCheckBox.setBorder(BorderFactory.createEmptyBorder( ) );
            m_clCheckBox.setOpaque( true);
            m_clCheckBox.setActionCommand( "CheckBoxUpdateCell");
            m_clCheckBox.addActionListener( this);
        }
        
		@Override
		public Component getTableCellEditorComponent(JTable clTable, Object clValue, boolean bIsSelected, int iRow,
				int iColumn) 
		{
			// The row is stored and the colour is set before the component is returned, so a click
			// writes to the right row and the background matches getRowColor.
			m_iRow = iRow;
        	m_clCheckBox.setBackground( getRowColor( m_iRow));
            if ( clValue instanceof UpdaterTableRow)
            {
                m_clCheckBox.setSelected(((UpdaterTableRow)clValue).isSelectedForUpdate( ));
            }

            return m_clCheckBox;
		}

		@Override
		public Object getCellEditorValue() 
		{
            // The editor's value is the checkbox state as a Boolean, which setValueAt casts back.
            return m_clCheckBox.isSelected();
		}

        @Override
        public void actionPerformed( ActionEvent clActionEvent)
        {
            if ( clActionEvent.getActionCommand( ).equals("CheckBoxUpdateCell"))
            {
           		// The state is written straight to the model on each click instead of waiting for
           		// the edit to stop. The event then fires with an old value of "", which never
           		// equals the Boolean new value, so PropertyChangeSupport delivers it every time.
           		m_clUpdateTableModel.setValueAt( m_clCheckBox.isSelected(), m_iRow, TabColumn_CheckBoxCte);
           		
           		// Notify the parent of the selection change
           		m_clCallerSignal.firePropertyChange( "Update_AtLeastOneSelected", "", Boolean.valueOf(m_clUpdateTableModel.isAtLeastOneSelected()));
            }
        }
        
	}

	/**
	 * Custom cell renderer
	 */
    private class CheckBoxCellRenderer extends DefaultTableCellRenderer
    {	    		    
		private static final long serialVersionUID = 3026494949217224423L;
		
		/**
		 * The three components are created once and shared by every cell; each call only updates
		 * their background and state.
		 */
		private JCheckBox m_clCheckBox;
		private JLabel m_clLabelForDownLoad;
    	private JLabel m_NoCheckBox;

        public CheckBoxCellRenderer()
        {
            super();

            m_clCheckBox = new JCheckBox();
            m_clCheckBox.setHorizontalAlignment( SwingConstants.CENTER);
            m_clCheckBox.setBorder(BorderFactory.createEmptyBorder( ) );
            m_clCheckBox.setOpaque( true);
            m_clCheckBox.setSelected( false);
        	            
	    	m_NoCheckBox = new JLabel();
	    	m_NoCheckBox.setOpaque( true);

            // The icon is loaded relative to the package of NewLibManagerDialog.
            m_clLabelForDownLoad = new JLabel(new ImageIcon(NewLibManagerDialog.class.getResource("checkwaitnewversion.png")));
            m_clLabelForDownLoad.setHorizontalAlignment( SwingConstants.CENTER);
            m_clLabelForDownLoad.setOpaque( true);
        }

        @Override
        public Component getTableCellRendererComponent( JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) 
        {
    		// Update rows get either the checkbox or, when waiting for download, the wait icon;
    		// anything else (title rows give "") gets an empty label.
    		if ( clValue instanceof UpdaterTableRow)
    		{
    			UpdaterTableRow clUpdaterTabRow = (UpdaterTableRow) clValue;
    			if ( !clUpdaterTabRow.isNewDownloadWait())
    			{
    				m_clCheckBox.setBackground( getRowColor( iRow));

    				m_clCheckBox.setSelected( clUpdaterTabRow.isSelectedForUpdate());
                
    				return m_clCheckBox;
                }                    
				m_clLabelForDownLoad.setBackground( getRowColor( iRow));
   				
				return m_clLabelForDownLoad;
    		}

            // The label has no text and only carries the row colour, so title rows show no
            // checkbox.
            m_NoCheckBox.setBackground( getRowColor( iRow));
            return m_NoCheckBox;
        }
    }
    
	/**
	 * Custom cell renderer
	 */
private class UpdaterCellRenderer extends DefaultTableCellRenderer 
    {	    		    
		private static final long serialVersionUID = 1L;
		
		
        public UpdaterCellRenderer()
        {
            super();
        }

        @Override
        public Component getTableCellRendererComponent( JTable clTable, Object clValue, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) 
        {
    		// The background comes from getRowColor rather than from the table selection, so the
    		// highlight follows m_iSelectedRow.
    		setBackground( getRowColor( iRow));
        	
            // Only String values replace the text; column 1 always returns a String from
            // commentVersion.
            if( clValue instanceof String)
            {
            	setText( (String) clValue);	    			
            } 

            return( this);
        }
    }

}
