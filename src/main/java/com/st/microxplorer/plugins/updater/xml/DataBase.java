/*
 * Models one database pack: the release and patch description inherited from PackDescription, plus
 * a list of the firmware release names it is compatible with. It reads this from a DataBase XML
 * element and writes it back to one. An updater compares an installed instance with server
 * candidates through checkPresence and checkUpdate, which record their results in the presence and
 * update fields. clearCheckUpdate resets the update state so that a new comparison round can
 * start. Firmware compatibility is decided by exact string match against the stored release names.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataBase extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants {

	private boolean         m_bSelectedForUpdate = false;
	private int             m_iCheckPresence = CheckPresence_None;
	private int             m_iCheckUpdate = CheckUpdate_NoChange;
	private int             m_iDownloadType = DownLoadType_None;
	private List<String>    m_sFirmwareReleaseList;
	/**
	 * First candidate found with a higher release number; once set, later checkUpdate calls keep
	 * it until clearCheckUpdate.
	 */
	private DataBase        m_clReleaseDataBase = null;
	
	public DataBase(String sRelease, String sPatch) {
		super(sRelease, sPatch);
		m_sFirmwareReleaseList = new ArrayList<String>();
	}
	
	public DataBase(PackDescription clPackDescription) {
		super(clPackDescription);
		m_sFirmwareReleaseList = new ArrayList<String>();
	}
	
	/**
	 * Parses the element's children: the PackDescription child fills the inherited fields, and
	 * each FirmwareRelease child with a non-empty Release attribute adds one name, in document
	 * order. Other children, including whitespace text nodes, are ignored.
	 */
	public DataBase(Node clNode) {
		m_sFirmwareReleaseList = new ArrayList<String>();
		
		NodeList clSubNodeList = clNode.getChildNodes();
		for (int iCount=0; iCount<clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			String sSubNodeName = clSubNode.getNodeName();
			if (sSubNodeName.equals("PackDescription"))
				super.getNode(clSubNode);
			if (sSubNodeName.equals("FirmwareRelease")) {
	    		NamedNodeMap clSubNodeMap = clSubNode.getAttributes();
	    		if (clSubNodeMap.getNamedItem("Release") != null) {
	    			String sRelease = clSubNodeMap.getNamedItem("Release").getNodeValue();
	    			if (!sRelease.isEmpty())
	    				m_sFirmwareReleaseList.add(sRelease);
	    		}
			}
		}
	}
	
	/**
	 * Only marks presence as CheckPresence_Release on a match; a miss leaves the previous state
	 * untouched rather than resetting it.
	 */
	public boolean checkPresence(DataBase clDatabase) {
		boolean bRet = false;
		// Check DataBase exist and have same Release
		if ((clDatabase != null) && isSameRelease(clDatabase)) {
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
		// Null or non-DataBase arguments sort as -1; a DataBase is passed on to the compareTo
		// overload selected for its static type.
		int iResult = -1;
		
		if ((clObject != null) && (clObject instanceof DataBase)) {
			DataBase clDataBase = (DataBase) clObject;
			iResult = this.compareTo(clDataBase);
		}
		return iResult;
	}

	/**
	 * Only a different release with a strictly higher release number counts. The first such
	 * candidate sets the lowest bit of the mask and is kept, so a later, even higher candidate is
	 * ignored until clearCheckUpdate. Equal or older releases leave the mask unchanged.
	 */
	public int checkUpdate(DataBase clDataBase) {
		// Check if database exist and have different Release Name
		if ((clDataBase != null) && !isSameRelease(clDataBase)) {
			if (m_clReleaseDataBase == null) {
		    	// Check if new DataBase have bigger release number
				if (clDataBase.getReleaseNumber() > getReleaseNumber()) {
					m_iCheckUpdate |= 1;
					m_clReleaseDataBase = clDataBase;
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
		m_clReleaseDataBase = null;
	}
	
	public void setSelectedForUpdate(boolean bSelectedForUpdate) {
		m_bSelectedForUpdate = bSelectedForUpdate;
	}

	public boolean isSelectedForUpdate() {
		return m_bSelectedForUpdate;
	}

	/**
	 * Exact, case-sensitive match on the firmware's release name.
	 */
	public boolean checkFirmware(Firmware clFirmware) {
		return m_sFirmwareReleaseList.contains(clFirmware.getReleaseName());
	}

	public void setDownloadType(int iDownloadType) {
		m_iDownloadType = iDownloadType;
	}
	
	public int getDownLoadType() {
		return m_iDownloadType;
	}

	/**
	 * Dots are stripped from the version, so a release version of 6.0.1 gives
	 * stm32cube_db_v601.zip; an empty release name gives an empty string.
	 */
	public String getReleaseFileName() {
		if (!getReleaseName().isEmpty())
			return "stm32cube_db_" + "v" + getReleaseVersion().replace(".", "") + ".zip";
		else
			return "";
	}

	public int sizeOfFirmwareList() {
		return m_sFirmwareReleaseList.size();
	}

	/**
	 * Out-of-range indexes return an empty string instead of throwing.
	 */
	public String getFirmwareName(int iIndex) {
		String sName = "";
		
		if ((iIndex >=0) && (iIndex < m_sFirmwareReleaseList.size()))
			sName = m_sFirmwareReleaseList.get(iIndex);
		return sName;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this object's firmware
	 * list.
	 */
	public List<String> getFirmwareNameList() {
		return m_sFirmwareReleaseList;
	}

	public boolean addFirmwareName(String sFirmwareName) {
		return m_sFirmwareReleaseList.add(sFirmwareName);
	}
	
	public int indexOfFirmwareName(String sRelease) {
		return m_sFirmwareReleaseList.indexOf(sRelease);
	}
	
	@Override
	public Node addNode(Document clDocument) {
		// Builds a DataBase element with the PackDescription child first, then one FirmwareRelease
		// element per stored name, which is the layout the Node constructor reads back.
		Element clNodeElement = clDocument.createElement("DataBase");
		
		// Add the PackDescription Node
		Node clSubNode = super.addNode(clDocument);
		clNodeElement.appendChild(clSubNode);
		
		// Add the Firmware List
		Iterator<String> clFirmwareNameIterator = m_sFirmwareReleaseList.iterator();
		while (clFirmwareNameIterator.hasNext()) {
			String sName = clFirmwareNameIterator.next();
			Element clSubNodeElement = clDocument.createElement("FirmwareRelease");
			clSubNodeElement.setAttribute("Release", sName);
			clNodeElement.appendChild(clSubNodeElement);
		}

		// The element is also appended directly to the document, and that appended node is
		// returned.
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}
}
