/*
 * Models one software package from the updater's XML catalogue. It reads itself from a DOM node (a
 * PackDescription child plus an optional DataBaseRelease child) and writes itself back the same
 * way. Update detection works in passes. The caller runs clearCheckUpdate, then feeds each
 * catalogue candidate to checkUpdate, which ORs release and patch flags into m_iCheckUpdate and
 * keeps the chosen candidates. The getReleaseUpdate* and getPatchUpdate* accessors then read from
 * those stored candidates. checkPresence separately records how an installed package matches this
 * one.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Software extends PackDescription implements UpdtXmlConstants, EngineConstants
{
	private boolean					m_bSelectedForUpdate = false;
	/**
	 * Stays CheckPresence_None until checkPresence finds a matching release, and is never reset
	 * afterwards.
	 */
	private int						m_iCheckPresence = CheckPresence_None;
	private int						m_iCheckUpdate = CheckUpdate_NoChange;
	private int						m_iDownloadType = DownLoadType_None;	
	private DataBaseRelease			m_clDataBaseRelease = null;
	/**
	 * Release candidate picked by checkUpdate; only the first newer release seen in a pass is
	 * kept.
	 */
	private Software				m_clReleaseSoftware = null;
	/**
	 * Patch candidate picked by checkUpdate; it is replaced whenever a later candidate has a
	 * higher patch number.
	 */
	private Software				m_clPatchSoftware = null;
		
	public Software(String sRelease, String sPatch)
	{
		super(sRelease, sPatch);
	}
	public Software(PackDescription clPackDescription)
	{
		super(clPackDescription);
	}

	/**
	 * Scans every child node. A DataBaseRelease child is kept only when it has a non-empty
	 * ReleaseMax, and if several qualify, the last one wins.
	 */
	public Software(Node clNode)
	{		
		NodeList clSubNodeList = clNode.getChildNodes();	
		for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
		{
			Node clSubNode = clSubNodeList.item(iCount);
			String sSubNodeName = clSubNode.getNodeName();
			if (sSubNodeName.equals("PackDescription")) super.getNode(clSubNode);
			if (sSubNodeName.equals("DataBaseRelease"))
			{
				DataBaseRelease clDataBaseRelease = new DataBaseRelease(clSubNode);
				if (clDataBaseRelease.isCompliant())			
				{
					m_clDataBaseRelease = clDataBaseRelease;
				}
			}
		}
	}
			
	public boolean equals(Software clSoftware)
	{	
		boolean bRet = false;
		// Matches on release and patch only, so two instances with the same pair are equal even if
		// other fields differ.
		if ((clSoftware != null) && isSameReleasePatch(clSoftware))
		{
			bRet = true;
		}
		return bRet;
	}
	
	// 2: same release and patch, 1: same release with another patch
	public boolean checkPresence(Software clSoftware)
	{
		boolean bRet = false;
		// A different release returns false and leaves the previous presence value untouched.
		if ((clSoftware != null) && isSameRelease(clSoftware))
		{
			if (isSameReleasePatch(clSoftware)) m_iCheckPresence = CheckPresence_Patch;
			else m_iCheckPresence = CheckPresence_Release;
			bRet = true;
		}
		return bRet;
	}
	
	public int getCheckPresence()
	{	
		return m_iCheckPresence;
	}
	
	public int compareTo(Object clObject)
	{	
		int iResult = -1;
		// Null or a non-Software argument gives -1.
		if ((clObject != null) && (clObject instanceof Software))
		{
			Software clSoftware = (Software) clObject;
			iResult = compareTo(clSoftware);
		}
		return iResult;
	}
	
	// Flags: 0x10 for a patch update, 1 for a release update
	public int checkUpdate(Software clSoftware)
	{
		// Candidates of another package type never change the flags, but the current flags are
		// still returned.
		if ((clSoftware != null) && (getPackageType().equals(clSoftware.getPackageType())))
		{
			if (isSameRelease(clSoftware))
			{
				// A patch counts only when this package has no patch name and the candidate beats
				// the best patch seen so far. For example, with our patch 0, candidate 2 is taken,
				// then a later candidate 1 is ignored because 1 is not greater than 2.
				if (getPatchName().isEmpty() && clSoftware.getPatchNumber() > ((m_clPatchSoftware != null) ? m_clPatchSoftware.getPatchNumber() : getPatchNumber()))
				{
					m_iCheckUpdate |= CheckUpdate_MXPatch;
					m_clPatchSoftware = clSoftware;
				}
			}
			else
			{
				// Only the first higher release is kept, so later candidates are ignored even if
				// they are newer. Both flags can end up set in the same pass.
				if ((m_clReleaseSoftware == null) && clSoftware.getReleaseNumber() > getReleaseNumber())
				{
					m_iCheckUpdate |= CheckUpdate_MXChange;
					m_clReleaseSoftware = clSoftware;
				}
			}
		}
		return m_iCheckUpdate;
	}
	
	public int getCheckUpdate()
	{	
		return m_iCheckUpdate;
	}

	/**
	 * Call before a new checkUpdate pass, otherwise old flags and candidates carry over.
	 */
	public void clearCheckUpdate()
	{
		m_iCheckUpdate = CheckUpdate_NoChange;
		m_clReleaseSoftware = null;
		m_clPatchSoftware = null;		
	}
	
	public void setDownloadType(int iDownloadType)
	{
		m_iDownloadType = iDownloadType;
	}
	
	public int getDownLoadType()
	{	
		return m_iDownloadType;
	}

	public String getSoftwareName()
	{
		return super.getPackageType();
	}
	
	public String getReleaseFileName()
	{
		// The name is lowercased and the version has its dots removed. For example, type "F4" with
		// version "1.2.3" gives the suffix "_f4_v123.zip".
		return ("stm32cube_" + getSoftwareName().toLowerCase() + "_v" + getReleaseVersion().replace(".", "") + ".zip");
	}
	
	/**
	 * Needs a release candidate, that is, checkUpdate must have set CheckUpdate_MXChange.
	 */
	public String getReleaseUpdate()
	{	
		return m_clReleaseSoftware.getReleaseName();
	}	
		
	public String getReleaseUpdateSize()
	{	
		return m_clReleaseSoftware.getReleaseSize();
	}
		
	public Software getReleaseUpdateSoftware()
	{	
		return m_clReleaseSoftware;
	}

	public FileInformation getReleaseUpdateFileInformation()
	{	
		return m_clReleaseSoftware.getReleaseFileInformation();
	}

	public Note getReleaseUpdateNote()
	{	
		return m_clReleaseSoftware.getNote();
	}

	public String getPatchFileName()
	{
		return ("stm32cube_" + getSoftwareName().toLowerCase() + "_v" + getPatchVersion().replace(".", "") + ".zip");
	}
	
	/**
	 * Returns an empty string when no patch candidate was recorded.
	 */
	public String getPatchUpdate()
		{
		String sValue = "";
		if (m_clPatchSoftware != null)
		{
			sValue = m_clPatchSoftware.getPatchName();
		}
		return sValue;
	}	

	public String getPatchUpdateSize()
	{
		String sValue = "";
		if (m_clPatchSoftware != null)
		{
			sValue = m_clPatchSoftware.getPatchSize();
		}
		return sValue;
	}	
	
	public Software getPatchUpdateSoftware()
	{	
		return m_clPatchSoftware;
	}
	
	/**
	 * Returns null when no patch candidate exists.
	 */
	public Note getPatchUpdateNote()
	{	
		Note clNote = null;
		if (m_clPatchSoftware != null)
		{
			clNote = m_clPatchSoftware.getNote();
		}
		return clNote;
	}

	/**
	 * Needs a patch candidate from checkUpdate.
	 */
	public FileInformation getPatchUpdateFileInformation()
	{	
		return m_clPatchSoftware.getPatchFileInformation();
	}
	
	public void setSelectedForUpdate(boolean bSelectedForUpdate)
	{	
		m_bSelectedForUpdate = bSelectedForUpdate;
	}

	public boolean isSelectedForUpdate()
	{	
		return m_bSelectedForUpdate;
	}
	
	public void setDataBase(DataBaseRelease clDataBaseRelease)
	{
		m_clDataBaseRelease = clDataBaseRelease; 
	}
		
	public DataBaseRelease getDataBase()
	{
		return m_clDataBaseRelease;
	}

	public String getDataBaseMaxVersion()
	{
		// An empty string stands for "no database constraint".
		if (m_clDataBaseRelease != null) return (m_clDataBaseRelease.getMaxVersion());
		else return "";
	}
	
	@Override
	public Node addNode(Document clDocument)
	{		
		// The PackDescription child is written first and the DataBaseRelease child follows, which
		// matches the order the Node constructor reads.
		Element clNodeElement = clDocument.createElement("Software");
		Node clSubNode = super.addNode(clDocument);
		clNodeElement.appendChild(clSubNode);
		if (m_clDataBaseRelease != null)
		{
			clSubNode = m_clDataBaseRelease.addNode(clDocument);
			clNodeElement.appendChild(clSubNode);
		}
		Node clNode = clDocument.appendChild(clNodeElement);		
		return clNode;
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing Software.
	 */
	public class DataBaseRelease implements UpdtXmlConstants
	{
		private String m_sMaxVersion = "";
		private String m_sMinVersion = "";
		/**
		 * Is true unless the Node constructor found no ReleaseMax value.
		 */
		private boolean m_bCompliant = true;	
		
		public DataBaseRelease(String sMaxVersion, String sMinVersion)
		{
			m_sMaxVersion = sMaxVersion;
			m_sMinVersion = sMinVersion;
		}
		
		public DataBaseRelease(Node clNode)
		{
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if ((clNodeMap.getNamedItem("ReleaseMax")) != null) m_sMaxVersion = clNodeMap.getNamedItem("ReleaseMax").getNodeValue();
			// ReleaseMin is read only when ReleaseMax is present and non-empty; otherwise the
			// release is marked non-compliant and both versions stay empty.
			if (!"".equals(m_sMaxVersion))
			{
				if ((clNodeMap.getNamedItem("ReleaseMin")) != null) m_sMinVersion = clNodeMap.getNamedItem("ReleaseMin").getNodeValue();			
			}
			else m_bCompliant = false;
		}
		
		public boolean isCompliant()
		{
			return m_bCompliant;
		}
		
		public String getMaxVersion()
		{
			return m_sMaxVersion;
		}
		
		public void setMaxVersion(String sMaxVersion)
		{
			m_sMaxVersion = sMaxVersion;
		}

		public String getMinVersion()
		{
			return m_sMinVersion;
		}
		
		public void setMinVersion(String sMinVersion)
		{
			m_sMinVersion = sMinVersion;
		}
		
		public Node addNode(Document clDocument)
		{		
			Element clNodeElement = clDocument.createElement("DataBaseRelease");
			// Both attributes are always written, even when empty.
			clNodeElement.setAttribute("ReleaseMax", m_sMaxVersion);
			clNodeElement.setAttribute("ReleaseMin", m_sMinVersion);
			Node clNode = clDocument.appendChild(clNodeElement);		
			return clNode;
		}
	}
	
}
