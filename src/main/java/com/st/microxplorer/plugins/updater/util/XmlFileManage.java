package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class managing file xml.
 */
public class XmlFileManage implements EngineConstants {

    // Constant
    private final static String FileProtocolCte = "file:";

    /// Attribute
    private Document document = null;
    private Element root = null;
    private String xmlFileName;
    private boolean writeFile = false;

    /**
     * Create file xml.
     */
    public boolean createXml(String fileName, String xmlVersion) {
        boolean result = false;
        if (fileName != null) {
            // Change to URL comliant
            xmlFileName = changeToUrl(fileName);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                this.document = builder.newDocument();
                // Only a document created here is written by closeXml; openXml leaves writeFile
                // false.
                writeFile = true;
                result = true;
            } catch (Exception ex) {
                // Show some error message
                System.out.println(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Open file xml.
     * @param fileName
     * @return true if OK
     */
    public boolean openXml(String fileName) {
        boolean result = false;
        if (fileName != null) {
            // Change to URL comliant
            this.xmlFileName = changeToUrl(fileName);
            // Check if the file is a physical file
            File xmlFile = new File(fileName);
            if (xmlFile.exists()) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Do not resolve external entities or external DTDs
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // The parse uses the URL form of the name, while the existence check above
                    // used the raw path, so both must name the same file.
                    this.document = builder.parse(this.xmlFileName);
                    result = true;
                } catch (Exception ex) {
                    // Show some error message
                    System.out.println(ex.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Set the root element
     * @param name
     * @param description
     */
    public void setRoot(String name, String description) {
        if (this.document != null && writeFile) {
            // Create root for xml
            this.root = this.document.createElement(name);
            // An empty description adds no comment.
            if (!description.isEmpty()) {
                // Add Comment into file
                this.root.appendChild(this.document.createComment(description));
            }
        }
    }

    public void setRootAttributes(String Name, String Version, String DBVersion) {
        if (this.document != null && writeFile && root != null) {
            // Set Name for root
            if (Name.isEmpty() == false) {
                this.root.setAttribute("Name", Name);
            }
            // Set Version for root
            if (Version.isEmpty() == false) {
                this.root.setAttribute("Version", Version);
            }
            // Set Database Version for root
            if (DBVersion.isEmpty() == false) {
                this.root.setAttribute("DBVersion", DBVersion);
            }
            // Set schema location and namespace
            if (Name.isEmpty() == false) {
                // The schema location and default namespace are only set when a name is given, so
                // a root created with an empty name, as ComputerFile does, carries neither.
                this.root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "ns0:schemaLocation", "http://mcd.example/modules.php?name=mcu ../../../../../../../doc/V4/Development/Specifications/db/IP_Configs.xsd");
                this.root.setAttribute("xmlns", "http://mcd.example/modules.php?name=mcu");
            }
        }
    }

    /**
     * Save the root element
     */
    public void saveRoot() {
        if (this.document != null && writeFile && root != null) {
            // The root only becomes part of the document here; without this call closeXml writes a
            // document with no element.
            this.document.appendChild(this.root);
        }
    }

    /**
     * Get the document of file xml
     */
    public Document getDocument() {
        return this.document;
    }

    /**
     * Get the root element
     */
    public Element getRoot() {
        return this.root;
    }

    /**
     * Close file xml.
     * Write document into file
     * @return false if there is no document or the write failed, true otherwise.
     */
    public boolean closeXml() {
        boolean result = true;
        // A document only opened for reading is not written back; closeXml then just reports true.
        if (this.document != null) {
            if (this.writeFile) {
                Source source = new DOMSource(this.document);
                Result output = new StreamResult(this.xmlFileName);
                try {
                    TransformerFactory factory = TransformerFactory.newInstance();
                    Transformer transformer = factory.newTransformer();
                    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                    transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    // The indent amount is an implementation property of the Apache-derived
                    // transformer and only takes effect with INDENT set to "yes".
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                    transformer.transform(source, output);
                } catch (Exception ex) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Change to a URL compliant for filename
     */
    private String changeToUrl(String fileName) {
        String urlName = "";
        // A relative name is taken from the working directory.
        urlName = (fileName.startsWith(FileProtocolCte) ? fileName : new File(fileName).getAbsolutePath()).replace("\\", "/");
        // Replace the space with "%20"
        urlName = urlName.replace(" ", "%20");
        // Backslashes become slashes and spaces become %20, then a "file:" prefix is added; "C:\My
        // Dir\a.xml" gives "file:/C:/My%20Dir/a.xml" and "/tmp/a.xml" gives "file:/tmp/a.xml".
        if (!urlName.startsWith(FileProtocolCte)) {
            if (!urlName.startsWith("/")) {
                urlName = FileProtocolCte + "/" + urlName;
            } else {
                urlName = FileProtocolCte + urlName;
            }
        }

        return urlName;
    }
}
