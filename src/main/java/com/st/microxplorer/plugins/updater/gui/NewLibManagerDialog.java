/*
 * A non-modal Swing dialog that lists new libraries in one NewObjectManagerPanel and tells its
 * parent about user actions through property-change events: check the server, install the
 * selection, install a local zip, or close. The constructor builds the widgets hidden in a
 * null-layout layered pane, and resize positions them by hand. startCheckNewLibrary must run
 * before the dialog is used: it loads the settings, restores the saved size on its first call,
 * starts the panel check and shows the window. While an action runs, the buttons stay disabled and
 * m_bInstallOngoing keeps panel selection events from re-enabling Install, until the next
 * startCheckNewLibrary call.
 */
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
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Listens to its own panels, which report through propertyChange whether any entry is selected.
 */
public class NewLibManagerDialog extends JDialog implements GuiConstants,EngineConstants,UpdtXmlConstants,PropertyChangeListener
{
	private static final long serialVersionUID = -3955943559496940495L;

	private static final int CheckUpdateDialog_Width = 700;
	private static final int CheckUpdateDialog_Height = 800;
	/**
	 * Percentage of screen height used to cap the minimum height on the first resize.
	 */
	private static final int Percent_WindowHeigthCte = 90;

	/* Parent frame of the dialog */
	private Frame m_clParentFrame;

	/* Layered Panel Declaration */
	private JLayeredPane m_clLayerPanel;

	/* Updater Icon */
	private JLabel m_IconUpdaterLabel;
	/* Presentation label */
	private JLabel m_PresentationLabel;
	/* Verify Button */
	private JButton m_VerifyButton;
	/* Install Button */
	private JButton m_InstallButton;
	/* Close Button */
	private JButton m_CloseButton;
	/* Local File Button */
	private JButton m_LocalFileButton;

	/* New Firmware panel list */
	List<NewObjectManagerPanel> m_clNewObjectPanelList ;

	/* Parameter Setting */
	private ParameterSetting m_clIniFileInfo = null;
	/* signal to caller */
	private PropertyChangeSupport m_clCallerSignal;
	/* Dimensions */
	private Dimension m_clMinimumSize;
	/**
	 * Size read from the settings on the first check; saveWindowSize compares against it to skip
	 * needless writes, and it is never updated after a save.
	 */
	private Dimension m_clUserDimension;
	/* Updater Path name */
	private String m_sUpdaterPathName = "";
	/**
	 * Makes the saved window size be restored only on the first startCheckNewLibrary call.
	 */
	private boolean m_bFirstStartCheck;
	/**
	 * Set by every action button and cleared by startCheckNewLibrary; while true, selection events
	 * cannot re-enable Install.
	 */
	private boolean m_bInstallOngoing = false;
  
	/**
	 * clParent must implement PropertyChangeListener, because it is cast and registered as the
	 * receiver of every event this dialog fires.
	 */
	public NewLibManagerDialog(Object clParent,Frame clParentFrame,Image clWindowsIcon,int iUpdaterType, UpdaterFile clPackages)
	{
		super(clParentFrame, "New Libraries Manager", false);

		this.setIconImage(clWindowsIcon);
		m_clParentFrame = clParentFrame;

		// Default updater folder under the user's home, replaced later by the "Path/UpdaterPath"
		// setting if that is present.
		m_sUpdaterPathName = System.getProperty("user.home")+"/.stm32cubemx/plugins/updater/";

		m_clMinimumSize = new Dimension(CheckUpdateDialog_Width,CheckUpdateDialog_Height);
		m_clUserDimension = new Dimension(0, 0);
		m_clNewObjectPanelList = new ArrayList<NewObjectManagerPanel>();
		m_bFirstStartCheck = true;

		m_clCallerSignal = new PropertyChangeSupport(this);
		m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener)clParent);

		// Closing goes through clCloseWindow instead, so the window cannot be closed while its
		// buttons are disabled during an action.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // Disable automatic Close
		this.addWindowListener(clCloseWindow);
		this.addComponentListener(clResizeWindow);

    	defineWindowsFields(clPackages);

    	this.setVisible(false);
	}

	/**
	 * clIniFileInfo must not be null, because it is dereferenced at once; the same settings,
	 * computer and package data are passed on to every panel.
	 */
	public void startCheckNewLibrary(ParameterSetting clIniFileInfo,ComputerFile clComputer,
			UpdaterFile clPackages)
	{
		m_clIniFileInfo = clIniFileInfo;
		m_sUpdaterPathName = m_clIniFileInfo.getProperty("Path", "UpdaterPath",m_sUpdaterPathName);

    	if(m_bFirstStartCheck)
    	{
    		// A missing entry defaults to 0, which is below the minimum size, so resize keeps the
    		// default size.
    		int iWidth = m_clIniFileInfo.getProperty("WindowSize","NewLibWidth",Integer.valueOf(0));
    		int iHeigth= m_clIniFileInfo.getProperty("WindowSize","NewLibHeight",Integer.valueOf(0));
    		m_clUserDimension.setSize(iWidth, iHeigth);
    		resize(true);
    		m_bFirstStartCheck = false;
    	}
    	m_PresentationLabel.setText("<html><b>All Softwares and Firmwares Releases</b><br><br>"
				  	+ getLastIntervalString()+"</html>");
    	// All buttons are enabled first, then Install is disabled again until a panel reports a
    	// selection.
    	changeButtonsState(true);
    	m_InstallButton.setEnabled(false);
    	m_bInstallOngoing = false;

    	/* start the check on all object manager panels */
		for(NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList)
		{
			clNewObjectPanel.startCheckObjectLibrary(m_clIniFileInfo,clComputer,
					clPackages);
		}

    	this.setVisible(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		// Other property names are ignored; the new value is expected to be a Boolean.
		if (clEvent.getPropertyName().equals("NewObject_AtLeastOneSelected"))
		{
			if(!m_bInstallOngoing)
			{
				m_InstallButton.setEnabled((Boolean)clEvent.getNewValue());
	    	}
		}
	}
  
	/**
	 * Only one panel is created, with an empty string argument; no bounds are set here, because
	 * resize places every child.
	 */
	private void defineWindowsFields( UpdaterFile clPackages)
	{
		// Define Layered Panel
    m_clLayerPanel = new JLayeredPane();
    m_clLayerPanel.setLayout(null);

    m_IconUpdaterLabel = new JLabel(
      new ImageIcon(NewLibManagerDialog.class.getResource("update_newlib.png")));
    m_clLayerPanel.add(m_IconUpdaterLabel);

    m_PresentationLabel = new JLabel();
    m_clLayerPanel.add(m_PresentationLabel);

    NewObjectManagerPanel clNewObjectPanel = new NewObjectManagerPanel(this,"");
    m_clNewObjectPanelList.add(clNewObjectPanel);
    m_clLayerPanel.add(clNewObjectPanel);

    m_VerifyButton = new JButton();
    m_VerifyButton.setText("Check");
    m_VerifyButton.setToolTipText("Check ST Server");
    m_VerifyButton.addActionListener(clCheckButtonListener);
    m_clLayerPanel.add(m_VerifyButton);

    m_InstallButton = new JButton();
    m_InstallButton.setText("Install Now");
    m_InstallButton.setToolTipText("Download and Install Firmware Package from ST Server");
    m_InstallButton.addActionListener(clInstallButtonListener);
    m_clLayerPanel.add(m_InstallButton);

    m_CloseButton = new JButton();
    m_CloseButton.setText("Close");
    m_CloseButton.addActionListener(clCancelButtonListener);
    m_clLayerPanel.add(m_CloseButton);

    m_LocalFileButton = new JButton();
    m_LocalFileButton.setText("From Local ...");
    m_LocalFileButton.setToolTipText("Install Firmware Package from local folder");
    m_LocalFileButton.addActionListener(clLocalFileButtonListener);
    m_clLayerPanel.add(m_LocalFileButton);

    this.setContentPane(m_clLayerPanel);
	}
  
  /**
   * With bFirstResize true, this also fixes the minimum and preferred size and the location, then
   * tries the user's saved size; in every case it then lays out the children in absolute pixels.
   */
  private void resize(boolean bFirstResize)
  {
	  double dHeight;
    Dimension clScreenSize;
    int iWindowsWidth, iWindowsHeight;
    int iWidth, iHeight;
    int iY2;
    int iX, iY;

    if (bFirstResize)
    {
      clScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // For example, a 768-pixel-high screen gives round(691.2) = 691, below 800, so the minimum
      // becomes 700x691; a 1080-pixel screen gives 972, so 700x800 stays.
      dHeight = Math.round((clScreenSize.getHeight() * Percent_WindowHeigthCte) / 100);
      if (dHeight < m_clMinimumSize.getHeight())
      {
        m_clMinimumSize.setSize(m_clMinimumSize.getWidth(), dHeight);
      }

      setPreferredSize(m_clMinimumSize);
      setMinimumSize(m_clMinimumSize);
      setLocationRelativeTo(m_clParentFrame);

      //Install user windows if possible
      if ((m_clUserDimension.getWidth() >= m_clMinimumSize.getWidth()) &&
          (m_clUserDimension.getHeight() >= m_clMinimumSize.getHeight()))
      {
          setPreferredSize(m_clUserDimension);
          setSize(m_clUserDimension);
      }
    }

    iWindowsWidth = this.getRootPane().getWidth();
    iWindowsHeight = this.getRootPane().getHeight();

    // The root pane has zero size before the window is realized, so layout is skipped until a
    // later resize event.
    if ((iWindowsWidth != 0) && (iWindowsHeight != 0))
    {
      int Border_spacing = 10;
      int Line_spacing = 10;
      int Icon_Width = 60;

      iX = Border_spacing;
      iY = Border_spacing;
      iHeight = Icon_Width;
      m_IconUpdaterLabel.setBounds(new Rectangle(iX,iY, iHeight, iHeight));

      iX += (Icon_Width + Border_spacing);
      iWidth = (iWindowsWidth - (Border_spacing * 2)) - (Icon_Width + Border_spacing);
      m_PresentationLabel.setBounds(new Rectangle(iX,iY, iWidth, iHeight));

      // Buttons are placed right to left from the bottom-right corner: Close first, then Install
      // and Check, each shifted left by Button_WidthCte plus 20 pixels.
      iX = iWindowsWidth - (Button_WidthCte + Border_spacing);
      iY2 = iWindowsHeight - (Border_spacing + Button_HeightCte);
      m_CloseButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

      iX -= (Line_spacing * 2) + Button_WidthCte;
      m_InstallButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

      iX -= (Line_spacing * 2) + Button_WidthCte;
      m_VerifyButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);
      
      iX = Border_spacing;
      m_LocalFileButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

      iX = Border_spacing;
      // The panel starts 80 pixels from the top (10 + 10 + 60, below the icon row) and fills down
      // to 10 pixels above the button row.
      iY = (Border_spacing + Line_spacing) + iHeight;
      iWidth = iWindowsWidth - (Border_spacing * 2);
      iHeight = (iY2 - Line_spacing) - iY;

		for(NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList)
		{
			clNewObjectPanel.setBounds(iX, iY, iWidth, iHeight);
			clNewObjectPanel.resize(new Dimension(iWidth, iHeight));
		}
    }
  }

	private void changeButtonsState(boolean bEnable)
	{
		m_VerifyButton.setEnabled(bEnable);
		m_InstallButton.setEnabled(bEnable);
		m_CloseButton.setEnabled(bEnable);
		m_LocalFileButton.setEnabled(bEnable);
	}

	/**
	 * Builds the "last checked" sentence from the "TimeDate/LastCheck" setting, parsed with the
	 * default DateFormat; on a parse failure it returns an empty string, so the label shows only
	 * its heading.
	 */
	private String getLastIntervalString()
	{
	  DateFormat clDateFormat = DateFormat.getInstance();
	  Date clLastCheckDate;
	  Date clActualDate;
	  Date clIntervalDate;
	  long lInterval;

	  String sInterval = "";
	  clActualDate = new Date();

	  try
	    {
      clLastCheckDate = clDateFormat.parse(m_clIniFileInfo.getProperty("TimeDate", "LastCheck"));
	    }
	    catch(ParseException clException)
	    {
	      System.err.println(clException.getMessage());
	      return sInterval;
	    }

	    clIntervalDate = new Date(clActualDate.getTime() - clLastCheckDate.getTime());
	    lInterval = clIntervalDate.getTime();
	    
        // Integer division drops partial units, so the text shows whole hours below one day and
        // whole days above it.
        if (lInterval < Time_HourMillisecondsCte)
        {
          sInterval = "less than one hour";
        }
        else if (lInterval < Time_DayMillisecondsCte)
        {
          sInterval = (String.valueOf(lInterval / Time_HourMillisecondsCte)+" hours");
        }
        else
        {
        	sInterval = (String.valueOf(lInterval / Time_DayMillisecondsCte)+" days");
        }

        sInterval = "Releases Information was last checked "+sInterval+" ago.";
        
      return sInterval;
  }

	/**
	 * Writes the current size to the settings only if it differs from the loaded size, and does
	 * nothing before startCheckNewLibrary has supplied the settings.
	 */
	private void saveWindowSize()
	{
		if(m_clIniFileInfo != null)
		{
		  int iWidth = this.getWidth();
		  int iHeight = this.getHeight();

			if( ((int)m_clUserDimension.getWidth() != iWidth) ||
				 	((int)m_clUserDimension.getHeight() != iHeight) )
			{
				m_clIniFileInfo.setProperty("WindowSize","NewLibWidth",String.valueOf(iWidth));
				m_clIniFileInfo.setProperty("WindowSize","NewLibHeight",String.valueOf(iHeight));
				m_clIniFileInfo.save();
      }
		}
	}

  /**
   * Asks the parent to query the server; the old and new values differ, so PropertyChangeSupport
   * fires the event. The buttons stay disabled until the next startCheckNewLibrary call.
   */
  private ActionListener clCheckButtonListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent clEvent)
    {
      saveWindowSize();
      m_clCallerSignal.firePropertyChange("Updater_CheckServerButton",false,true);
      m_bInstallOngoing = true;
      changeButtonsState(false);
    }
  };

  /**
   * Collects the selection from every panel; an empty selection shows an error and leaves the
   * state unchanged.
   */
  private ActionListener clInstallButtonListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent clEvent)
    {
    	List<Object> clSelectedObjectList = new ArrayList<Object>();
      
    	for(NewObjectManagerPanel clNewObjectPanel : m_clNewObjectPanelList)
    	{
    		clSelectedObjectList.addAll(clNewObjectPanel.getSelectedList());
    	}
  		if (clSelectedObjectList.size()!= 0)
  		{
	      saveWindowSize();
	      // The event's new value is the combined list of selected objects, which the parent
	      // receives.
	      m_clCallerSignal.firePropertyChange("Updater_InstallButton",Boolean.valueOf(false),clSelectedObjectList);
	      m_bInstallOngoing = true;
	      changeButtonsState(false);
  		}
  		else
  		{
  			JOptionPane.showMessageDialog(getParent(), "No library are selected.",
  					"New Library Manager", JOptionPane.ERROR_MESSAGE);
  		}
  	}
  };

  /**
   * Opens a file chooser on the last local folder used, refuses any file whose folder is the
   * repository folder, and otherwise sends the chosen file's full path to the parent.
   */
  private ActionListener clLocalFileButtonListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent clEvent)
    {
      int iRet;
      File clFile;
      JFileChooser clFileChooser = new JFileChooser();
  		String sCurrentPathFileName = "";
  		String sCurrentPathName = "";
      String sRepositoryPathName = "";

      clFileChooser.setDialogTitle("Select a STM32Cube Package File");
      clFileChooser.setFileFilter(clZipFileFilter);
      if(m_clIniFileInfo!= null)
      {
        sCurrentPathFileName = m_clIniFileInfo.getProperty("Path", "LocalFilePath", "");
      }
      
      clFile = new File(sCurrentPathFileName);
      clFileChooser.setSelectedFile(clFile);
      iRet = clFileChooser.showOpenDialog(getParent());
      if (iRet == JFileChooser.APPROVE_OPTION)
      {
        clFile = clFileChooser.getSelectedFile();

        if(m_clIniFileInfo!= null)
        {
          sRepositoryPathName = m_clIniFileInfo.getProperty("Path", "RepositoryPath", "");
        }

        // Without a repository path, no check is done and nothing is sent.
        if(!sRepositoryPathName.isEmpty())
        {
          // Separators are normalized, and a slash is added to the file's folder when the
          // repository path ends with one, so both forms compare equal: "C:\Repo\" and folder
          // "C:\Repo" both become "C:/Repo/".
          sRepositoryPathName = sRepositoryPathName.replace("\\", "/");
  			  sCurrentPathName = clFile.getParent().replace("\\", "/");
  			  if(sRepositoryPathName.endsWith("/"))
  			  {
  			  	sCurrentPathName = (sCurrentPathName+"/");
  			  }

  			  if (sCurrentPathName.equals(sRepositoryPathName))
  			  {
  				  JOptionPane.showMessageDialog(getParent(), "You cannot select a file in STM32CubeMx Repository",
  						  "Select a STM32Cube Package File", JOptionPane.ERROR_MESSAGE);
  			  }
  			  else
  			  {
  	  			if(m_clIniFileInfo!= null)
  	  			{
  	  				// Only the folder, normalized, is stored as LocalFilePath, so the next chooser
  	  				// opens on that folder.
  	  				m_clIniFileInfo.setProperty("Path", "LocalFilePath", sCurrentPathName);
  	  			}
  	  			
  	  			saveWindowSize();
  	  			sCurrentPathFileName = clFile.getPath();
  	  			m_clCallerSignal.firePropertyChange("Updater_LocalFileButton",Boolean.valueOf(false),sCurrentPathFileName);
  	  			m_bInstallOngoing = true;
  	  			changeButtonsState(false);        	
  			  }
      	}
      }
    }
  };

  /**
   * Notifies the parent before saving the size and hiding; the dialog is hidden, not disposed, so
   * it can be shown again.
   */
  private ActionListener clCancelButtonListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent clEvent)
    {
      m_clCallerSignal.firePropertyChange("Updater_CloseButton",false,true);
      saveWindowSize();
      setVisible(false);
    }
  };

  private WindowAdapter clCloseWindow = new WindowAdapter()
  {
    public void windowClosing(WindowEvent clEvent)
    {
      // Closing by the window frame is ignored while Close is disabled during an action.
      if ((m_CloseButton!= null) && (m_CloseButton.isEnabled()))
      {
      	m_clCallerSignal.firePropertyChange("Updater_CloseButton",false,true);
      	saveWindowSize();
      	setVisible(false);
      }
    }
  };

  private ComponentAdapter clResizeWindow = new ComponentAdapter()
	{
      // Each resize after the first only lays out the children again, without touching the size
      // limits.
      public void componentResized(ComponentEvent clEvent)
      {
        resize(false);
      }
  };

  private FileFilter clZipFileFilter = new FileFilter()
	{
	    // Directories are accepted so the user can browse folders; files are matched on a
	    // case-insensitive ".zip" ending.
	    public boolean accept(File clFile)
	    {
	      boolean bReturn = false;
	
	      if(clFile.isFile())
	      {
	        String sFileName = clFile.getName().toLowerCase();
	        bReturn = sFileName.endsWith(".zip");
	      }
	      return (clFile.isDirectory() || bReturn);
	    }

    //The description of this filter
    public String getDescription()
    {
        return "STM32Cube Packages File (*.zip)";
    }
  };
}
