package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Key;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * \~English Manage parameter file with crypted fields \n
 * manages parameter file reading, writing, serializing changes to
 * a file
 * 
 * 
 */
public class ParameterSetting {
	/**
	 * Maps each section name to a Hashtable of keys to values. Hashtable keeps no order, so save
	 * writes sections and keys in no fixed order, and comments are never kept.
	 */
	private Hashtable m_clSections;
	private File m_clFile;
	private String m_sFileName;

	private boolean m_bModification;
	private boolean m_bFileExist;

	public ParameterSetting() {

		m_clSections = new Hashtable();
		m_clFile = null;
		m_sFileName = null;
		m_bModification = false;
		m_bFileExist = false;

	}

	/**
	 * \~English load file use reload by default. \~French charge le fichier de
	 * paramètres
	 * 
	 * @param sFileName define path to the file
	 */
	public void load(String sFileName) throws Exception {
		m_sFileName = null;
		m_bModification = false;
		m_bFileExist = false;

		if (sFileName == null) {
			return;
		}

		// The parent folder is created even when the file is missing, so a later save can write
		// it.
		m_clFile = new File(sFileName).getAbsoluteFile().getParentFile();
		if(m_clFile.exists() == false)
		{
			m_clFile.mkdirs();
		}
		m_sFileName = sFileName;
		m_clFile = new File(m_sFileName);
		// A missing file is not an error. m_bFileExist stays false, and reload throws until save
		// has written the file.
		if (m_clFile.exists() == false) {
			return;
		}
		m_bFileExist = true;
		// reload adds to the sections already held and never clears them.
		this.reload();
	}

	/**
	 * \~English reload file. \~French recharge le fichier de paramètres
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void reload() throws Exception {
		// Reads "[section]" and "key=value" lines. The first line must be a section header; even a
		// blank or ";" line before it throws. A repeated header adds to the existing section, and
		// a later key replaces an earlier one.
		BufferedReader clFileData;
		String sLine;
		Hashtable clSection = null;
		String sSectionName = null;

		if ((m_bFileExist == true) && (m_clFile.exists() == true)) {
			clFileData = new BufferedReader(new InputStreamReader(new FileInputStream(m_clFile)));
			while ((sLine = clFileData.readLine()) != null) {
				sLine = sLine.trim();
				if (sSectionName == null) {
					if (sLine.startsWith("[") && sLine.endsWith("]")) {
						sSectionName = sLine.substring(1, sLine.length() - 1);
						sSectionName = sSectionName.trim();
						addSection(sSectionName);
						clSection = getSection(sSectionName);
					} else {
						clFileData.close();
						throw new Exception("Invalid format: data found outside section");
					}
				} else {
					// Inside a section, a line opening with "[" must close with "]". Other lines
					// go to addLineToSection, which skips blanks and ";" comments.
					if (sLine.startsWith("[")) {
						if (sLine.endsWith("]") == true) {
							sSectionName = sLine.substring(1, sLine.length() - 1);
							sSectionName = sSectionName.trim();
							addSection(sSectionName);
							clSection = getSection(sSectionName);
						} else {
							clFileData.close();
							throw new Exception("Invalid format: no ending ] for section name");
						}
					} else {
						try {
							addLineToSection(sLine, clSection);
						} catch (Exception clException) {
							// The reader is closed before every exception thrown while parsing.
							clFileData.close();
							throw clException;
						}
					}
				}
			}
			clFileData.close();
		} else {
			throw new Exception("File do not exist");
		}
	}

	/**
	 * \~English true if file is present on system. \~French True if exeist on
	 * system.
	 * 
	 * @return true/false
	 */
	// check if file has been created
	public boolean isFileExist() {
		return m_bFileExist;
	}

	/**
	 * \~English save parameter. \~French Sauvegarde les paramètres.
	 * 
	 * @return true/false
	 */
	@SuppressWarnings("unchecked")
	public boolean save() {
		boolean bRet = true;
		// With no change since load or the last successful save, nothing is written and the call
		// succeeds.
		if (m_bModification == false) {
			return true;
		}
		if (m_sFileName == null) {
			return false;
		}

		File clFile = new File(m_sFileName);
		if (clFile.exists()) {
			// The old file is removed before rewriting; if it cannot be deleted, save returns
			// false.
			bRet = clFile.delete();
		}
		if (bRet) {
			BufferedWriter clFileData;
			try {
				clFileData = new BufferedWriter(new FileWriter(m_sFileName));
			} catch (IOException clEvent) {
				System.out.println(clEvent.getMessage());
				return false;
			}
			Enumeration clSectionList = m_clSections.keys();
			boolean bEndList = false;
			String sSectionName;
			Hashtable clSection;
			Enumeration clKeyList;
			String sKeyName;
			String sLine;
			boolean bEndSubList;

			do {
				try {
					// Both loops end only when the enumerations throw NoSuchElementException.
					sSectionName = (String) clSectionList.nextElement();
					if (sSectionName != null) {
						// Lines end in CRLF, and each section is followed by a blank line.
						sLine = "[" + sSectionName + "]\r\n";
						clFileData.write(sLine);
						clSection = getSection(sSectionName);
						clKeyList = clSection.keys();
						bEndSubList = false;
						do {
							try {
								sKeyName = (String) clKeyList.nextElement();
								if (sKeyName != null) {
									sLine = sKeyName + "=" + (String) clSection.get(sKeyName) + "\r\n";
									clFileData.write(sLine);
								}
							} catch (NoSuchElementException clEvent) {
								bEndSubList = true;
							}
						} while (bEndSubList == false);
						clFileData.write("\r\n");
					}

				} catch (NoSuchElementException clEvent) {
					bEndList = true;
				} catch (IOException clEvent) {
					// A failed write ends the save, which then reports false.
					System.out.println(clEvent.getMessage());
					bEndList = true;
					bRet = false;
				}
			} while (bEndList == false);
			try {
				clFileData.close();
				// The flag stays set after a failed write, so a later save tries again.
				m_bModification = !bRet;
				m_bFileExist = true;
			} catch (IOException clEvent) {
				System.out.println(clEvent.getMessage());
				return false;
			}
		}
		return bRet;
	}

	/**
	 * \~English extract from parameter a section and key. \~French Extrait d'un
	 * paramètre une section et une clef.
	 * 
	 * @param sSectionName section name
	 * @param sKey         key to read
	 * @return value
	 */
	public String getProperty(String sSectionName, String sKey) {
		String sValue = "";
		Hashtable clSection;

		clSection = getSection(sSectionName);
		if ((clSection != null) && (clSection.containsKey(sKey) == true)) {
			sValue = (String) clSection.get(sKey);
		}

		return sValue;
	}

	/**
	 * \~English decryption of parameter. \~French décryptage d'un paramètre
	 * 
	 * @param sSectionName section
	 * @param sKey         key
	 * @return decrypted value
	 */
	public String getCryptedProperty(String sSectionName, String sKey) {
		String sValue = "";
		Hashtable clSection;
		FieldCrypt clFieldCrypt;

		clSection = getSection(sSectionName);
		if ((clSection != null) && (clSection.containsKey(sKey) == true)) {
			sValue = (String) clSection.get(sKey);
			// An empty value is returned as is. Any other value goes through FieldCrypt, and a
			// value that fails to decrypt gives "".
			if (sValue.isEmpty() == false) {
				clFieldCrypt = new FieldCrypt();
				sValue = clFieldCrypt.decrypt((String) clSection.get(sKey));
			}
		}

		return sValue;
	}

	/**
	 * \~English extract from parameter back the default value if not define. \~French Extrait d'un paramètre une section et une clef, retourne une valeur par défaut en cas d'absence.
	 * 
	 * @param sSectionName section.
	 * 
	 * @param sKey key
	 * @param sDefaultValue default value
	 * @return key value
	 */
	public String getProperty(String sSectionName, String sKey, String sDefaultValue) {
		String sValue = sDefaultValue;
		Hashtable clSection;

		clSection = getSection(sSectionName);
		if ((clSection != null) && (clSection.containsKey(sKey) == true)) {
			sValue = (String) clSection.get(sKey);
		}

		return sValue;
	}

	/**
	 * \~English extract and decrypt parameter if not define return default parameter. \~French decrypte une section et un paramètre. retourne une valeur par défaut en cas d'absence.
	 * 
	 * 
	 * @param sSectionName	section.
	 * @param sKey	key to read and decrypt
	 * @param sDefaultValue default value if not defines
	 * @return readed value
	 */
	public String getCryptedProperty(String sSectionName, String sKey, String sDefaultValue) {
		String sValue = sDefaultValue;
		Hashtable clSection;
		FieldCrypt clFieldCrypt;	
		
		clSection = getSection(sSectionName);
		if ((clSection != null) && (clSection.containsKey(sKey) == true)) {
			sValue = (String) clSection.get(sKey);
			if (sValue.isEmpty() == false) {
				clFieldCrypt = new FieldCrypt();		
				sValue = clFieldCrypt.decrypt((String) clSection.get(sKey));			
			}
		}

		return sValue;
	}

	/**
	 * \~English extract value return Integer value. \~French Extrait une valeur où l'on attend un Integer.
	 * 
	 * @param sSectionName section
	 * @param sKey key
	 * @param iDefaultValue default value
	 * @return read value
	 */
	public Integer getProperty(String sSectionName, String sKey, Integer iDefaultValue) {
		Integer iValue = iDefaultValue;
		String sValue = "";
		Hashtable clSection;

		clSection = getSection(sSectionName);
		if ((clSection != null) && (clSection.containsKey(sKey) == true)) {
			sValue = (String) clSection.get(sKey);
			try {
				// Non-numeric text falls back to the default.
				iValue = Integer.valueOf(sValue);
			} catch (Exception clException) {
				iValue = iDefaultValue;
			}
		}

		return iValue;
	}

	/**
	 * \~English set parameter section key string value \~French écrit un paramètre
	 * du fichier
	 * 
	 * @param sSectionName section name
	 * @param sKey key
	 * @param sValue value
	 */
	public void setProperty(String sSectionName, String sKey, String sValue) {
		Hashtable clSection;

		// A null argument is ignored and does not mark the settings modified.
		if ((sSectionName == null) || (sKey == null) || (sValue == null)) {
			return;
		}

		clSection = getSection(sSectionName);
		if (clSection == null) {
			addSection(sSectionName);
			clSection = getSection(sSectionName);
		}

		// An empty value removes the key, since "key=" could not be read back. The section is
		// still created and the settings are marked modified.
		if (sValue.isEmpty() == true) {
			if (clSection.containsKey(sKey) == true) {
				clSection.remove(sKey);
			}
		} else {
			clSection.put(sKey, sValue);
		}
		m_bModification = true;
		
	}

	/**
	 * \~English write crypted parameter. \~French ecriture d'un paramètre crypté
	 * 
	 * @param sSectionName section
	 * @param sKey         key
	 * @param sValue       value to crypt
	 */
	public void setCryptedProperty(String sSectionName, String sKey, String sValue) {

		// sValue must not be null, because crypt reads its bytes before setProperty checks for
		// null.
		FieldCrypt clFieldCrypt = new FieldCrypt();
		setProperty(sSectionName, sKey, clFieldCrypt.crypt(sValue));
	}

	/**
	 * \~English add line (use in reload by default). \~French Ajoute une ligne lors
	 * de la recharge des données par défaut.
	 * 
	 * @param sLine       line to add
	 * @param clSection   section
	 */
	private void addLineToSection(String sLine, Hashtable clSection) throws Exception {
		StringTokenizer clStringToken;
		int iIndex;
		String sKey;
		String sValue;

		if (sLine == null) {
			return;
		}
		if (clSection == null) {
			throw new Exception("No section found to add data");
		}

		sLine = sLine.trim();
		if (sLine.startsWith(";")) {
			return;
		}
		if (sLine.length() == 0) {
			return;
		}

		// StringTokenizer skips empty tokens, so both "key=" and "=value" give fewer than two
		// tokens and are rejected.
		clStringToken = new StringTokenizer(sLine, "=");
		if (clStringToken.countTokens() < 2) {
			throw new Exception("Invalid format of data: " + sLine);
		}
		sKey = clStringToken.nextToken();
		sKey = sKey.trim();

		// A key may not contain whitespace after trimming, so "my key=1" is rejected.
		for (iIndex = 0; iIndex < sKey.length(); iIndex++) {
			if (Character.isWhitespace(sKey.charAt(iIndex))) {
				throw new Exception("Invalid format of data: " + sLine);
			}
		}

		// The value is all that follows the first '=', which may hold more of them.
		sValue = sLine.substring(sLine.indexOf("=") + 1);
		// For example, "a==b" gives the value "=b".
		sValue = sValue.trim();
		clSection.put(sKey, sValue);
	}

	/**
	 * \~English add technical parameter section. \~French ajoute un paramètre
	 * technique.
	 * 
	 * @param sSectionName name section
	 */
	@SuppressWarnings("unchecked")
	private void addSection(String sSectionName) {
		if (sSectionName == null) {
			return;
		}
		Hashtable clSection = getSection(sSectionName);
		// An existing section is kept, so a repeated header adds to it.
		if (clSection == null) {
			clSection = new Hashtable();
			m_clSections.put(sSectionName, clSection);
		}
	}

	/**
	 * Extract section from file
	 * 
	 * @param sSectionName section
	 * @return hashtable of parameter in the section
	 */
	private Hashtable getSection(String sSectionName) {
		return ((Hashtable) m_clSections.get(sSectionName));
	}


    /**
     * \~English 
     * Crypt and decrypt parameter field.\n
     * To read text in plain text use crypt and decrypt methods.\n
     * 
     * \~French 
     * Crypte et décrypte le champs d'un paramètre \n
     * Chiffrement des parties sensibles du fichier de paramétrage \n
     * use Crypt method if you want crypt text\n
     * use decrypt method if you want plain text\n
     * 
     * 
     * 
     */
	private class FieldCrypt {
		/**
		 * 64 bits gives an 8-byte key.
		 */
		private static final int KEY_SIZE = 64;
		private Key m_clSecretKey;

		// Constructor
		FieldCrypt() {
			super();
			m_clSecretKey = null;
		}

		/**
		 * generation of key
		 * 
		 * @param iKeySize key size in bits
		 */
		private void generateKey(int iKeySize) {

			try {
				KeyGenerator clKeyGen = KeyGenerator.getInstance("Blowfish");
				clKeyGen.init(iKeySize);
				m_clSecretKey = clKeyGen.generateKey();
			}

			catch (Exception ex) {
				System.out.println(ex);
			}

		}

		/**
		 * crypt text
		 * 
		 * @param sTextToCrypt text to crypt
		 * @return crypted value, prefixed with the key
		 */
		private String crypt(String sTextToCrypt) {
			Cipher clCipher;
			byte plainText[] = sTextToCrypt.getBytes();
			String sResult = "";

			// A new random key is made for each call and stored ahead of the ciphertext, so the
			// same value is stored differently each time and decrypt needs no shared key.
			generateKey(KEY_SIZE);

			try {

				// create a Cipher using Blowfish algorithm
				clCipher = Cipher.getInstance("Blowfish");

				// initialize it with out secret key for encrypting
				clCipher.init(Cipher.ENCRYPT_MODE, m_clSecretKey);

				// perform Blowfish ECB encryption upon our plain text
				// commit encryption
				sResult = this.byteToString(m_clSecretKey.getEncoded());
				// Each part is a two-digit hex length followed by two hex digits per byte, so an
				// 8-byte key takes 18 characters.
				sResult = sResult + this.byteToString(clCipher.doFinal(plainText));
			} catch (Exception e) {
				System.err.println(e);
			}
			return sResult;
		}

		/**
		 * decrypt text
		 * 
		 * @param sCiphertext key followed by crypted text
		 * @return clear text
		 */
		private String decrypt(String sCiphertext) {
			Cipher clCipher;
			byte key[];
			byte cipherText[];
			String sResult = "";

			if (sCiphertext.isEmpty() == false) {
				// extract key

				key = this.stringToBytes(sCiphertext);

				// Only the key was read here. The ciphertext starts after its prefix and bytes, at
				// (8 + 1) * 2 = 18 characters for an 8-byte key. A null key gives "".
				if (key != null) {
					// create a secret key spec from our retrieve key
					m_clSecretKey = new SecretKeySpec(key, "Blowfish");

					// create a ciphertext array
					cipherText = this.stringToBytes(sCiphertext.substring((key.length + 1) * 2));

					try {
						// create a Cipher using Blowfish algorithm
						clCipher = Cipher.getInstance("Blowfish");

						// initialize it with out secret key for decrypting
						clCipher.init(Cipher.DECRYPT_MODE, m_clSecretKey);

						// perform Blowfish ECB decryption upon out ciphertext
						// commit decryption
						sResult = new String(clCipher.doFinal(cipherText));
					} catch (Exception ex) {
						System.out.println(ex);
					}
				}

			}
			return sResult;
		}

		/**
		 * convert byte table to string
		 * 
		 * @param bByteTab byte table
		 * @return hexa string, prefixed with the length
		 */
		private String byteToString(byte[] bByteTab) {
			String sResult = "";
			String sHexa;
			int iIndex;

			// An empty array gives "", not "00".
			if (bByteTab.length != 0) {
				// Only the last two hex digits of the length are kept, so only lengths from 1 to
				// 255 are written exactly.
				sHexa = Integer.toHexString(bByteTab.length);
				if (sHexa.length() == 1) {
					sResult = sResult + "0" + sHexa;
				} else {
					sResult = sResult + sHexa.substring(sHexa.length() - 2);
				}

				for (iIndex = 0; iIndex < bByteTab.length; iIndex++) {
					// toHexString widens a negative byte, so -128 gives "ffffff80" and only "80"
					// is kept.
					sHexa = Integer.toHexString(bByteTab[iIndex]);
					if (sHexa.length() == 1) {
						sResult = sResult + "0" + sHexa;
					} else {
						sResult = sResult + sHexa.substring(sHexa.length() - 2);
					}
				}
			}

			return sResult;
		}

		/**
		 * extract a byte table from a hexstring
		 * 
		 * @param sString hexa string, prefixed with the length
		 * @return byte table
		 **/
		private byte[] stringToBytes(String sString) {
			byte[] bByteTab = null;
			int iLength;
			String sByte;
			int iIndex = 0;
			int iCount = 0;

			if (sString.isEmpty() == false) {
				// The "0x" prefix makes Integer.decode read the pair as hex.
				sByte = "0x" + sString.substring(iIndex, iIndex + 2);
				iLength = this.decodeString(sByte);
				// Returns null for a zero length or for a string no longer than twice the length.
				if (iLength != 0 && (((iLength * 2) < sString.length()))) {
					bByteTab = new byte[iLength];

					while (iCount < iLength) {
						iIndex = iIndex + 2;
						sByte = "0x" + sString.substring(iIndex, iIndex + 2);
						// Values from 128 to 255 wrap back to the original negative bytes, so "80"
						// gives 128 and then -128.
						bByteTab[iCount++] = (byte) this.decodeString(sByte).intValue();
					}
				}
			}

			return bByteTab;
		}

		/**
		 * transform a string to integer
		 * 
		 * @param sString hexa code
		 * @return integer returned
		 */
		private Integer decodeString(String sString) {
			Integer iRet = 0;

			try {
				iRet = Integer.decode(sString);
			} catch (NumberFormatException clExcept) {
				// Invalid hex reads as 0; as a length prefix, this makes stringToBytes return
				// null.
				iRet = 0;
			}
			return iRet;
		}

	}
}
