/*
 * Holds a release name and an optional patch name, read from or written to a Note XML element, and
 * flags the note as not compliant when the element lacks a non-empty Release attribute.
 */
package com.st.microxplorer.plugins.updater.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Note implements UpdtXmlConstants {

	private String            m_sRelease = "";
	private String            m_sPatch = "";
	private boolean           m_bCompliant = true;
	
	
	public Note(final String sRelease, final String sPatch) {
		m_sRelease = sRelease;
		m_sPatch = sPatch;
	}

	/**
	 * Patch is read only when Release is non-empty; otherwise the note is marked non-compliant and
	 * both names stay empty.
	 */
	public Note(Node clNode) {
    	NamedNodeMap clNodeMap = clNode.getAttributes();
    	if (clNodeMap.getNamedItem("Release") != null)
    		m_sRelease = clNodeMap.getNamedItem("Release").getNodeValue();
    	if (!m_sRelease.isEmpty()) {
	    	if (clNodeMap.getNamedItem("Patch") != null)
	    		m_sPatch = clNodeMap.getNamedItem("Patch").getNodeValue();
    	}
    	else
    		m_bCompliant = false;
	}
	
	public boolean isCompliant() {
		return m_bCompliant;
	}

	public String getRelease() {
		return m_sRelease;
	}

	public void setRelease(String sVersion) {
		m_sRelease = sVersion;
	}

	public String getPatch() {
		return  m_sPatch;
	}

	public void setPatch(String sPatch) {
		m_sPatch = sPatch;
	}
	
	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("Note");
		clNodeElement.setAttribute("Release", m_sRelease);
		// Patch is omitted when empty, so reading the element back leaves it empty as well.
		if (!m_sPatch.isEmpty())
			clNodeElement.setAttribute("Patch", m_sPatch);
		Node clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}

}
