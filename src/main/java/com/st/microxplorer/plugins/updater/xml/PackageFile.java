package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which is mainly used in order to read and create a Package file which describes
 * a Package through its PackDescription.
 *
 *
 */
public class PackageFile implements UpdtXmlConstants {

    /**
     * Information about the recently read Package file.
     */
    private PackDescription m_clPackDescription;

    /**
     * Default constructor
     */
    public PackageFile() {
        m_clPackDescription = null;
    }

    /**
     * Constructor with the Package description file path and name in parameter.
     *
     * @param sFilePathName File path and name of the Package file to open.
     */
    public PackageFile(String sFilePathName) {
        // Without a readable file the description stays null.
        readFile(sFilePathName);
    }

    /**
     * Function to allow to read and get back the Package description from a Package file
     *
     * @param sFilePathName File path and name of the Package file to open.
     * @return The result of the opening process
     */
    public boolean readFile(String sFilePathName) {
        boolean bReturn = false;

        if((sFilePathName != null) && !sFilePathName.isEmpty()) {
            // Cleared before reading so that a failed or empty read does not leave the previous
            // file's description in place.
            m_clPackDescription = null;

            XmlFileManage clXmlFileManage = new XmlFileManage();

            if(clXmlFileManage.openXml(sFilePathName)) {
                bReturn = readFileInformations(clXmlFileManage.getDocument());
                // The document is read before closeXml, and the result comes from the parse only,
                // not from the close.
                clXmlFileManage.closeXml();
            }
        }
        return bReturn;
    }

    /**
     * Function which allow to create a file with the corresponding name in input and with the Package description
     * if one is set.
     *
     * @param sFilePathName File path and name of the Package file to save.
     * @return The result of the saving process
     */
    public boolean createFile(String sFilePathName) {

        boolean bRet = false;

        if((sFilePathName != null) && !sFilePathName.isEmpty()) {

            final XmlFileManage clXmlFileManage = new XmlFileManage();

            bRet = clXmlFileManage.createXml(sFilePathName, "1.0");

            if(bRet) {
                clXmlFileManage.setRoot("Package", "");
                // The description node is appended to the document, and appendChild here moves it
                // under the root.
                clXmlFileManage.setRootAttributes("", "", "2.0");

                if(m_clPackDescription != null) {
                    Node clNode = m_clPackDescription.addNode(clXmlFileManage.getDocument());

                    //Adds the node to our xml
                    clXmlFileManage.getRoot().appendChild(clNode);
                }

                clXmlFileManage.saveRoot();
                bRet = clXmlFileManage.closeXml();
            }
        }
        return bRet;
    }

    /**
     * Get the type of the Package
     *
     * @return Type name
     */
    public String getPackageType() {

        if(m_clPackDescription != null) {

            return m_clPackDescription.getPackageType();
        }

        return "";
    }

    /**
     * Get the Package description read from the Package file
     *
     * @return Package description, or null if none is available
     */
    public PackDescription getPackDescription() {

        return m_clPackDescription;
    }

    /**
     * Method to set Package Description
     *
     * @param clPackDescription Package Description
     */
    public void setPackDescription(PackDescription clPackDescription) {

        m_clPackDescription = clPackDescription;
    }


    /**
     * Allow to read the information of a Package componennt
     *
     * @param clDocument Instance of the Document of XML based component
     * @return boolean Result of the function which analyse the Document
     */
    private boolean readFileInformations(Document clDocument) {

        NodeList clRootNodeList = clDocument.getElementsByTagName("Package");

        for(int iIndex = 0; iIndex < clRootNodeList.getLength(); iIndex++) {

            Node clNode = clRootNodeList.item(iIndex);

            NodeList clNodeList = clNode.getChildNodes();

            for(int iCount = 0; iCount < clNodeList.getLength(); iCount++) {

                Node clSubNode = clNodeList.item(iCount);

                final String sNodeName = clSubNode.getNodeName();

                if(sNodeName.equals("PackDescription")) {

                    PackDescription clPackDescription = new PackDescription(clSubNode);

                    // Every compliant description in every Package element overwrites the one
                    // before, so the last one is kept.
                    if(clPackDescription.isCompliant()) {
                        m_clPackDescription = clPackDescription;
                    }
                }
            }
        }
        // The result is true even when no compliant description was found, so callers check
        // getPackDescription for null.
        return true;
    }
}
