package com.st.microxplorer.plugins.updater.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to describe the main parameters to describe a file and the associated note.
 * For each file there is the possibility to have an optional Patch file.
 * This class is used individually or as super class for the PackComponent class
 *
 *
 */
public class PackDescription implements UpdtXmlConstants {

	/** Release file name of the Firmware */
	private FileInformation m_clRelease = null;

	/** Patch file name of the Firmware */
	private FileInformation m_clPatch = null;

	/** Update state for the Firmware component */
	private String m_sStatus = "";

	/** Contains the Note associated to the component */
	private Note m_clNote = null;

	/** Contains the flag of the validity of the Firmware component */
	private boolean m_bCompliant = true;

	/**
	 * Default constructor
	 */
	public PackDescription() {

		m_clRelease = null;
		m_clPatch = null;
		m_sStatus = "";
		m_clNote = null;
		m_bCompliant = true;

	}

	/**
	 * Constructor with Release and Patch file name
	 *
	 * @param sRelease File provided with ReadMeFile information in the device memory or on distant server
	 * @param sPatch Optional File provided when the File is already used and
	 *                features have been updated: bug corrected, ...
	 */
	public PackDescription(String sRelease, String sPatch) {
		m_clRelease = new FileInformation(sRelease);
		m_clPatch = null;
		m_sStatus = "";
		m_clNote = null;
		m_bCompliant = true;
		if(!sPatch.isEmpty()) {
			m_clPatch = new FileInformation(sPatch);
		}
	}

	/**
	 * Constructor with Release, Patch file name and optional Note
	 *
	 * @param sRelease File provided with ReadMeFile information in the device memory or on distant server
	 * @param sPatch Optionnal File provided when the File is already used and
	 *                features have been updated: bug corrected, ...
	 * @param clNote Optionnal Note for this component
	 */
	public PackDescription(String sRelease, String sPatch, Note clNote) {
		m_clRelease = new FileInformation(sRelease);
		m_clPatch = null;
		m_sStatus = "";
		m_clNote = null;
		m_bCompliant = true;
		if(!sPatch.isEmpty()) {
			m_clPatch = new FileInformation(sPatch);
		}
		m_clNote = clNote;
	}

	/**
	 * Copy constructor of the PackDescription instance
	 *
	 * @param clPackDescription Instance to be copy into the recently instance
	 */
	public PackDescription(PackDescription clPackDescription) {

		// Fields are copied by reference, so the copy shares the FileInformation and Note
		// instances with the source.
		if( clPackDescription.m_clRelease != null ) {

			m_clRelease = clPackDescription.m_clRelease;
			m_clPatch = clPackDescription.m_clPatch;
			m_sStatus = clPackDescription.m_sStatus;
			m_clNote = clPackDescription.m_clNote;
			m_bCompliant = clPackDescription.m_bCompliant;

		} else {
			// A source without a Release makes this instance non-compliant, with a null Release
			// that the Release getters cannot use.
			m_bCompliant = false;
		}

	}

	/**
	 * Constructor of the Component class based on an XML entry
	 *
	 * @param clNode Node based on a XML entry
	 */
	public PackDescription(Node clNode) {

		// Any other node name leaves m_clRelease null and marks the instance non-compliant.
		if( clNode.getNodeName().equals("PackDescription") ) {

			getNode(clNode);

		} else {
			m_bCompliant = false;

		}

	}


	/**
	 * Get the compliance of the PackDescription Structure of the Package.
	 *
	 * @return The validity of the PackDescription structure
	 */
	public boolean isCompliant() {

		return m_bCompliant;

	}

	/**
	 * Set the Release name of the Package
	 *
	 * @param sRelease Release of the Package
	 */
	public void  setReleaseName(String sRelease) {

		m_clRelease.setName(sRelease);

	}


	/**
	 * Get the Release Name of the Package
	 *
	 * @return String Name of the release of the Package
	 */
	public String getReleaseName() {

		return m_clRelease.getName();

	}

	/**
	 * Get the Release size of the Package
	 *
	 * @return String Size of the Release of the Package
	 */
	public String getReleaseSize() {

		return m_clRelease.getSize();

	}

	/**
	 * Get the Release size of the Package in float format
	 *
	 * @return float Size of the Release of the Package
	 */
	public float getReleaseSizeBytes() {

		return m_clRelease.getSizeBytes();

	}

	/**
	 * Get the Release MD5 of the Package
	 *
	 * @return String MD5 of the Release of the Package
	 */
	public String getReleaseMD5() {

		return m_clRelease.getMD5();

	}

	/**
	 * Get the Release Version of the Package
	 *
	 * @return String Version of the Release of the Package
	 */
	public String getReleaseVersion() {

		return m_clRelease.getVersion();

	}

	/**
	 * Get the Release number of the Package.i.e the date of the Release
	 *
	 * @return long Number of the Release of the Package
	 */
	public long getReleaseNumber() {

		return m_clRelease.getNumber();

	}

	/**
	 * Get all the Release information of the Package
	 *
	 * @return Release FileInformation
	 */
	public FileInformation getReleaseFileInformation() {

		return m_clRelease;

	}


	/**
	 * Check if a Package passed in parameter is based on the same Release than the current.
	 *
	 * @param clPackDescription Instance of the Package component
	 *
	 * @return boolean True if the Package passed in parameter is based on the same Release
	 */
	public boolean isSameRelease(PackDescription clPackDescription) {

		boolean bRet = false;
        
		if(clPackDescription != null) {


			// "-SNAPSHOT" is removed from both sides so that a snapshot build and its final build
			// count as the same Release.
			final String sName = m_clRelease.getName().replace("-SNAPSHOT","");

			final String sPackName = clPackDescription.getReleaseName().replace("-SNAPSHOT","");
			
			bRet = sName.equals(sPackName);
		
		}

		return bRet;

	}

	/**
	 * chek if a Package passed in parameter is based on the same Patch and Release than the current.
	 *
	 * @param clPackDescription Instance of the PackDescription to compare with the current one.
	 *
	 * @return True if the PackDescription component passed in parameter is based on the same Release and Patch
	 */
	public boolean isSameReleasePatch(PackDescription clPackDescription) {

		boolean bRet = false;

		if( (clPackDescription != null) && isSameRelease(clPackDescription) ) {

			// With no local Patch the two match only when the other one has no Patch name either.
			if(m_clPatch==null) {

				bRet = clPackDescription.getPatchName().isEmpty();
			}
			else {

				final String sName = m_clPatch.getName().replace("-SNAPSHOT","");

				final String sPackName = clPackDescription.getPatchName().replace("-SNAPSHOT","");

				bRet = sName.equals(sPackName);

			}

		}

		return bRet;

	}

	/**
	 * Function to compare the Release, Patch and Version of two Package components.
	 *
	 * @param clPackDescription Instance of the PackDescription to compare with the current one.
	 *
	 * @return int Result of the comparison
	 */
	public int compareTo(PackDescription clPackDescription) {

		// The result is never -1 for "smaller" only: any Release or Patch that is not newer, equal
		// dates included, also gives -1.
		int iResult = -1;

		if( isSameRelease(clPackDescription) ) {

			if( isSameReleasePatch(clPackDescription) ) {

				iResult = 0;

			} else if( getPatchNumber()>clPackDescription.getPatchNumber() ) {

				iResult = 1;

			}

		} else if( getReleaseNumber()>clPackDescription.getReleaseNumber() ) {

			iResult = 1;

		}

		return iResult;

	}


	/**
	 * Set the Patch name of the Package
	 *
	 * @param sPatch Name of the Package Patch
	 */
	public void  setPatchName(String sPatch) {

		if(m_clPatch == null) {
			m_clPatch = new FileInformation(sPatch);
		} else {

			m_clPatch.setName(sPatch);
		}
	}


	/**
	 * Get the Patch name of the Package
	 *
	 * @return String Package Patch Name
	 */
	public String getPatchName() {

		if(m_clPatch!=null) {

			return m_clPatch.getName();

		}

		return "";

	}

	/**
	 * Get the Patch size of the Package
	 *
	 * @return String Size of the Patch of the Package
	 */
	public String getPatchSize() {

		if(m_clPatch != null) {

			return m_clPatch.getSize();

		}

		return "";

	}

	/**
	 * Get the Patch size of the Package in float format
	 *
	 * @return float Size of the Patch of the Package
	 */
	public float getPatchSizeBytes() {

		if(m_clPatch != null) {

			return m_clPatch.getSizeBytes();

		}

		return 0;

	}

	/**
	 * Get the Patch MD5 of the Package
	 *
	 * @return String MD5 of the Patch of the Package
	 */
	public String getPatchMD5() {

		if(m_clPatch != null) {

			return m_clPatch.getMD5();

		}

		return "";

	}

	/**
	 * Get the Patch Version of the Package
	 *
	 * @return String Version of the Patch of the Package
	 */
	public String getPatchVersion() {

		if(m_clPatch != null) {

			return m_clPatch.getVersion();

		}

		return "";

	}

	/**
	 * Get the patch number of the Package.i.e the date of the Patch
	 *
	 * @return long Number of the Patch of the Package
	 */
	public long getPatchNumber() {

		if(m_clPatch != null) {

			return m_clPatch.getNumber();

		}

		return 0;

	}

	/**
	 * Get all the Patch information of the Package
	 *
	 * @return Patch FileInformation
	 */
	public FileInformation getPatchFileInformation() {

		return m_clPatch;

	}

	/**
	 * Get the Status of the Package
	 *
	 * @return String Status of the Package
	 */
	public String getStatus() {

		return m_sStatus;

	}

	/**
	 * Set the Status of the Package
	 *
	 * @param status Package status.
	 */
	public void  setStatus(String status) {

		m_sStatus = status;

	}

	/**
	 * Return the compliance of the status active or not.
	 *
	 * @return boolean Indicate if the status is active or not
	 */
	public boolean isStatusActive() {

		// Non-short-circuit OR; both comparisons run, but the result is the same as with a logical
		// OR.
		return( m_sStatus.equals("New") | m_sStatus.equals("Active") );

	}


	/**
	 * Get the Package type Name
	 *
	 * @return String Type name of the Package
	 */
	public String getPackageType() {

		String sTypeName = "";
		// The type is the text before the first dot of the Release name, for example "SP.F4.1.0"
		// gives "SP"; with no dot it is "".
		final String sRelease = m_clRelease.getName();
		final int iIndexStop  = sRelease.indexOf(".");

		if(iIndexStop!=-1) {

			sTypeName = sRelease.substring(0, iIndexStop);

		}

		return sTypeName;


	}

	/**
	 * Get the Note associated with the Package
	 *
	 * @return Note information if available
	 */
	public Note getNote() {

		return m_clNote;

	}


	/**
	 * Set the Note associated with the Package
	 *
	 * @param pNote Note instance to be added on the file
	 */
	public void setNote(Note pNote) {
		
		m_clNote = pNote;

	}

	/**
	 * Allow to create an instance of the PackDescription class based on the Node XML entry
	 *
	 * @param clNode Node XML entry which describe the PackDescription information
	 */
	public void getNode(Node clNode) {

		String sRelease = "";
		String sPatch = "";

		NamedNodeMap clNodeMap = clNode.getAttributes();

		// The validity of the instance is linked to the Release name
		// For all the other, default value can be defined in order to allow the creation
		if(clNodeMap.getNamedItem("Release")!=null) {
			sRelease = clNodeMap.getNamedItem("Release").getNodeValue();
			m_clRelease = new FileInformation(sRelease);
		}

		// An empty or missing Release makes the whole entry non-compliant and every other
		// attribute is skipped.
		if( !sRelease.isEmpty() ) {

			if(clNodeMap.getNamedItem("ReleaseSize")!=null) {
				m_clRelease.setSize(clNodeMap.getNamedItem("ReleaseSize").getNodeValue());
			}

			if(clNodeMap.getNamedItem("ReleaseMD5")!=null) {
				m_clRelease.setMD5(clNodeMap.getNamedItem("ReleaseMD5").getNodeValue());
			}

			if(clNodeMap.getNamedItem("Patch")!=null) {
				sPatch = clNodeMap.getNamedItem("Patch").getNodeValue();
			}

			// An empty Patch attribute is the same as none, and any earlier Patch is kept as it
			// was.
			if(!sPatch.isEmpty()) {
				m_clPatch = new FileInformation(sPatch);

				if(clNodeMap.getNamedItem("PatchSize")!=null) {
					m_clPatch.setSize(clNodeMap.getNamedItem("PatchSize").getNodeValue());
				}

				if(clNodeMap.getNamedItem("PatchMD5")!=null) {
					m_clPatch.setMD5(clNodeMap.getNamedItem("PatchMD5").getNodeValue());
				}

			}


			if(clNodeMap.getNamedItem("Status")!=null) {
				m_sStatus = clNodeMap.getNamedItem("Status").getNodeValue();
			}


			NodeList clSubNodeList = clNode.getChildNodes();

			for(int iCount=0; iCount<clSubNodeList.getLength(); iCount++) {

				final Node clSubNode = clSubNodeList.item(iCount);
				final String sSubNodeName = clSubNode.getNodeName();

				// A non-compliant Note is dropped, and if there are several valid Notes the last
				// one wins.
				if(sSubNodeName.equals("Note")){
					Note pNote = new Note(clSubNode);
					if(pNote.isCompliant()) {
						m_clNote = pNote;
					}
				}

			}


			m_bCompliant = true;

		} else {
			m_bCompliant = false;
		}

	}

	/**
	 * Create the Node XML entry comprising all the PackDescription information
	 *
	 * @param clDocument Instance of the XML document which received the node
	 */
	public Node addNode(Document clDocument) {

		final Element pNodeElement = clDocument.createElement("PackDescription");

		// Throws when there is no Release, as with an instance built from a non-compliant source.
		pNodeElement.setAttribute("Release", m_clRelease.getName());

		if( !m_clRelease.getSize().isEmpty() ) {
			pNodeElement.setAttribute("ReleaseSize", m_clRelease.getSize());
		}

		if( !m_clRelease.getMD5().isEmpty() ) {
			pNodeElement.setAttribute("ReleaseMD5", m_clRelease.getMD5());
		}

		if( m_clPatch != null ) {
			// A Patch with an empty name writes no Patch attributes, so that reading it back gives
			// no Patch at all.
			if(  !m_clPatch.getName().isEmpty() ) {
				pNodeElement.setAttribute("Patch", m_clPatch.getName());

				if( !m_clPatch.getSize().isEmpty() ) {
					pNodeElement.setAttribute("PatchSize", m_clPatch.getSize());
				}

				if( !m_clPatch.getMD5().isEmpty() ) {
					pNodeElement.setAttribute("PatchMD5", m_clPatch.getMD5());
				}

			}
		}


		if( !m_sStatus.isEmpty() ) {
			pNodeElement.setAttribute("Status", m_sStatus);
		}

		if(m_clNote != null) {
			final Node clSubNode = m_clNote.addNode(clDocument);

			pNodeElement.appendChild(clSubNode);
		}

		// The element is added to the document first, and the caller then moves it under its own
		// parent node.
		final Node clNode = clDocument.appendChild(pNodeElement);

		return clNode;
	}


}
