package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * \~English Extract a bzip2 compressed tar archive (.tar.bz2) into a folder.
 */
public class Untar {
	private String m_sArchivePathName;
	private File m_clOutputFolder;

	/**
	 * Constructor
	 * 
	 * @param sArchivePathName .tar.bz2 file name with path
	 * @param clOutputFolder folder receiving the archive entries
	 */
	public Untar(String sArchivePathName, File clOutputFolder) {
		m_sArchivePathName = sArchivePathName;
		m_clOutputFolder = clOutputFolder;
	}

	/**
	 * \~English Extract all entries of the archive.
	 * 
	 * @throws Exception when the archive cannot be read or an entry cannot be written
	 */
	public void untar() throws Exception {
		// One buffer is reused for every entry; 2048 bytes is only the copy chunk size, not a
		// limit on entry size.
		byte[] buffer = new byte[2048];

		// Closing the tar stream also closes the bzip2, buffered and file streams it wraps.
		try (TarArchiveInputStream clTarStream = new TarArchiveInputStream(new BZip2CompressorInputStream(
				new BufferedInputStream(new FileInputStream(m_sArchivePathName))))) {
			TarArchiveEntry clEntry;
			while ((clEntry = clTarStream.getNextEntry()) != null) {
				File clFile = new File(m_clOutputFolder, clEntry.getName());
				if (clEntry.isDirectory()) {
					clFile.mkdirs();
				} else {
					// Parent folders are made here too, since an archive may list a file before
					// its folder entry, or with no folder entry at all.
					clFile.getParentFile().mkdirs();
					try (OutputStream clOutputStream = new FileOutputStream(clFile)) {
						int iSize;
						// On a tar stream, -1 marks the end of the current entry, not of the
						// archive, so this loop copies exactly one entry.
						while ((iSize = clTarStream.read(buffer)) != -1) {
							clOutputStream.write(buffer, 0, iSize);
						}
					}
				}
			}
		}
	}
}
