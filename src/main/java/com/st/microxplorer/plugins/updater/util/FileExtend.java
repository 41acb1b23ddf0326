/*
 * Extends File with archive extraction and file copying, both reporting to an optional
 * PropertyChangeSupport through "Dialog_SetText", "Dialog_SetProgress" and "Dialog_SetErrorText"
 * events whose old value is always 0. unzip checks that the file exists and picks a path by
 * suffix: .zip and .pack go to deflateZip, .tar.bz2 goes to Untar, and anything else is an error.
 * deflateZip reports any failure by throwing, and unzip turns the message into a false result that
 * it fires and prints. copy replaces the target file and streams this file into it.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * \~English File extended with:\n
 * - unzip contain to dir (zip, pack, tar.bz2) \n
 * - copy file \n
 * exists, getName, getAbsolutePath defined in File class\n
 * 
 * \~French Fonctions étendues à partir de File:\n
 * - dézippage (zip, pack, tar.bz2)\n
 * - copie de fichier\n
 * exists, getName, getAbsolutePath en méthode File
 * 
 */

@SuppressWarnings("unused")
public class FileExtend extends File implements GuiConstants, EngineConstants {
	static final private long serialVersionUID = 1;

	/**
	 * Assumed ratio of uncompressed to compressed size, used only to scale zip progress against
	 * the archive length.
	 */
	private static final int CompressionRateCte = 5;

	/**
	 * Constructor
	 * 
	 * @param sFileName string filename with path
	 */
	public FileExtend(String sFileName) {
		super(sFileName);
	}

	/**
	 * Returns true only when the file exists, has a known suffix and extraction raised nothing;
	 * every failure path sets sErrorSentence, which forces false at the end.
	 */
	public boolean unzip(String sOutputPathName, PropertyChangeSupport clProgressBarSignal) {
		String sErrorSentence = "";
		Integer iProgressBarNumber = 0;
		Integer iPercent = 1;

		boolean bRet = false;

		bRet = this.exists();
		if (bRet) {
			String sSentence = "Unzip File : " + this.getName();
			System.out.println(sSentence);
			if (clProgressBarSignal != null) {
				clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBarNumber, sSentence);
				clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
			}
			// Files ending in .pack are read with the same ZipInputStream path as .zip.
			if (this.getName().endsWith(".zip") || this.getName().endsWith(".pack")) {
				System.out.println("Standard Deflate");
				try {
					bRet = this.deflateZip(sOutputPathName,clProgressBarSignal);
				} catch (Exception clException) {
					sErrorSentence = clException.getMessage();
				}
			} else {
				if (this.getName().endsWith(".tar.bz2")) {
					if (clProgressBarSignal != null) {
						clProgressBarSignal.firePropertyChange("Dialog_SetInde", iProgressBarNumber, true);
					}
					System.out.println("Tar/BZip2 Deflate");
					// Extraction works from the absolute path, so the result does not depend on
					// the working directory.
					Untar clUntar = new Untar(this.getAbsolutePath(), new File(sOutputPathName));
					try {
						clUntar.untar();
					} catch (Exception clException) {
						sErrorSentence = clException.getMessage();
					}
					// The tar.bz2 path sends no per-byte progress, only this final 100 after untar
					// returns or fails.
					if (clProgressBarSignal != null) {
						clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, Integer.valueOf(100));
					}
				} else {
					sErrorSentence = "File " + this.getAbsolutePath() + " is not a compressed file";
				}
			}
		} else {
			sErrorSentence = "ZipFile " + this.getAbsolutePath() + " do no exist";
		}
		// An error message always overrides bRet, even if an earlier step had set it true.
		if (sErrorSentence.isEmpty() == false) {
			bRet = false;
			if (clProgressBarSignal != null) {
				clProgressBarSignal.firePropertyChange("Dialog_SetErrorText", iProgressBarNumber, sErrorSentence);
				clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
			}
			System.err.println(sErrorSentence);
		}
		return bRet;
	}

	/**
	 * \~English Unzip the file into the output path.
	 * 
	 * \~French Decomprésse un fichier
	 * 
	 * @param sOutputPathName path to extract the file
	 * @param clProgressBarSignal progress bar signal, may be null
	 * @return true/false
	 */
	@SuppressWarnings("resource")
	public boolean deflateZip(String sOutputPathName,PropertyChangeSupport clProgressBarSignal) throws Exception {
		FileInputStream inputFile = null;
		FileOutputStream destFile = null;
		BufferedOutputStream destStream = null;
		ZipInputStream zipInputStream = null;

		Integer iProgressBarNumber = 0;		
		int iPercent = 0;
		int iPreviousPercent = 0;
		
		String sUnZipFileName = "";
		boolean bResult = true;

		float fTotalCount = 0;		
		
		byte[] buffer = new byte[2048];
		// Compressed length of the archive; progress below compares uncompressed bytes written
		// against it.
		float fTotalSize = this.length();
		
		try {
			inputFile = new FileInputStream(this);
			zipInputStream = new ZipInputStream(new BufferedInputStream(inputFile));
			// Entries must resolve inside this folder; the trailing separator lets the prefix test
			// at 140 tell "out" apart from "out2".
			String sBasePath = outputFolder(sOutputPathName).getCanonicalPath();
			if (!sBasePath.endsWith(File.separator)) {
				sBasePath = sBasePath + File.separator;
			}
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null && bResult) {
				// Plain string concatenation, so the output path needs a trailing separator to act
				// as a folder: "out/" plus "a/b.txt" gives "out/a/b.txt", while "out/pre" plus
				// "x.txt" gives "out/prex.txt".
				sUnZipFileName = sOutputPathName + zipEntry.getName();
				File file = new File(sUnZipFileName);
				// Appending the separator lets an entry that resolves to the base folder itself
				// pass. An entry resolving elsewhere stops the loop with bResult false, which ends
				// in the exception at 221 naming that entry.
				if (!(file.getCanonicalPath() + File.separator).startsWith(sBasePath)) {
					bResult = false;
					break;
				}
				// Zip directory entries end with "/"; they are created here and then skipped by
				// the isDirectory test.
				if (!file.exists() && sUnZipFileName.endsWith("/")) {
					file.mkdirs();
				}
				if (!file.isDirectory()) {
					boolean bWriteOk = true;
					// An existing read-only file is made writable first; if that fails, extraction
					// stops with an error.
					if (file.exists() && !file.canWrite()) {
						bWriteOk = file.setWritable(true);
					}
					if(bWriteOk)
					{
						// Archives without folder entries need the folders made here.
						file.getParentFile().mkdirs();
						destFile = new FileOutputStream(file);
						destStream = new BufferedOutputStream(destFile, buffer.length);
						// write the current file to disk
						// read next bytesize block from input and write it to output
						int size;
						while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
							destStream.write(buffer, 0, size);
							// The zero check avoids dividing by the length of an empty archive.
							if (clProgressBarSignal != null && fTotalSize != 0) {
								fTotalCount = fTotalCount + size;
								// 100 / CompressionRateCte is integer division giving 20. With a
								// 1000-byte archive and 150 bytes written, this is 150 * 20 / 1000
								// = 3. The result reaches 100 once output is five times the
								// archive size.
								iPercent = (int) (fTotalCount * (100 / CompressionRateCte) / fTotalSize);
								// An event is fired only when the integer percent changes, not on
								// every 2048-byte block.
								if (iPercent != iPreviousPercent) {
									clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, Integer.valueOf(iPercent));
									iPreviousPercent = iPercent;
								}
							}
						}
						destStream.flush();
						destStream.close();
						destFile.flush();
						destFile.close();
					}
					else
					{
						bResult = false;												
					}
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			if (clProgressBarSignal != null) {
				clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, Integer.valueOf(100));
			}
		} catch (IOException clException) {
			bResult = false;

		}

		finally {
			// Each close is wrapped on its own, so one failure does not skip the rest. destStream
			// and destFile hold only the last entry's streams.
			try {
				if (destStream != null) {
					destStream.close();
				}
			} catch (Exception e) {
			}
			try {
				if (destFile != null) {
					destFile.close();
				}
			} catch (Exception e) {
			}
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
			} catch (Exception e) {
			}
			try {
				if (inputFile != null) {
					inputFile.close();
				}
			} catch (Exception e) {
			}
		}
		// Every failure becomes an exception, so callers never see a false return; unzip catches
		// it and uses the message.
		if(!bResult)
		{
			String sErrorSentence = "Error during Unzip "+sUnZipFileName+" in ZipFile "+this.getName();
			throw new Exception(sErrorSentence);
		}
		return bResult;
	}

	/**
	 * Folder into which entries of the archive are extracted.
	 * 
	 * @param sOutputPathName path to extract the file
	 * @return folder that contains all extracted entries
	 */
	private static File outputFolder(String sOutputPathName) {
		// An empty output path means the working directory, matching how the concatenation at 138
		// resolves relative names.
		if (sOutputPathName.isEmpty()) {
			return new File(".");
		}
		if (sOutputPathName.endsWith("/") || sOutputPathName.endsWith(File.separator)) {
			return new File(sOutputPathName);
		}
		// Without a trailing separator, the last path segment is a file-name prefix, so its parent
		// folder is the base.
		File clParent = new File(sOutputPathName).getAbsoluteFile().getParentFile();
		return clParent != null ? clParent : new File(".");
	}

	/**
	 * \~English Copy file.
	 * 
	 * @param sCopyFilePathName Target filename and path.
	 * @param clProgressBarSignal progress bar signal, may be null
	 * @return true/false.
	 */
	@SuppressWarnings("resource")
	public boolean copy(String sCopyFilePathName, PropertyChangeSupport clProgressBarSignal) {
		FileInputStream clSourceStream = null;
		FileOutputStream clTargetStream = null;

		// The source must exist; otherwise the else branch reports the error.
		boolean bResult = this.exists();
		
		Integer iProgressBarNumber = 0;				
		Integer iPercent = 0;

		float fTotalCount = 0;		
				
		if (bResult) {
			float fTotalSize = this.length();

			if (clProgressBarSignal != null) {
				clProgressBarSignal.firePropertyChange("Dialog_SetText", iProgressBarNumber, "Copy "+this.getName());
				clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
			}
			try {				
				File clTargetFile = new File(sCopyFilePathName);
				// An existing target is deleted and recreated. If the delete or mkdirs fails,
				// createNewFile and the copy are skipped.
				if (clTargetFile.exists()) {
					bResult = clTargetFile.delete();
				} else if (clTargetFile.getParent() != null) {
					File clTargetFolder = new File(clTargetFile.getParent());
					if (clTargetFolder.exists() == false) {
						bResult = clTargetFolder.mkdirs();
					}
				}
				if (bResult) {
					bResult = clTargetFile.createNewFile();
				}
				if (bResult) {
					// Cleared before copying so that an IOException partway through leaves false;
					// it is set true only after the read loop ends.
					bResult = false;
					clSourceStream = new FileInputStream(this);
					clTargetStream = new FileOutputStream(clTargetFile);
					byte[] buffer = new byte[512 * 1024];
					int iSize;
					while ((iSize = clSourceStream.read(buffer)) != -1) {
						clTargetStream.write(buffer, 0, iSize);

						if (clProgressBarSignal != null) {
							fTotalCount = fTotalCount + iSize;
							// Progress is fired on each 512 KiB read; a 2 MiB file gives 25, 50,
							// 75 and 100. An empty file never enters the loop.
							iPercent = (int) ((fTotalCount * 100) / fTotalSize);
							clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
						}
					}
					bResult = true;
					clTargetStream.flush();
				}
			} catch (FileNotFoundException clEvent) {
				bResult = false;
			} catch (IOException clEvent) {
				bResult = false;
			} finally {
				// 100 is fired even when the copy failed, so a listener must rely on the return
				// value to detect errors.
				if (clProgressBarSignal != null) {
					iPercent = 100;
					clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
				}
				try {
					if (clSourceStream != null)
						clSourceStream.close();
				} catch (Exception clEvent) {
				}
				try {
					if (clTargetStream != null)
						clTargetStream.close();
				} catch (Exception clEvent) {
				}
			}

		} else {
			bResult = false;
			if (clProgressBarSignal != null) {
				iPercent = 0;
				clProgressBarSignal.firePropertyChange("Dialog_SetErrorText", iProgressBarNumber,
						"File " + this.getAbsolutePath() + " do no exist");
				clProgressBarSignal.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
			}
		}
		return bResult;
	}

}
