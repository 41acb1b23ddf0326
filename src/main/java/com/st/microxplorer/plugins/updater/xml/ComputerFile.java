package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class managing all component and software on Computer.
 */
public class ComputerFile implements UpdtXmlConstants, EngineConstants {

	// Attribute
	private Software software;
	private DataBase defaultDataBase;
	private List<DataBase> dataBaseList;
	private List<Firmware> firmwareList;
	private List<PackComponent> snippetList;
	private String currentDataBaseName;

	// Constructor
	public ComputerFile() {
		this.dataBaseList = new ArrayList<DataBase>();
		this.firmwareList = new ArrayList<Firmware>();
		this.snippetList = new ArrayList<PackComponent>();
		this.software = null;
		this.defaultDataBase = null;
		this.currentDataBaseName = "";
	}

	/**
	 * Read the file with the name
	 * 
	 * @param filePathName: filename of file
	 * @return true if all is correct
	 */
	public boolean readFile(String filePathName) {
		boolean result = false;

		if (filePathName != null && !filePathName.isEmpty()) {
			this.software = null;
			this.dataBaseList.clear();
			this.firmwareList.clear();
			this.snippetList.clear();
			// Create xml manage
			XmlFileManage xmlFileManage = new XmlFileManage();
			if (xmlFileManage.openXml(filePathName)) {
				// Read computer informations
				result = readFileInformations(xmlFileManage.getDocument());
				// Close file
				xmlFileManage.closeXml();
			}
		}
		return result;
	}

	/**
	 * Save Computer into filename
	 * 
	 * @param filePathName: filename of file
	 * @return true if all is correct
	 */
	public boolean createFile(String filePathName) {
		boolean result = false;

		if (filePathName != null && !filePathName.isEmpty()) {
			// Create xml manage and file
			XmlFileManage xmlFileManage = new XmlFileManage();
			result = xmlFileManage.createXml(filePathName, "1.0");
			if (result) {
				// Set root
				xmlFileManage.setRoot("Computer", "");
				// The name is empty, so the root gets a DBVersion attribute but no schema location
				// or namespace.
				xmlFileManage.setRootAttributes("", "", "2.0");
				// Save all sub nodes
				if (this.software != null) {
					Node node = this.software.addNode(xmlFileManage.getDocument());
					// The software node comes first, then databases, firmware and snippets;
					// readFileInformations matches children by name, so order only affects how the
					// file looks.
					xmlFileManage.getRoot().appendChild(node);
				}
				addDatabaseNodes(xmlFileManage);
				addFirmwareNodes(xmlFileManage);
				addSnippetNodes(xmlFileManage);

				// Save root
				xmlFileManage.saveRoot();
				// Close xml and save file
				result = xmlFileManage.closeXml();
			}
		}
		return result;
	}

	/**
	 * The software.
	 */
	public Software getSoftware() {
		return (this.software);
	}

	/**
	 * Add the new software.
	 * @param software
	 */
	public void setSoftware(Software software) {
		this.software = software;
	}

	/**
	 * Database items.
	 */
	public String getDefaultDataBaseRelease() {
		String defaultRelease = "";
		if (this.defaultDataBase != null) {
			defaultRelease = this.defaultDataBase.getReleaseName();
		}
		return (defaultRelease);
	}

	public long getDefaultDataBaseReleaseNumber() {
		long defaultReleaseNumber = 0;
		if (this.defaultDataBase != null) {
			defaultReleaseNumber = this.defaultDataBase.getReleaseNumber();
		}
		return (defaultReleaseNumber);
	}

	/**
	 * Current Database items.
	 */
	public void setCurrentDataBaseName(String currentReleaseName) {
		this.currentDataBaseName = currentReleaseName;
	}

	public String getCurrentDataBaseName() {
		return this.currentDataBaseName;
	}

	/**
	 * The firmware.
	 */
	public int sizeOfFirmwareList() {
		return (this.firmwareList.size());
	}

	public void sortFirmwareList() {
		Collections.sort(firmwareList, Collections.reverseOrder());
	}

	public void addFirmware(Firmware firmware) {
		this.firmwareList.add(firmware);
	}

	public Firmware getFirmware(int index) {
		if (index >= 0 && index < this.firmwareList.size()) {
			return (this.firmwareList.get(index));
		}
		return (null);
	}

	public Firmware getFirmware(String release) {
		Firmware firmware = null;

		for (int index = 0; index < this.firmwareList.size() && firmware == null; index++) {
			if (this.firmwareList.get(index).getReleaseName().equals(release) || this.firmwareList.get(index).getPatchName().equals(release)) {
				firmware = this.firmwareList.get(index);
			}
		}
		return (firmware);
	}

	/**
	 * Check the firmware status according to the release.
	 * 
	 * @param searchRelease
	 * @return 0 : not found 1 : same release 2 : update
	 */
	public int checkFirmwareRelease(String searchRelease) {
		int ret = 0;

		// The last dotted part is replaced by 0 to get the base release, so "4.2.3" gives "4.2.0";
		// a release with no dot makes lastIndexOf return -1 and substring throw.
		String releaseOnly = searchRelease.substring(0, searchRelease.lastIndexOf(".")) + ".0";
		// The loop stops at the first entry that gives a nonzero result, so an earlier update
		// match hides a later exact match.
		for (int index = 0; index < this.firmwareList.size() && ret == 0; index++) {
			// Check if same release or patch
			String releaseName = this.firmwareList.get(index).getReleaseName();
			String patchName = this.firmwareList.get(index).getPatchName();
			if (releaseName.equals(searchRelease) || patchName.equals(searchRelease)) {
				ret = 1;
			} else if (releaseName.equals(releaseOnly)) {
				// Check if there is a PatchRelease
				if (patchName.compareTo(searchRelease) > 0) {
					ret = 2;
				}
			}
		}
		return (ret);
	}

	public List<Firmware> getFirmwareList() {
		return (this.firmwareList);
	}

	public Firmware latestReleaseFirmware(String family) {
		Firmware firmware = null;
		long release = -1;
		for (Firmware firmwareLoop : this.firmwareList) {
			// The first entry of the family is taken and then replaced by any higher release
			// number, so 1.10.0 comes after 1.9.0.
			if ((firmwareLoop.getFamily().equals(family)) && (firmwareLoop.getReleaseNumber() > release)) {
				firmware = firmwareLoop;
				release = firmware.getReleaseNumber();
			}
		}
		return (firmware);
	}

	public void checkFirmwareVersions(String repositoryPathName) {
		PackageFile packageFile = new PackageFile();

		// Check Firmware version
		this.firmwareList.clear();
		File folderRoot = new File(repositoryPathName);
		if (folderRoot.exists() && folderRoot.isDirectory()) {
			// Search all folders
			for (File subFolder : folderRoot.listFiles(this.directoryFilter)) {
				// Search all package files
				for (File file : subFolder.listFiles(this.packageFilter)) {
					packageFile.readFile(file.getAbsolutePath());
					if (packageFile.getPackageType().equals("FW")) {
						this.addFirmware(new Firmware(packageFile.getPackDescription()));
					}
				}
			}
		}
		// Lists are kept in reverse natural order, so the highest release comes first.
		sortFirmwareList();
	}

	/**
	 * The Snippet.
	 */
	public int sizeOfSnippetList() {
		return (this.snippetList.size());
	}

	public void sortSnippetList() {
		Collections.sort(snippetList, Collections.reverseOrder());
	}

	public void addSnippet(PackComponent snippet) {
		this.snippetList.add(snippet);
	}

	public PackComponent getSnippet(int index) {
		if (index >= 0 && index < this.snippetList.size()) {
			return (this.snippetList.get(index));
		}
		return (null);
	}

	public PackComponent getSnippet(String release) {
		PackComponent snippet = null;

		for (int index = 0; index < this.snippetList.size() && snippet == null; index++) {
			if (this.snippetList.get(index).getReleaseName().equals(release) || this.snippetList.get(index).getPatchName().equals(release)) {
				snippet = this.snippetList.get(index);
			}
		}
		return (snippet);
	}

	/**
	 * Check the snippet status according to the release.
	 * 
	 * @param searchRelease
	 * @return 0 : not found 1 : same release 2 : update
	 */
	public int checkSnippetRelease(String searchRelease) {
		int ret = 0;

		// Same rule as for firmware: "4.2.3" gives base "4.2.0", and a value with no dot throws.
		String releaseOnly = searchRelease.substring(0, searchRelease.lastIndexOf(".")) + ".0";
		for (int index = 0; index < this.snippetList.size() && ret == 0; index++) {
			// Check if same release or patch
			String releaseName = this.snippetList.get(index).getReleaseName();
			String patchName = this.snippetList.get(index).getPatchName();
			if (releaseName.equals(searchRelease) || patchName.equals(searchRelease)) {
				ret = 1;
			} else if (releaseName.equals(releaseOnly)) {
				// Check if there is a PatchRelease
				if (patchName.compareTo(searchRelease) > 0) {
					ret = 2;
				}
			}
		}
		return (ret);
	}

	public List<PackComponent> getSnippetList() {
		return (this.snippetList);
	}

	public PackComponent latestReleaseSnippet(String family) {
		PackComponent snippet = null;
		long release = -1;

		for (PackComponent snippetLoop : this.snippetList) {
			if ((snippetLoop.getFamily().equals(family)) && (snippetLoop.getReleaseNumber() > release)) {
				snippet = snippetLoop;
				release = snippet.getReleaseNumber();
			}
		}
		return (snippet);
	}

	public void checkSnippetVersions(String repositoryPathName) {
		PackageFile packageFile = new PackageFile();

		// Check Snippet version
		this.snippetList.clear();
		File folderRoot = new File(repositoryPathName);
		if (folderRoot.exists() && folderRoot.isDirectory()) {
			// Search all folders
			for (File subFolder : folderRoot.listFiles(this.directoryFilter)) {
				// Search all package files
				for (File file : subFolder.listFiles(this.packageFilter)) {
					packageFile.readFile(file.getAbsolutePath());
					if (packageFile.getPackageType().equals("SP")) {
						this.addSnippet(new PackComponent(packageFile.getPackDescription()));
					}
				}
			}
		}
		sortSnippetList();
	}

	/**
	 * The Database.
	 */
	public int sizeOfDataBaseList() {
		return (this.dataBaseList.size());
	}

	public void sortDataBaseList() {
		Collections.sort(dataBaseList, Collections.reverseOrder());
	}

	public void addDataBase(DataBase dataBase) {
		this.dataBaseList.add(dataBase);
	}

	public DataBase getDataBase(int index) {
		if (index >= 0 && index < this.dataBaseList.size()) {
			return (this.dataBaseList.get(index));
		}
		return (null);
	}

	public DataBase getDataBase(String release) {
		DataBase dataBase = null;

		for (int index = 0; index < this.dataBaseList.size() && dataBase == null; index++) {
			if (this.dataBaseList.get(index).getReleaseName().equals(release)) {
				dataBase = this.dataBaseList.get(index);
			}
		}
		return (dataBase);
	}

	public void checkDataBaseVersions(String defaultPath) {
		PackageFile packageFile = new PackageFile();

		// Check Database Version
		this.dataBaseList.clear();
		// Look into default folder
		File folderRoot = new File(defaultPath);
		if (folderRoot.exists() && folderRoot.isDirectory()) {
			// Read all package files
			for (File file : folderRoot.listFiles(this.packageFilter)) {
				// Read file "package.xml"
				packageFile.readFile(file.getAbsolutePath());
				if (packageFile.getPackageType().equals("DB")) {
					// With several package files the last one read becomes the default, though all
					// of them are listed.
					this.defaultDataBase = new DataBase(packageFile.getPackDescription());
					this.dataBaseList.add(this.defaultDataBase);
					// The first default database found only sets the current name when none was
					// set; a name set beforehand is kept.
					if (this.currentDataBaseName.isEmpty()) {
						this.currentDataBaseName = this.defaultDataBase.getReleaseName();
					}
				}
			}
		}
		// Look into additional folder
		folderRoot = new File(System.getProperty("user.home") + "/.stm32cubemx/databases/");
		if (folderRoot.exists() && folderRoot.isDirectory()) {
			// Search all folders
			for (File versionFolder : folderRoot.listFiles(this.directoryFilter)) {
				for (File subFolder : versionFolder.listFiles(this.directoryFilter)) {
					// Read all package files
					for (File file : subFolder.listFiles(this.packageFilter)) {
						// Read file "package.xml"
						packageFile.readFile(file.getAbsolutePath());
						if (packageFile.getPackageType().equals("DB")) {
							this.dataBaseList.add(new DataBase(packageFile.getPackDescription()));
						}
					}
				}
			}
		}
		sortDataBaseList();
	}

	/**
	 * Check Updates
	 */
	public int checkUpdate(UpdaterFile packages) {
		int retSoft = 0;
		int retFirmware = 0;

		// Check the software version
		if (this.software != null) {
			this.software.clearCheckUpdate();
			for (Software softwareLoop : packages.getSoftwareList()) {
				// Results are OR-ed across every package entry, so the return is a bit set, not a
				// single status code.
				retSoft |= this.software.checkUpdate(softwareLoop);
			}
		}
		// Check the firmware version
		for (Firmware firmware : this.firmwareList) {
			firmware.clearCheckUpdate();
			int ret = 0;
			for (Firmware firmwareLoop : packages.getFirmwareList()) {
				ret |= firmware.checkUpdate(firmwareLoop);
			}
			// A result of exactly 4 is dropped when the proposed release is already installed; any
			// other combination of bits is always kept.
			if (ret == CheckUpdate_FWChange) {
				// Ignore the new release if it is already in the firmware list
				if (!searchReleaseFirmware(firmware.getReleaseUpdate())) {
					retFirmware |= ret;
				}
			} else {
				retFirmware |= ret;
			}
		}
		return (retSoft | retFirmware);
	}

	// ////////////////////////////// Private function /////////////////////////////////

	/**
	 * Search the release name into firmware list.
	 * 
	 * @param release
	 * @return true if found.
	 */
	private boolean searchReleaseFirmware(String release) {
		boolean found = false;
		int index = 0;
		while (!found && index < this.firmwareList.size()) {
			// Matches the release name only, not the patch name.
			if (release.equals(this.firmwareList.get(index++).getReleaseName())) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Add Database Node
	 */
	private void addDatabaseNodes(XmlFileManage xmlFileManage) {
		for (DataBase dataBase : this.dataBaseList) {
			// Add node into xml file
			Node node = dataBase.addNode(xmlFileManage.getDocument());
			xmlFileManage.getRoot().appendChild(node);
		}
	}

	/**
	 * Add Firmware Node
	 */
	private void addFirmwareNodes(XmlFileManage xmlFileManage) {
		for (Firmware firmware : this.firmwareList) {
			// Add node into xml file
			Node node = firmware.addNode(xmlFileManage.getDocument());
			xmlFileManage.getRoot().appendChild(node);
		}
	}

	/**
	 * Add Snippet Node
	 */
	private void addSnippetNodes(XmlFileManage xmlFileManage) {
		for (PackComponent snippet : this.snippetList) {
			// Add node into xml file
			Node node = snippet.addNode(xmlFileManage.getDocument());
			xmlFileManage.getRoot().appendChild(node);
		}
	}

	/**
	 * Read the compter informations
	 * 
	 * @param document
	 * @return true is all is correct
	 */
	private boolean readFileInformations(Document document) {

		// Every Computer element is read and its lists appended; a Software node replaces the
		// earlier one only when compliant.
		NodeList rootNodeList = document.getElementsByTagName("Computer");
		for (int index = 0; index < rootNodeList.getLength(); index++) {
			// Read all sub nodes
			Node node = rootNodeList.item(index);
			NodeList nodeList = node.getChildNodes();
			for (int count = 0; count < nodeList.getLength(); count++) {
				Node subNode = nodeList.item(count);
				String nodeName = subNode.getNodeName();
				if (nodeName.equals("Software")) {
					Software software = new Software(subNode);
					// Keep the software
					if (software.isCompliant()) {
						this.software = software;
					}
				}
				if (nodeName.equals("DataBase")) {
					DataBase dataBase = new DataBase(subNode);
					// Add Database into list
					if (dataBase.isCompliant()) {
						this.dataBaseList.add(dataBase);
					}
				}
				if (nodeName.equals("Firmware")) {
					Firmware firmware = new Firmware(subNode);
					// Add Firmware into list
					if (firmware.isCompliant()) {
						this.firmwareList.add(firmware);
					}
				}
				if (nodeName.equals("Snippet")) {
					PackComponent snippet = new PackComponent(subNode);
					// Add Snippet into list
					if (snippet.isCompliant()) {
						this.snippetList.add(snippet);
					}
				}
			}
		}
		// Always true once the file has been opened; entries that are not compliant are silently
		// skipped.
		return true;
	}

	// ////////////////////////////// Filter definition /////////////////////////////////
	private FilenameFilter packageFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String name) {
			return name.equals("package.xml");
		}
	};

	private FileFilter directoryFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return file.isDirectory();
		}
	};

}
