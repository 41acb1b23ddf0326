/*
 * Holds the metadata of one downloadable file: display name, size text, MD5 value, file names,
 * local directory and server URL, plus a download status and an optional dependent file. Path
 * helpers join the directory or URL with a slash and the file name. Static helpers parse version
 * text and version numbers out of dotted names, and the size text is converted to bytes with
 * decimal units.
 */
package com.st.microxplorer.plugins.updater.xml;

public class FileInformation implements UpdtXmlConstants {
	
	private String            m_sName = "";
	private String            m_sSize = "";
	private String            m_sMD5Value = "";
	private String            m_sFileName = "";
	private String            m_sComputerPath = "";
	private String            m_sServerUrl = "";
	private String            m_sRenameFileName = "";
	private boolean           m_bSoftwareFile = false;
	private int               m_iDownloadStatus = DownloadStatus_NoneCte;
	/**
	 * Another file this one relies on; null when there is none.
	 */
	private FileInformation   m_clDependencyFileInfo = null;
	
	public FileInformation(String sName) {
		m_sName = sName;
	}

	public FileInformation(String sName, String sSize, String sMD5Value) {
		m_sName = sName;
		m_sSize = sSize;
		m_sMD5Value = sMD5Value;
	}

	public void setName(String sName) {
		m_sName = sName;
	}
	
	public String getName() {
		return m_sName;
	}

	public String getVersion() {
		return extractVersion(m_sName);
	}

	public long getNumber() {
		return extractNumber(m_sName);
	}

	public void setSize(String sSize) {
		m_sSize = sSize;
	}
	
	public String getSize() {
		return m_sSize;
	}
	
	public float getSizeBytes() {
		return extractFileSize(m_sSize);
	}

	public void setMD5(String sMD5Value) {
		m_sMD5Value = sMD5Value;
	}
	
	public String getMD5() {
		return m_sMD5Value;
	}
	
	public void setSoftwareFile(boolean bSoftFile) {
		m_bSoftwareFile = bSoftFile;
	}

	public boolean isSoftwareFile() {
		return m_bSoftwareFile;
	}
	
	public void setFileName(String sFileName) {
		m_sFileName = sFileName;
	}

	public String getFileName() {
		return m_sFileName;
	}
	
	public void setRenameFileName(String sFileName) {
		m_sRenameFileName = sFileName;
	}

	public String getRenameFileName() {
		return m_sRenameFileName;
	}
	
	public void setComputerPath(String sComputerPath) {
		m_sComputerPath = sComputerPath;
	}

	public String getComputerPath() {
		return m_sComputerPath;
	}

	/**
	 * The rename name wins when set, e.g. path /tmp with file a.zip and rename b.zip gives
	 * /tmp/b.zip; the server path below always uses the original file name.
	 */
	public String getComputerPathFileName() {
		String sPathFileName = m_sComputerPath+"/";
		if (!m_sRenameFileName.isEmpty())
			sPathFileName += m_sRenameFileName;
		else
			sPathFileName += m_sFileName;
		return sPathFileName;
	}
	
	public void setServerUrl(String sServerUrl) {
		m_sServerUrl = sServerUrl;
	}

	public String getServerUrl() {
		return m_sServerUrl;
	}

	public String getServerUrlFileName() {
		return m_sServerUrl+"/"+m_sFileName;
	}

	public void setDownloadStatus(int iDownLoadStatus) {
		m_iDownloadStatus = iDownLoadStatus;
	}

	public int getDownloadStatus() {
		return m_iDownloadStatus;
	}
	
	public void setDependencyFileInfo(FileInformation clDependencyFileInfo) {
		m_clDependencyFileInfo = clDependencyFileInfo;
	}
	
	public FileInformation getDependencyFileInfo() {
		return m_clDependencyFileInfo;
	}
	
	public static String extractVersion(final String sStringVersion) {
		String sNumericVersion = "";
		
		int iIndex = sStringVersion.lastIndexOf(".");
		if (iIndex != -1)
			iIndex = sStringVersion.lastIndexOf(".", iIndex-1);
		if (iIndex != -1)
			iIndex = sStringVersion.lastIndexOf(".", iIndex-1);
		if (iIndex != -1)
			sNumericVersion = sStringVersion.substring(iIndex+1);
		return sNumericVersion;
	}
	
	/**
	 * Reads the last three dot-separated fields from the right as patch, minor and major, weights
	 * each by its shift constant and sums them; a name without dots gives 0.
	 */
	public static long extractNumber(final String sStringVersion) {
		// next version format is : Release.Major.Minor.Patch plus additional RC/Beta/Alpha
		long lVersion = 0;
		String sExtension    = "";
		
		int iStartIndex    = sStringVersion.lastIndexOf(".");
		if (iStartIndex != -1) {
			String sPatchName = sStringVersion.substring(iStartIndex+1);
			
			// Extract extension
			int iStopIndex    = iStartIndex;
	    	// The first matching marker picks a base offset (alpha, beta or release candidate);
	    	// "-RC" is tested before the bare "RC" so that the dash is stripped along with it.
	    	if( sPatchName.contains("-A") ) { sExtension = "-A"; lVersion = FileVersion_AlphaShiftCte; }
	    	else if( sPatchName.contains("-B") ) { sExtension = "-B"; lVersion = FileVersion_BetaShiftCte; }
	    	else if( sPatchName.contains("-RC") ) { sExtension = "-RC"; lVersion = FileVersion_ReleaseShiftCte; }
	    	else if( sPatchName.contains("RC") ) { sExtension = "RC"; lVersion = FileVersion_ReleaseShiftCte; }
			if (!sExtension.isEmpty()) {
				iStartIndex = sPatchName.indexOf(sExtension);
				// Handle SnapShot number for snapshot version
				int iTempIndex = sPatchName.indexOf("-SNAPSHOT", iStartIndex);
				// A trailing -SNAPSHOT is cut off so that only the digits after the marker are
				// parsed.
				if (iTempIndex != -1)
					sPatchName = sPatchName.substring(0, iTempIndex);
		    	// E.g. a patch field 3RC4 adds the release-candidate offset plus 4 and leaves 3 as
		    	// the patch number.
		    	lVersion += Long.parseLong(sPatchName.substring(iStartIndex+sExtension.length()));
		    	sPatchName = sPatchName.substring(0, iStartIndex);
			}
			
	    	// Non-numeric text left here, or in the minor and major fields, makes Long.parseLong
	    	// throw NumberFormatException to the caller.
	    	lVersion += Long.parseLong(sPatchName)*FileVersion_PatchShiftCte;
	    	
	    	// iStopIndex still marks the dot before the patch field, so the minor field is the
	    	// text between the previous dot and it.
	    	iStartIndex  = sStringVersion.lastIndexOf(".", iStopIndex-1);
			if (iStartIndex != -1) {
				String sName = sStringVersion.substring(iStartIndex+1, iStopIndex);
		    	lVersion += Long.parseLong(sName) * FileVersion_MinorShiftCte;
		    	iStopIndex    = iStartIndex;
		    	iStartIndex  = sStringVersion.lastIndexOf(".", iStopIndex-1);
				if (iStartIndex != -1) {
					sName = sStringVersion.substring(iStartIndex+1, iStopIndex);
			    	lVersion += Long.parseLong(sName) * FileVersion_MajorShiftCte;
				}
			}
		}
    	return lVersion;
	}
	
	/**
	 * Converts size text to bytes with decimal multipliers: 300KB gives 300000, 12.5MB gives
	 * 12500000, and 512B gives 512.
	 */
	private float extractFileSize(String sStringSize) {
		int iUnit = 1;
		float fSize = 0;
		if (!sStringSize.isEmpty()) {
			int iIndex = sStringSize.indexOf("B");
			if (iIndex > 1) {
				String sUnit = sStringSize.substring(iIndex-1, iIndex);
				if (sUnit.equals("K")) {
					iUnit = 1000;
					iIndex--;
				}
				else if (sUnit.equals("M")) {
					iUnit = 1000000;
					iIndex--;
				}
			}
			else {
				// With no B, or a B within the first two characters, the whole text is parsed and
				// taken as megabytes, so 25 gives 25000000.
				iUnit = 1000000;
				iIndex = sStringSize.length();
			}
			// Unparsable text is reported on standard error and the size stays 0.
			try {
			fSize = Float.valueOf(sStringSize.substring(0, iIndex))*iUnit;
			} catch(NumberFormatException clException) {
				System.err.println("Bad File Size : "+sStringSize);
			}
		}
		return fSize;
	}

}
