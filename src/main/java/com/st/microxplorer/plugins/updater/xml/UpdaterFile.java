/*
 * Loads an XML package catalogue into lists of software, database, firmware and snippet entries
 * plus one site-access record, then answers lookups over those lists. readFile clears the lists
 * and opens the file through XmlFileManage. It then walks every "Packages" element's children to
 * fill the lists and each kind's sub-path, and finally links each firmware that has no database
 * release to the databases that accept it. The path getters join the site's common path with the
 * sub-path read for that kind, so they need a compliant SiteAccess loaded first. createFile writes
 * back only the site access, software and database entries.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdaterFile implements UpdtXmlConstants, EngineConstants {

	/**
	 * Null until a compliant SiteAccess element is read; getSiteName, getCommonPath and every path
	 * getter dereference it, so calling them before that throws NullPointerException.
	 */
	private SiteAccess m_clSiteAccess = null;
	private List<Software> m_clSoftwareList = new ArrayList<Software>();
	private List<DataBase> m_clDataBaseList = new ArrayList<DataBase>();
	private List<Firmware> m_clFirmwareList = new ArrayList<Firmware>();
	private List<PackComponent> m_clSnippetList = new ArrayList<PackComponent>();
	
	/**
	 * Taken from each group's SiteSubPath attribute and appended to the common path; readFile does
	 * not reset them, so a value from an earlier file stays when a later file lacks the attribute.
	 */
	private String m_sSoftwareSubPath = "";
	private String m_sDataBaseSubPath = "";
	private String m_sFirmwareSubPath = "";
	private String m_sSnippetSubPath = "";

	public UpdaterFile() {
	}

	/** Read the updater xml file and fill the package lists */
	public boolean readFile(String sFilePathName) {
		// False for a null or empty path or when openXml fails; once the file opens,
		// readFileInformations always yields true, even if no Packages element is found.
		boolean bReturn = false;

		if ((sFilePathName != null) && !sFilePathName.isEmpty()) {

			// State is cleared before the open attempt, so a failed open still leaves every list
			// empty and the site access null, and a second read replaces the entries rather than
			// appending to them.
			m_clSiteAccess = null;

			m_clSoftwareList.clear();
			m_clDataBaseList.clear();
			m_clFirmwareList.clear();
			m_clSnippetList.clear();

			XmlFileManage clXmlFileManage = new XmlFileManage();
			if (clXmlFileManage.openXml(sFilePathName)) {
				bReturn = readFileInformations(clXmlFileManage.getDocument());
				clXmlFileManage.closeXml();
			}
		}
		return bReturn;
	}

	/**
	 * Writes a version "1.0" XML file whose Packages root carries PackageDbVersion_Cte and returns
	 * closeXml's result; firmware and snippet entries are not written.
	 */
	public boolean createFile(String sFilePathName) {
		boolean bRet = false;

		if ((sFilePathName != null) && !sFilePathName.isEmpty()) {
			XmlFileManage clXmlFileManage = new XmlFileManage();

			bRet = clXmlFileManage.createXml(sFilePathName, "1.0");
			if (bRet) {
				clXmlFileManage.setRoot(Element_AllPackagesRootCte, "");
				clXmlFileManage.setRootAttributes("", "", PackageDbVersion_Cte);
				// With no site access loaded, the file is written without a SiteAccess element.
				if (m_clSiteAccess != null) {
					Node clNode = m_clSiteAccess.addNode(clXmlFileManage.getDocument());
					clXmlFileManage.getRoot().appendChild(clNode);
				}

				addAllSoftwareNodes(clXmlFileManage);

				addAllDataBaseNodes(clXmlFileManage);

				clXmlFileManage.saveRoot();

				bRet = clXmlFileManage.closeXml();
			}
		}
		return bRet;
	}

	/**
	 * For the computer's software, stops at the first catalogue software whose checkPresence
	 * returns true. For each installed database it does the same over the catalogue databases. For
	 * each installed firmware it scans the databases with checkFirmware, then the firmware list
	 * with checkPresence, each scan stopping at the first true. The booleans are discarded, so any
	 * effect comes only from those calls.
	 */
	public void checkPresence(ComputerFile clComputer) {
		boolean bRet = false;
		int iIndex;
		int iCount;

		iCount = 0;
		while ((iCount < m_clSoftwareList.size()) && (bRet == false)) {
			// The post-increment inside get advances the index even on the entry that ends the
			// loop.
			bRet = m_clSoftwareList.get(iCount++).checkPresence(clComputer.getSoftware());
		}
		for (iIndex = 0; iIndex < clComputer.sizeOfDataBaseList(); iIndex++) {
			iCount = 0;
			bRet = false;
			while ((iCount < m_clDataBaseList.size()) && (bRet == false)) {
				bRet = m_clDataBaseList.get(iCount++).checkPresence(clComputer.getDataBase(iIndex));
			}
		}
		for (iIndex = 0; iIndex < clComputer.sizeOfFirmwareList(); iIndex++) {
			iCount = 0;
			bRet = false;
			while ((iCount < m_clDataBaseList.size()) && (bRet == false)) {
				bRet = m_clDataBaseList.get(iCount++).checkFirmware(clComputer.getFirmware(iIndex));
			}
			iCount = 0;
			bRet = false;
			while ((iCount < m_clFirmwareList.size()) && (bRet == false)) {
				bRet = m_clFirmwareList.get(iCount++).checkPresence(clComputer.getFirmware(iIndex));
			}
		}
	}

	public String getSiteName() {
		return m_clSiteAccess.getSiteName();
	}

	public String getCommonPath() {
		return m_clSiteAccess.getCommonPath();
	}

	public int sizeOfSoftwareList() {
		return m_clSoftwareList.size();
	}

	public int sizeOfDataBaseList() {
		return m_clDataBaseList.size();
	}

	public int sizeOfFirmwareList() {
		return m_clFirmwareList.size();
	}

	public Software getSoftware(int iIndex) {
		if ((iIndex >= 0) && (iIndex < m_clSoftwareList.size())) {
			return m_clSoftwareList.get(iIndex);
		}
		return null;
	}

	public Software getFirstSoftware(String sSoftwareName) {
		Software clSoftware = null;
		int iIndex = 0;

		while ((clSoftware == null) && (iIndex < m_clSoftwareList.size())) {
			if (m_clSoftwareList.get(iIndex).getSoftwareName().equals(sSoftwareName)) {
				clSoftware = m_clSoftwareList.get(iIndex);
			}
			iIndex++;
		}
		return clSoftware;
	}

	/**
	 * Everything from the first '-' on is ignored, so "1.2.0-RC1" matches a release named "1.2.0";
	 * a null argument throws NullPointerException.
	 */
	public Software getSoftware(String sRelease) {
		Software clSoftware = null;
		int iIndex = 0;

		// strip any extension after the first '-'
		int iExtendIndex = sRelease.indexOf("-");
		if (iExtendIndex != -1) {
			sRelease = sRelease.substring(0, iExtendIndex);
		}

		while ((iIndex < m_clSoftwareList.size()) && (clSoftware == null)) {
			if (m_clSoftwareList.get(iIndex).getReleaseName().equals(sRelease)) {
				clSoftware = m_clSoftwareList.get(iIndex);
			}
			iIndex++;
		}
		return clSoftware;
	}

	public List<Software> getSoftwareList() {
		return m_clSoftwareList;
	}

	public String getSoftwarePath() {
		return (m_clSiteAccess.getCommonPath() + m_sSoftwareSubPath);
	}

	public DataBase getDataBase(int iIndex) {
		if ((iIndex >= 0) && (iIndex < m_clDataBaseList.size())) {
			return m_clDataBaseList.get(iIndex);
		}
		return null;
	}

	/**
	 * Exact match on the release name only, with no suffix stripping as in the software lookup.
	 */
	public DataBase getDataBase(String sRelease) {
		DataBase clDataBase = null;
		int iIndex = 0;

		while ((iIndex < m_clDataBaseList.size()) && (clDataBase == null)) {
			if (m_clDataBaseList.get(iIndex).getReleaseName().equals(sRelease)) {
				clDataBase = m_clDataBaseList.get(iIndex);
			}
			iIndex++;
		}
		return clDataBase;
	}

	public List<DataBase> getDataBaseList() {
		return m_clDataBaseList;
	}

	public String getDataBasePath() {
		return (m_clSiteAccess.getCommonPath() + m_sDataBaseSubPath);
	}

	public Firmware getFirmware(int iIndex) {
		if ((iIndex >= 0) && (iIndex < m_clFirmwareList.size())) {
			return m_clFirmwareList.get(iIndex);
		}
		return null;
	}

	public Firmware getFirmware(String sRelease) {
		Firmware clFirmware = null;
		int iIndex = 0;

		while ((iIndex < m_clFirmwareList.size()) && (clFirmware == null)) {
			Firmware clFirmwareTemp = m_clFirmwareList.get(iIndex);
			// An entry matches when its release or patch name equals the argument, or when the
			// argument sorts strictly between the two by String.compareTo. For example, release
			// "1.0.0" and patch "1.0.2" match a query of "1.0.1". The comparison is lexicographic,
			// so "1.10" sorts before "1.9".
			if (clFirmwareTemp.getReleaseName().equals(sRelease) || clFirmwareTemp.getPatchName().equals(sRelease)
					|| ((clFirmwareTemp.getReleaseName().compareTo(sRelease) < 0)
							&& (clFirmwareTemp.getPatchName().compareTo(sRelease) > 0))) {
				clFirmware = m_clFirmwareList.get(iIndex);
			}
			iIndex++;
		}
		return clFirmware;
	}

	public List<Firmware> getFirmwareList() {
		return m_clFirmwareList;
	}
	
	/**
	 * Distinct family names in order of first appearance.
	 */
	public List<String> getFirmwareFamilyList() {
		List<String> sFirmwareFamilyList = new ArrayList<String>();
		for(Firmware clFirmware : m_clFirmwareList) {
			if(!sFirmwareFamilyList.contains(clFirmware.getFamily())) {
				sFirmwareFamilyList.add(clFirmware.getFamily());
			}
		}
		return sFirmwareFamilyList;
	}
	
	public List<Firmware> getFirmwareList(String sFamily) {
		List<Firmware> clFirmwareList = new ArrayList<Firmware>();
		for(Firmware clFirmware : m_clFirmwareList) {
			if(clFirmware.getFamily().equals(sFamily)) {
				clFirmwareList.add(clFirmware);
			}
		}
		return clFirmwareList;
	}

	/**
	 * With bIsForMcu true, every firmware of the family counts; otherwise only firmware listing
	 * the computer's current database counts. An entry with a patch file name adds that name. If
	 * the computer holds the same release, the entry also adds the computer's patch name when that
	 * differs, or the computer's release name when the computer has no patch. For example,
	 * catalogue patch "p2" with installed patch "p1" yields "p2", "p1". Names are not
	 * de-duplicated across entries.
	 */
	public List<String> getFirmwareNameList(String sFamily, ComputerFile clComputerCheck, boolean bIsForMcu) {
		List<String> sFirmwareNameList = new ArrayList<String>();
		
		String sDataBase = clComputerCheck.getCurrentDataBaseName();

		for (Firmware clFirmware : m_clFirmwareList) {
			if (clFirmware.getFamily().equals(sFamily) && (bIsForMcu || (!bIsForMcu && clFirmware.isOnDataBaseList(sDataBase)))) {
				if (!clFirmware.getPatchFwName().isEmpty()) {
					String sPatchFwName = clFirmware.getPatchFwName();
					sFirmwareNameList.add(sPatchFwName);
					Firmware clComputerFirmware = clComputerCheck.getFirmware(clFirmware.getReleaseName());
					if(clComputerFirmware != null) {
						if (!clComputerFirmware.getPatchFwName().isEmpty()) {
							if (!clComputerFirmware.getPatchFwName().equals(sPatchFwName)) {
								sFirmwareNameList.add(clComputerFirmware.getPatchFwName());
							}
						} else {
							sFirmwareNameList.add(clComputerFirmware.getReleaseFwName());
						}
					}
				} else {
					// Entries without a patch file name contribute only their release file name,
					// and the computer's copy is not consulted.
					sFirmwareNameList.add(clFirmware.getReleaseFwName());
				}
			}
		}

		return sFirmwareNameList;
	}

	public String getFirmwarePath() {
		return (m_clSiteAccess.getCommonPath() + m_sFirmwareSubPath);
	}

	public PackComponent getSnippet(int iIndex) {
		if ((iIndex >= 0) && (iIndex < m_clSnippetList.size())) {
			return m_clSnippetList.get(iIndex);
		}
		return null;
	}

	public PackComponent getSnippet(String sRelease) {
		PackComponent clComponent = null;
		int iIndex = 0;

		while ((iIndex < m_clSnippetList.size()) && (clComponent == null)) {
			PackComponent clComponentTemp = m_clSnippetList.get(iIndex);
			if (clComponentTemp.getReleaseName().equals(sRelease) || clComponentTemp.getPatchName().equals(sRelease)
					|| ((clComponentTemp.getReleaseName().compareTo(sRelease) < 0)
							&& (clComponentTemp.getPatchName().compareTo(sRelease) > 0))) {
				clComponent = m_clSnippetList.get(iIndex);
			}
			iIndex++;
		}
		return clComponent;
	}

	public List<PackComponent> getSnippetList() {
		return m_clSnippetList;
	}

	public List<PackComponent> getSnippetList(String sFamily) {
		List<PackComponent> clSnippetList = new ArrayList<PackComponent>();
		for(PackComponent clComponent : m_clSnippetList) {
			if(clComponent.getFamily().equals(sFamily)) {
				clSnippetList.add(clComponent);
			}
		}
		return clSnippetList;
	}

	public String getSnippetPath() {
		return (m_clSiteAccess.getCommonPath() + m_sSnippetSubPath);
	}

	public void addSoftware(Software clSoftware) {
		m_clSoftwareList.add(clSoftware);
	}

	public void addDataBase(DataBase clDataBase) {
		m_clDataBaseList.add(clDataBase);
	}

	/**
	 * Appends one node per software entry under the root, in list order.
	 */
	private void addAllSoftwareNodes(XmlFileManage clXmlFileManage) {
		Software clSoftConfig;
		Node clNode;

		for (int iCount = 0; iCount < m_clSoftwareList.size(); iCount++) {
			clSoftConfig = m_clSoftwareList.get(iCount);
			clNode = clSoftConfig.addNode(clXmlFileManage.getDocument());
			clXmlFileManage.getRoot().appendChild(clNode);
		}
	}

	/**
	 * Appends one node per database entry under the root, in list order.
	 */
	private void addAllDataBaseNodes(XmlFileManage clXmlFileManage) {
		DataBase clDataBase;
		Node clNode;

		for (int iCount = 0; iCount < m_clDataBaseList.size(); iCount++) {
			clDataBase = m_clDataBaseList.get(iCount);
			clNode = clDataBase.addNode(clXmlFileManage.getDocument());
			clXmlFileManage.getRoot().appendChild(clNode);
		}
	}

	/**
	 * getElementsByTagName finds Packages elements at any depth, and each one is merged into the
	 * same lists. correlations runs only after all of them are read, so it can pair firmware with
	 * databases from any section.
	 */
	private boolean readFileInformations(Document clDocument) {
		int iIndex;
		boolean bRet = true;
		String sRoot = Element_AllPackagesRootCte;

		NodeList clRootNodeList = clDocument.getElementsByTagName(sRoot);
		if (clRootNodeList.getLength() != 0) {
			for (iIndex = 0; iIndex < clRootNodeList.getLength(); iIndex++) {
				getPackagesNode(clRootNodeList.item(iIndex));
			}

			correlations();
		}
		return bRet;
	}

	/**
	 * Only direct children are examined. A later compliant SiteAccess replaces an earlier one and
	 * a non-compliant one is ignored. Repeated group sections append to the same list, while their
	 * SiteSubPath overwrites the earlier one.
	 */
	private void getPackagesNode(Node clNode) {
		int iCount;

		NodeList clNodeList = clNode.getChildNodes();
		for (iCount = 0; iCount < clNodeList.getLength(); iCount++) {
			Node clSubNode = clNodeList.item(iCount);
			switch (clSubNode.getNodeName()) {
			case Element_SiteAccessCte:
				SiteAccess clSiteAccess = new SiteAccess(clSubNode);
				if(clSiteAccess.isCompliant()) m_clSiteAccess = clSiteAccess;
				break;
			case Element_AllSoftUpdatesCte:
				getAllSoftware(clSubNode);
				break;
			case Element_AllDataBaseCte:
				getAllDataBase(clSubNode);
				break;
			case Element_AllFirmwareCte:
				getAllFirmware(clSubNode);
				break;
			case Element_AllSnippetCte:
				getAllSnippet(clSubNode);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only children named Software are parsed, and entries whose isCompliant is false are dropped
	 * silently; the three following readers follow the same pattern for their own kinds.
	 */
	private void getAllSoftware(Node clNode) {
		int iCount;

		NamedNodeMap clNodeMap = clNode.getAttributes();
		if (clNodeMap.getNamedItem(Attribute_SiteSubPathCte) != null) {
			m_sSoftwareSubPath = clNodeMap.getNamedItem(Attribute_SiteSubPathCte).getNodeValue();
		}

		NodeList clSubNodeList = clNode.getChildNodes();
		for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals(Element_SoftwareCte)) {
				Software clSoftware = new Software(clSubNode);
				if(clSoftware.isCompliant()) m_clSoftwareList.add(clSoftware);
			}
		}
	}

	private void getAllDataBase(Node clNode) {
		int iCount;

		NamedNodeMap clNodeMap = clNode.getAttributes();
		if (clNodeMap.getNamedItem(Attribute_SiteSubPathCte) != null) {
			m_sDataBaseSubPath = clNodeMap.getNamedItem(Attribute_SiteSubPathCte).getNodeValue();
		}

		NodeList clSubNodeList = clNode.getChildNodes();
		for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals(Element_DataBaseCte)) {
				DataBase clDataBase = new DataBase(clSubNode);
				if(clDataBase.isCompliant()) m_clDataBaseList.add(clDataBase);
			}
		}
	}

	private void getAllFirmware(Node clNode) {
		int iCount;

		NamedNodeMap clNodeMap = clNode.getAttributes();
		if (clNodeMap.getNamedItem(Attribute_SiteSubPathCte) != null) {
			m_sFirmwareSubPath = clNodeMap.getNamedItem(Attribute_SiteSubPathCte).getNodeValue();
		}

		NodeList clSubNodeList = clNode.getChildNodes();
		for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals(Element_FirmwareCte)) {
				Firmware clFirmware = new Firmware(clSubNode);
				if(clFirmware.isCompliant()) m_clFirmwareList.add(clFirmware);
			}
		}
	}

	private void getAllSnippet(Node clNode) {
		int iCount;

		NamedNodeMap clNodeMap = clNode.getAttributes();
		if (clNodeMap.getNamedItem(Attribute_SiteSubPathCte) != null) {
			m_sSnippetSubPath = clNodeMap.getNamedItem(Attribute_SiteSubPathCte).getNodeValue();
		}

		NodeList clSubNodeList = clNode.getChildNodes();
		for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals(Element_SnippetCte)) {
				PackComponent clSnippet = new PackComponent(clSubNode);
				if(clSnippet.isCompliant()) m_clSnippetList.add(clSnippet);
			}
		}
	}

	/**
	 * A firmware whose database release is already set is left untouched. Otherwise the first
	 * database whose checkFirmware accepts it becomes its database release, and every accepting
	 * database, the first included, is added to its database list. The list order of the databases
	 * therefore decides which release is recorded.
	 */
	private void correlations() {
		
		for (Firmware clFirmware : m_clFirmwareList) {
			if(clFirmware.getDataBaseRelease().isEmpty()) {
				boolean bFound = false;
				for (DataBase clDataBase : m_clDataBaseList) {
					if(clDataBase.checkFirmware(clFirmware)) {
						if(!bFound) {
							clFirmware.setDataBaseRelease(clDataBase.getReleaseName());
							bFound = true;
						}
						clFirmware.addToDataBaseList(clDataBase.getReleaseName());
					}
				}
			}
		}
	}

	/**
	 * Holds the Url and SiteRoot attributes; being an inner class, it can only be created through
	 * an UpdaterFile instance.
	 */
	public class SiteAccess {
		String m_sUrlName = "";
		String m_sSiteRoot = "";
		
		boolean m_bCompliant = true;

		private SiteAccess(Node clNode) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem(Attribute_UrlCte) != null) {
				m_sUrlName = clNodeMap.getNamedItem(Attribute_UrlCte).getNodeValue();
			}
			if (clNodeMap.getNamedItem(Attribute_SiteRootCte) != null) {
				m_sSiteRoot = clNodeMap.getNamedItem(Attribute_SiteRootCte).getNodeValue();
			}
			
			// Compliance requires both attributes to be present and non-empty.
			if(m_sUrlName.isEmpty() || m_sSiteRoot.isEmpty()) m_bCompliant = false;
		}

		private boolean isCompliant( ) {
			return m_bCompliant;
		}
		
		public String getSiteName() {
			return m_sUrlName;
		}

		public String getCommonPath() {
			return (m_sUrlName + m_sSiteRoot);
		}

		/**
		 * Builds a SiteAccess element carrying both stored attributes for writing.
		 */
		private Node addNode(Document clDocument) {
			Node clNode;
			Element clNodeElement = clDocument.createElement(Element_SiteAccessCte);
			clNodeElement.setAttribute(Attribute_UrlCte, m_sUrlName);
			clNodeElement.setAttribute(Attribute_SiteRootCte, m_sSiteRoot);
			clNode = clDocument.appendChild(clNodeElement);

			return clNode;
		}
	}
}
