/*
 * Models one firmware pack identified by its release and patch names, with the family taken from
 * the release name, and tracks how an installed firmware relates to candidates from an update
 * source. checkPresence records whether a candidate matches the release or also the patch.
 * checkUpdate records at most one newer release and one newer patch of the same family in a bit
 * mask, and the release and patch update accessors then read from those stored candidates. The
 * class also builds download file names and display names, converts a display name back to a
 * release name, and keeps the database releases the firmware accepts.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Firmware extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {

	private boolean            m_bSelectedForUpdate = false;
	private int                m_iCheckPresence = CheckPresence_None;
	private int                m_iCheckUpdate = CheckUpdate_NoChange;
	private int                m_iDownloadType = DownLoadType_None;
	private String             m_sDataBaseRelease = "";
	private List<String>       m_clDataBaseList = new ArrayList<String>();  // Database releases referenced by the firmware
	private Firmware           m_clReleaseFirmware = null;
	private Firmware           m_clPatchFirmware = null;
	
	public Firmware(String sRelease, String sPatch) {
		super(sRelease, sPatch);
	}

	public Firmware(String sRelease, String sPatch, Note clNote) {
		super(sRelease, sPatch, clNote);
	}

	public Firmware(PackDescription clPackDescription) {
		super(clPackDescription);
	}
	
	/**
	 * Copies the state and recursively copies the stored release and patch candidates, so the
	 * copy's candidates are separate objects; the database release list is not copied and starts
	 * empty.
	 */
	public Firmware(Firmware clFirmware) {
		super(clFirmware);
		m_bSelectedForUpdate = clFirmware.m_bSelectedForUpdate;
		m_iCheckPresence = clFirmware.m_iCheckPresence;
		m_iCheckUpdate = clFirmware.m_iCheckUpdate;
		m_iDownloadType = clFirmware.m_iDownloadType;
		m_sDataBaseRelease = clFirmware.m_sDataBaseRelease;
		if (clFirmware.m_clReleaseFirmware != null)
			m_clReleaseFirmware = new Firmware(clFirmware.m_clReleaseFirmware);
		if (clFirmware.m_clPatchFirmware != null)
			m_clPatchFirmware = new Firmware(clFirmware.m_clPatchFirmware);
	}
	
	/**
	 * Only the PackDescription child is read; the database list and update state keep their
	 * defaults.
	 */
	public Firmware(Node clNode) {
		NodeList clSubNodeList = clNode.getChildNodes();
		for (int iCount=0; iCount<clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals("PackDescription"))
			super.getNode(clSubNode);
		}
	}
	
	/**
	 * Same release and patch gives CheckPresence_Patch, same release only gives
	 * CheckPresence_Release; a miss leaves the previous state.
	 */
	public boolean checkPresence(Firmware clFirmware) {
		boolean bRet = false;
		// Check Firmware exist and have same Release Name
		if ((clFirmware != null) && isSameRelease(clFirmware) ) {
			if (isSameReleasePatch(clFirmware))
				m_iCheckPresence = CheckPresence_Patch;
			else
				m_iCheckPresence = CheckPresence_Release;
			bRet = true;
		}
		return bRet;
	}
	
	public int getCheckPresence() {
		return m_iCheckPresence;
	}
	
	// Compare Object interface Method
	@Override
	public int compareTo(Object clObject) {
		// Null or non-Firmware arguments give -1. Different families are ordered by family text,
		// so sorting groups firmware by family, and the same family delegates to the compareTo
		// overload chosen for the Firmware static type.
		int iResult = -1;
		
		if ((clObject != null) && (clObject instanceof Firmware)) {
			Firmware clFirmware = (Firmware) clObject;
			// Compare only firmware with same family
			if (getFamily().equals(clFirmware.getFamily())) 
				iResult = this.compareTo(clFirmware);
			else
				iResult = getFamily().compareTo(clFirmware.getFamily());
		}
		return iResult;
	}

	/**
	 * Candidates of another family are ignored. Within the same release, a strictly higher patch
	 * number becomes the patch candidate; for a different release, a strictly higher release
	 * number becomes the release candidate. Each slot keeps its first qualifying candidate until
	 * clearCheckUpdate, and both bits may end up set.
	 */
	public int checkUpdate(Firmware clFirmware) {
		// Check if firmware exist and have same Family
		if ((clFirmware != null) && getFamily().equals(clFirmware.getFamily())) {
			if (isSameRelease(clFirmware)) {
		    	// Check if new firmware have biggest patchVersion
				if (m_clPatchFirmware == null) {
					if (clFirmware.getPatchNumber() > getPatchNumber()) {
						m_iCheckUpdate |= CheckUpdate_FWPatch;
						m_clPatchFirmware = clFirmware;
					}
				}
			}
			else {
				if (m_clReleaseFirmware == null) {
			    	// Check if new firmware have bigger release number
					if (clFirmware.getReleaseNumber() > getReleaseNumber()) {
						m_iCheckUpdate |= CheckUpdate_FWChange;
						m_clReleaseFirmware = clFirmware;
					}
				}
			}
		}
		return m_iCheckUpdate;
	}
	
	public int getCheckUpdate() {
		return m_iCheckUpdate;
	}
	
	public void clearCheckUpdate() {
		m_iCheckUpdate = CheckUpdate_NoChange;
		m_clReleaseFirmware = null;
		m_clPatchFirmware = null;
	}
	
	public void setDownloadType(int iDownloadType) {
		m_iDownloadType = iDownloadType;
	}
	
	public int getDownLoadType() {
		return m_iDownloadType;
	}
	
	public String getFamily() {
		String sFamily = "";
		String sRelease = getReleaseName();
		int iIndexStart = sRelease.indexOf(".");
		if (iIndexStart !=  -1) {
			int iIndexStop = sRelease.indexOf(".", iIndexStart+1);
			if (iIndexStop !=  -1)
				sFamily = sRelease.substring(iIndexStart+1, iIndexStop);
		}
		return sFamily;
	}

	public String getReleaseFileName() {
		// For family F4 and release version 1.25.0 this gives stm32cube_fw_f4_v1250.zip.
		if (!getReleaseName().isEmpty())
			return "stm32cube_fw_" + getFamily().toLowerCase() + "_v" + getReleaseVersion().replace(".", "")+".zip";
		else
			return "";
	}
	
	public String getReleaseFwName() {
		// For the same values this gives STM32Cube FW_F4 V1.25.0, the form that getFirmwareName
		// turns back into a release name.
		if (!getReleaseName().isEmpty())
			return "STM32Cube FW_" + getFamily() + " V" + getReleaseVersion();
		else
			return "";
	}
	
	public static String getFirmwareName(String sReleaseFwName) {
		String sName = "";
		int iIndex = sReleaseFwName.indexOf("STM32Cube FW_");
		// search valid Firmware name
		if (iIndex == 0) {
			// Get fw name
			iIndex = sReleaseFwName.indexOf("FW");
			if (iIndex != -1) {
				sReleaseFwName = sReleaseFwName.substring(iIndex);
				sReleaseFwName = sReleaseFwName.replace(" V", ".");
				sReleaseFwName = sReleaseFwName.replace("_", ".");
				sName = sReleaseFwName;
			}
		}
		return sName;
	}
	
	/**
	 * These release accessors need a release candidate stored by checkUpdate (CheckUpdate_FWChange
	 * set) before they are called.
	 */
	public String getReleaseUpdate() {
		return m_clReleaseFirmware.getReleaseName();
	}

	public String getReleaseUpdateSize() {
		return m_clReleaseFirmware.getReleaseSize();
	}

	public Firmware getReleaseUpdateFirmware() {
		return m_clReleaseFirmware;
	}
	
	public FileInformation getReleaseUpdateFileInformation() {
		return m_clReleaseFirmware.getReleaseFileInformation();
	}
	
	public Note getReleaseUpdateNote() {
		return m_clReleaseFirmware.getNote();
	}
	
	public String getPatchFileName() {
		if (!getPatchName().isEmpty())
			return "stm32cube_fw_" + getFamily().toLowerCase() + "_v" + getPatchVersion().replace(".", "")+".zip";
		else
			return "";
	}
	
	public String getPatchFwName() {
		if (!getPatchName().isEmpty())
			return "STM32Cube FW_" + getFamily() + " V" + getPatchVersion();
		else
			return "";
	}
	
	/**
	 * The patch accessors return an empty string or null when no patch candidate has been stored.
	 */
	public String getPatchUpdate() {
		String sValue = "";
		if (m_clPatchFirmware != null)
			sValue = m_clPatchFirmware.getPatchName();
		return sValue;
	}

	public String getPatchUpdateSize() {
		String sValue = "";
		if (m_clPatchFirmware != null)
			sValue = m_clPatchFirmware.getPatchSize();
		return sValue;
	}

	public Firmware getPatchUpdateFirmware() {
		return m_clPatchFirmware;
	}
	
	public Note getPatchUpdateNote() {
		Note clNote = null;
		if (m_clPatchFirmware != null)
			clNote = m_clPatchFirmware.getNote();
		return clNote;
	}
	
	public FileInformation getPatchUpdateFileInformation() {
		if (m_clPatchFirmware != null)
			return m_clPatchFirmware.getPatchFileInformation();
		else
			return null;
	}

	public void setSelectedForUpdate(boolean bSelectedForUpdate) {
		m_bSelectedForUpdate = bSelectedForUpdate;
	}

	public boolean isSelectedForUpdate() {
		return m_bSelectedForUpdate;
	}
	public void setDataBaseRelease(String sDataBaseRelease) {
		m_sDataBaseRelease = sDataBaseRelease;
	}

	public String getDataBaseRelease() {
		return m_sDataBaseRelease;
	}
	
	public void addToDataBaseList(String sDataBaseRelease) {
		m_clDataBaseList.add(sDataBaseRelease);
	}

	/**
	 * Returns a copy, so callers cannot change the stored list through it.
	 */
	public List<String> getDataBaseList() {
		List<String> clDataBaseList = new ArrayList<String>();
		if (m_clDataBaseList.size()>0)
			clDataBaseList.addAll(m_clDataBaseList);
		return clDataBaseList;
	}

	/**
	 * Replaces the whole list with the entries of the given list.
	 */
	public void setDataBaseList(List<String> clDatabaseList) {
		m_clDataBaseList.clear();
		m_clDataBaseList.addAll(clDatabaseList);
	}

	public boolean isOnDataBaseList(String sDataBaseRelease) {
		return m_clDataBaseList.contains(sDataBaseRelease);
	}
	
	 // Check whether the database release is listed or not older than a listed one
    public boolean isOnSupportedDataBaseList(String sDataBaseRelease)
    {
    	// An exact match is enough. Otherwise, any listed release whose release number is not
    	// above the given one makes it supported, e.g. a list holding only an older release
    	// accepts the newer one. An empty list with no match gives false.
    	boolean isSupported = false;
    	isSupported = isOnDataBaseList(sDataBaseRelease);
    	if(!isSupported){
    		if ( m_clDataBaseList.size()>0) {
    			 // Wrapping each release name in a DataBase with an empty patch reuses
    			 // PackDescription's release-number parsing for the comparison.
    			 DataBase dbToCheck = new DataBase(sDataBaseRelease,"");
    			 long dbToCheckVer = dbToCheck.getReleaseNumber();
    			for (String currDB: m_clDataBaseList) {
    				DataBase dbLoop = new DataBase(currDB,"");
    				long dbLoopVer  = dbLoop.getReleaseNumber();
    				if (dbToCheckVer>=dbLoopVer){
    					isSupported = true;
    					break;
    				}
    			}
    		}		
    	}
          return isSupported;
      }

	
	@Override
	public Node addNode(Document clDocument) {
		// Only the PackDescription child is written, matching what the Node constructor reads; the
		// element is also appended to the document and that node is returned.
		Element clNodeElement = clDocument.createElement("Firmware");
		
		// Add the PackDescription Node
		Node clSubNode = super.addNode(clDocument);
		clNodeElement.appendChild(clSubNode);
		
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}

}
