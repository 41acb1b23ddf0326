package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Class to describe the components available for an Package type Package.
 * This component can be associated with local or distant Release and Path files.
 * A component can have :
 *     . a constructor based on PackDescription reduce, Release, Release and Patch, Release and Patch and Note
 *     . a copy constructor to link the Package component with another one.
 *     . a constructor based on XML entry.
 *     . the mechanism to check update :
 *     		- the component in input describe a list of available version on the distant site to have the same Firmware component
 *     		- The component check or not an update and the type of this update.
 *     		- The information of the potentiel newer Firmware is then available.
 *  
 *  
 */
public class PackComponent extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {
	
	/** Flag to know if the Package has been selected for update */
	private boolean m_bSelectedForUpdate = false;
	
	/** Flag to know the state of the package */
	private int m_iCheckPresence = CheckPresence_None;
	
	/** Flag to know the chech update result */
	private int m_iCheckUpdate = CheckUpdate_NoChange;
	
	/** Flag to define the type of download following the Other Component Check Update */
	private int m_iDownloadType = DownLoadType_None;
	
	/** Potentiel Newer Release Package */
	private PackComponent m_clReleaseComponent = null;
	/** Potentiel Newer Patch Package */
	private PackComponent m_clPatchComponent = null;
	

	/**
	 * Constructor with Release and Patch Names and without Note
	 * 
	 * @param sRelease Release Name
	 * @param sPatch Patch Name
	 */
	public PackComponent(String sRelease, String sPatch) {
		super(sRelease, sPatch);
	}

	/**
	 * Constructor with Release and Patch Names and with Note
	 * 
	 * @param sRelease Release Name
	 * @param sPatch Patch Name
	 * @param clNote Optionnal Note for this component
	 */
	public PackComponent(String sRelease, String sPatch, Note clNote) {
		super(sRelease, sPatch, clNote);
	}
	
	/**
	 * Constructor based on reduce Package component.
	 * 
	 * @param clPackDescription Instance of the PackDescription to link with the Package component
	 */
	public PackComponent(PackDescription clPackDescription) {
		super(clPackDescription);	
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param clComponent Instance of the Package component to link with the recently created one
	 */
	public PackComponent(PackComponent clComponent) {
		
		// The nested Release and Patch components are rebuilt through this constructor, so the
		// copy does not share the candidate objects of the source.
		super(clComponent);
		
		m_bSelectedForUpdate = clComponent.m_bSelectedForUpdate;
		m_iCheckPresence = clComponent.m_iCheckPresence;
		m_iCheckUpdate = clComponent.m_iCheckUpdate;
		m_iDownloadType = clComponent.m_iDownloadType;
		
		// Both candidates stay null until checkUpdate finds a newer one, so the copy only follows
		// what the source already holds.
		if(clComponent.m_clReleaseComponent!=null) {
			m_clReleaseComponent = new PackComponent(clComponent.m_clReleaseComponent);
		}
		
		if(clComponent.m_clPatchComponent!=null) {
			m_clPatchComponent = new PackComponent(clComponent.m_clPatchComponent);
		}
		
	}
	
	/**
	 * Constructor with an XML entry
	 * 
	 * @param clNode Node based on a XML entry.
	 */
	public PackComponent(Node clNode) {
		
		super(clNode);
		
		NodeList clSubNodeList = clNode.getChildNodes();
        
		for(int iCount=0; iCount<clSubNodeList.getLength(); iCount++) {
        	
        	Node clSubNode = clSubNodeList.item(iCount);
			
			final String sSubNodeName = clSubNode.getNodeName();
			
			// The parent constructor only reads this node when it is itself named
			// "PackDescription"; a child element of that name is read here instead and overrides
			// what was set before.
			if(sSubNodeName.equals("PackDescription")){
				super.getNode(clSubNode);
			}
        }
	}
	
	
	/**
	 * Function which check if the Package component is the same than the one in intput.
	 * 
	 * @param clComponent Instance of the Package component
	 * 
	 * @return boolean True if the Package component passed in parameter is the same than the current one.
	 */
	public boolean checkPresence(PackComponent clComponent) {
		
		boolean bRet = false;
		
		// A null input or a different Release name leaves m_iCheckPresence unchanged from its last
		// value, so a stale result can remain after a failed check.
		if( (clComponent != null) && isSameRelease(clComponent)) {
			
			if( isSameReleasePatch(clComponent) ) {
				
				/** Same component and same last Patch */
				m_iCheckPresence = CheckPresence_Patch;
			
			}
			else {
				
				/** Same Marketing Release but different Patch */
				m_iCheckPresence = CheckPresence_Release;
				
			}
			
			bRet = true;
		
		}

		return bRet;
		
	}
	
	/**
	 * Get the result of the function CheckPresence()
	 * 
	 * @return int Result of the function CheckPresence()
	 */
	public int getCheckPresence() {
		
		return m_iCheckPresence;
		
	}
	
	
	/**
	 * Compare this Firmware with the one passed in parameter
	 * 
	 * @param object Component to compare
	 * 
	 * @return If the family is the same then returns the comparison chek update
	 */
	public int compareTo(Object object) {
		
		// Anything that is not a PackComponent, null included, sorts before this one.
		int iResult = -1;
		
		if( (object != null) && (object instanceof PackComponent) ) {
		
			PackComponent clFirmware = (PackComponent)object;
			
			// Inside one family the order comes from the Release and Patch comparison; across
			// families it falls back to the alphabetical order of the family names.
			if(getFamily().equals(clFirmware.getFamily())) {
				
				iResult = super.compareTo(clFirmware);
			
			}
			else {
				
				iResult = getFamily().compareTo(clFirmware.getFamily());
			}
			
		}
		
		return iResult;
		
	}
	
	

	/**
	 * Compare 2 Package Release or / and Patch, from two Package components.
	 * 
	 * @param clComponent Instance of the 2nd Package component
	 * 
	 * @return int Flag to indicate what kind of update is possible for the Package component
	 */
	public int checkUpdate(PackComponent clComponent) {
		
		// Components of another family, or a null input, leave the flags and the candidates
		// untouched and return the current flags.
		if( (clComponent != null) && getFamily().equals(clComponent.getFamily()) ) {
			
			if(isSameRelease(clComponent)) {
				
				// Only the first newer Patch is kept; later calls with an even newer Patch are
				// ignored until clearCheckUpdate resets the candidate.
				if(m_clPatchComponent==null) {
					
					if(clComponent.getPatchNumber() > getPatchNumber()) {
						
						// Flags are ORed, so one call can add the Patch bit to an already set
						// Release bit and neither is lost.
						m_iCheckUpdate |= CheckUpdate_FWPatch;				
						m_clPatchComponent = clComponent;
						
					}
					
				}
			
			}
			else {
				
				// As for Patch, only the first newer Release found is kept until clearCheckUpdate.
				if(m_clReleaseComponent==null) {
					
					// A different Release with a number that is not greater, an older or equal
					// date, sets nothing.
					if(clComponent.getReleaseNumber() > getReleaseNumber()) {
						
						m_iCheckUpdate |= CheckUpdate_FWChange;					
						m_clReleaseComponent = clComponent;
					}
					
				}
				
			}
			
		}
		
		return m_iCheckUpdate;
		
	}
	
	
	/**
	 * Get the result of the checkUpdate(clComponent) function
	 * 
	 * @return int Result of the checkUpdate(clComponent) function
	 */
	public int getCheckUpdate() {
		
		return m_iCheckUpdate;
		
	}
	
	/**
	 * Allow to clean the checkupdate result and to positionned all the potentiel associated components to null.
	 */
	public void clearCheckUpdate() {
		
		// Resets the flags and both candidates so that a fresh round of checkUpdate calls can
		// choose again.
		m_iCheckUpdate = CheckUpdate_NoChange;
		
		m_clReleaseComponent = null;
		m_clPatchComponent = null;
		
	}
	
	/**
	 *  Set the type of component download.
	 *  
	 * @param iDownloadType Type of download
	 */
	public void setDownloadType(int iDownloadType) {
		
		m_iDownloadType = iDownloadType;
		
	}
	
	/**
	 *  Get the type of component download.
	 *  
	 * @return int Type of download
	 */
	public int getDownLoadType() {
		
		return m_iDownloadType;
		
	}
	
	
	/**
	 * Get the Package Family from the Release component name
	 * 
	 * @return Package family name
	 */
	public String getFamily() {
		
		// The family is the text between the first and second dots of the Release name, for
		// example "SP.F4.1.0" gives "F4"; a name with fewer than two dots gives "".
		String sFamily = "";
		final String sRelease = getReleaseName();
		int iIndexStop = 0;   

		int iIndexStart = sRelease.indexOf(".");  
		
		if (iIndexStart != -1)  {
			     
			iIndexStart++;
			iIndexStop = sRelease.indexOf(".", iIndexStart);
		   
			if(iIndexStop != -1)
			{
				sFamily = sRelease.substring(iIndexStart, iIndexStop);
			}
		}
			 
			 
		return sFamily;
	}
	
	
	
	/**
	 * Get the User Package name (for display only) from Package Type
	 * 
	 * @return String Return the name of the Package
	 */
	public String getUserName() {
		
		String sUserName = "";
		
		// Only the "SP" type has a display name; every other type gives "".
		switch(getPackageType()) {
			case "SP" : sUserName = "Snippet Package";
			break;			
			default :
		}
		
		return sUserName;
		
	}	

	
	/**
	 * Return the Release zip name following the type of Package, the family, the version
	 * 
	 * @return String Return the Release zip name
	 */
	public String getReleaseFileName() {
		
		if(!getReleaseName().isEmpty()) {
			// Example: type "SP", family "F4", version "1.2.0" give "stm32cube_sp_f4_v120.zip".
			return "stm32cube_" + getPackageType().toLowerCase() + "_" +
					getFamily().toLowerCase() + "_v" + getReleaseVersion().replace(".", "") + ".zip";
		}
	    
		return "";
	}
	
	
	/**
	 * Get the potential Newer Release name update for the Package component by comparison between 2 Package components
	 * 
	 * @return Release name
	 */
	public String getReleaseUpdate() {
		
		// Valid only after checkUpdate set a Release candidate; otherwise m_clReleaseComponent is
		// null and this call throws.
		return m_clReleaseComponent.getReleaseName();
		
	}
	
	/**
	 * Get the potential Newer Release size update for the Package component by comparison between 2 Package components
	 * 
	 * @return Release size
	 */
	public String getReleaseUpdateSize() {
		
		return m_clReleaseComponent.getReleaseSize();
		
	}
	
	/**
	 * Get the potential Newer Release Package component by comparison between 2 Package components
	 * 
	 * @return Release Package component
	 */
	public PackComponent getReleaseUpdateFirmware() {
		
		return m_clReleaseComponent;
	}
	
	/**
	 * Get the Release of the potential Newer Package component by comparison between 2 Package components
	 * 
	 * @return Release FileInformation
	 */
	public FileInformation getReleaseUpdateFileInformation() {
		
		return m_clReleaseComponent.getReleaseFileInformation();
		
	}
	
	/**
	 * Get the potential Newer Release Note for the Package component by comparison between 2 Package components
	 * 
	 * @return Note
	 */
	public Note getReleaseUpdateNote() {
		
		return m_clReleaseComponent.getNote();
		
	}
	
	/**
	 * Return the Patch zip name following the type of Firmware, the family, the version
	 * 
	 * @return String Return the Patch zip name
	 */
	public String getPatchFileName() {
		
		// Same pattern as the Release file name, but built from the Patch version.
		if(!getPatchName().isEmpty()) {
			return "stm32cube_" + getPackageType().toLowerCase() + "_" +
					getFamily().toLowerCase() + "_v" + getPatchVersion().replace(".", "") + ".zip";
		}
		return "";
	}
	
	
	/**
	 * Get the potential Newer Path Name for the Package component by comparison between 2 package components
	 * 
	 * @return String Patch name
	 */
	public String getPatchUpdate() {
		
		String sValue = "";
		
		if(m_clPatchComponent!=null) {
			
			sValue = m_clPatchComponent.getPatchName();
			
		}
		
		return sValue;
		
	}
	
	
	/**
	 * Get the potential Newer Patch Size for the Package component by comparison between 2 package components
	 * 
	 * @return String Patch size
	 */
	public String getPatchUpdateSize() {
		
		String sValue = "";
		
		if(m_clPatchComponent!=null) {
			
			sValue = m_clPatchComponent.getPatchSize();
			
		}
		
		return sValue;
		
	}
	
	
	/**
	 * Get the potential Newer Package Component for the Package component by comparison between 2 package components
	 * 
	 * @return Newer Package component
	 */
	public PackComponent getPatchUpdateComponent() {
		
		return m_clPatchComponent;
		
	}
	
	/**
	 * Get the potential Newer Patch Note for the package component by comparison between 2 package components
	 * 
	 * @return Note
	 */
	public Note getPatchUpdateNote() {
		
		Note clNote = null;
		
		if(m_clPatchComponent!=null) {
			
			clNote = m_clPatchComponent.getNote();
		}
		
		return clNote;
		
	}
	
	/**
	 * Get the potential Newer Patch FileInformation of the recently created Newer package component
	 * 
	 * @return File Information
	 */
	public FileInformation getPatchUpdateFileInformation() {
		
		if(m_clPatchComponent!=null) {
			
			return m_clPatchComponent.getPatchFileInformation();
			
		}
		
		return null;
	
	}
	
	
	/**
	 * Define if the potential newer Firmware component is selected to be updated.
	 * 
	 * @param bSelectedForUpdate Flag to indicate if the package need to be download and updated.
	 */
	public void setSelectedForUpdate(boolean bSelectedForUpdate) {
		
		m_bSelectedForUpdate = bSelectedForUpdate;
		
	}

	/**
	 * Return information if the potential newer Firmware component is selected  to be updated.
	 * 
	 * @return If the Package need to be download and updated.
	 */
	public boolean isSelectedForUpdate() {
		
		return m_bSelectedForUpdate;
		
	}
	
	
	/**
	 * Add the description of the Package into the XML entry
	 * 
	 * @param clDocument Instance of the Document of XML based component
	 */
	public Node addNode(Document clDocument) {
		
		Node clNode = null;
		String sElementName = "";
		
		// Only the "SP" type has an element name; for any other type nothing is written and null
		// is returned.
		switch(getPackageType()) {
			case "SP" : sElementName = "Snippet";
			break;			
			default:
		}

		if( !sElementName.isEmpty() ) {
		
			final Element clNodeElement = clDocument.createElement(sElementName);
		
			final Node clSubNode = super.addNode(clDocument);
			
			clNodeElement.appendChild(clSubNode);
			
			// The element is appended to the document itself, and the caller then moves it under
			// its own parent.
			clNode = clDocument.appendChild(clNodeElement);
		
		}
		
		return clNode;
	
	}


}
