package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;

  /**
   * This class allows to manage access to the distant server through the Internet.
   * This may be complex as it may be necessary to run through a Proxy that may need Logging.
   * 
   */
  public class ServerAccessManage implements EngineConstants, GuiConstants {

    /**
     * Read chunk size for HTTP downloads; progress is signalled once per chunk read.
     */
    private static final int Http_BufferSizeCte = 2048;

    // -------------------------------------------------------------------------------
    // Class members & Methods
    // -------------------------------------------------------------------------------
    
    private ParameterSetting m_clIniFileInfo;

    // Current FTP Connection Interface
    private FTPClient m_clFtpClient;

    // Current HTTP Connection Interface
    private URLConnection m_clUrlConnection;

    // Current HTTP/HTTPS MD5 Hash function
    private MessageDigest m_clMessageMD5;

    private String m_sHttpProxyName;
    private String m_sHttpProxyPort;
    private String m_sUserLoggin;
    private String m_sUserPassword;
    private String m_sFtpProxyName;
    private String m_sFtpProxyPort;
    private String m_sErrorSentence;
    private String m_sOpenErrorSentence;

    private int m_iProxyType;
    private int m_iProxyUse;
    private int m_iProxyAuth;

    private boolean m_bHashPossible;
    private volatile boolean m_bStopDownLoad;

    /**
     * Digest of the last HTTP download; set in readHttpFile's finally block even when the download
     * fails or is cancelled.
     */
    private byte[] m_bByteHashCode;

    /**
     * HTTP/HTTPS Class constructor.
     * @param clIniFileInfo Ini File Information recorded in a ParameterSetting object.
     */
    public ServerAccessManage(ParameterSetting clIniFileInfo) {

        this.m_clIniFileInfo = clIniFileInfo;
        this.m_clFtpClient = null;
        this.m_clUrlConnection = null;
        this.m_sErrorSentence = "";
        this.m_bByteHashCode = null;

        m_bHashPossible = false;
        m_bStopDownLoad = false;
        try {
            // MD5 is optional: without it downloads still work, but getLastMD5 returns an empty
            // string.
            this.m_clMessageMD5 = MessageDigest.getInstance("MD5");
            m_bHashPossible = true;
        }
        catch (NoSuchAlgorithmException e) {
            System.err.println("MD5 Calculation is not possible.");
        }
    }

    /**
     * Read a HTTP file.
     * The file is first written to a ".tmp" file, then renamed to sFullFileName.
     * @param sServerFileAddress File address on Server Side as a String.
     * @param sFullFileName File name with his path without any extension.
     * @param fSize Size of the file extracted the first time with getHttpFileSize()
     * @param clSignalSupport Object to manage progressBar.
     * @return A boolean with true if it is a success.
     */
    public boolean readHttpFile(String sServerFileAddress, String sFullFileName, float fSize,
        PropertyChangeSupport clSignalSupport) {

        // Open the Output/Input data streams
        BufferedOutputStream clBufferWriter = null;  // output stream
        BufferedInputStream clBufferReader = null; // input stream
        byte[] bByteBuffer = new byte[Http_BufferSizeCte]; // data

        boolean bFound = false; // Wrong Return code at start
        float fTotalCount = 0.0f;
        float fTotalSize = fSize;
        String sFileName = ""; // File name without path
        String sTotalSize = "";
        Integer iCount = 0;
        Integer iProgressBarNumber = 0;
        Integer iPercent = 1;

        if (clSignalSupport != null) {
            sFileName = sFullFileName.substring(sFullFileName.lastIndexOf("/") + 1);
            clSignalSupport.firePropertyChange("Dialog_SetText", iProgressBarNumber,
                "Connection to HTTP Server ..."); //$NON-NLS-1$
        }

        // File read from Server
        String sFullTempFileName = sFullFileName + ".tmp";
        m_sErrorSentence = "";
        m_bStopDownLoad = false;
        // Opening the connection also reloads proxy settings and sets the JVM-wide proxy
        // properties and default Authenticator.
        bFound = openHttpConnexion(sServerFileAddress);

        if (bFound) {
            // From here bFound means "download completed"; it is only set true after the loop ends
            // without cancellation.
            bFound = false; // Condition for Reset at end of if.

            if (clSignalSupport != null) {
                // A size of 0 means the caller did not know it; fall back to Content-Length, which
                // is -1 when the server omits it, leaving the bar indeterminate.
                if (fTotalSize == 0) {
                    fSize = m_clUrlConnection.getContentLengthLong();
                    if (fSize != -1) {
                        fTotalSize = fSize;
                    }
                }

                if (fTotalSize == 0) {
                    // Display Indetermined
                    clSignalSupport.firePropertyChange("Dialog_SetInde", iProgressBarNumber,
                        true);
                } else {
                    // Display Percent
                    clSignalSupport.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
                    sTotalSize = " / " + valueString(fTotalSize, false);
                    String sSizeDisplay = "0 Bytes" + sTotalSize;
                    clSignalSupport.firePropertyChange("Dialog_SetProgressText", iProgressBarNumber, sSizeDisplay);
                }
            }

            try {
                String sSentence = "Download File " + sFileName;
                System.out.println(sSentence);
                if (clSignalSupport != null) {
                    clSignalSupport.firePropertyChange("Dialog_SetText", true, sSentence);
                }

                if (m_bHashPossible) {
                    // The digest must start empty for each file, since one MessageDigest instance
                    // is reused across downloads.
                    m_clMessageMD5.reset();
                }

                // Open a Reader Stream, closed in the finally block.
                clBufferReader = new BufferedInputStream(m_clUrlConnection.getInputStream());

                // Open a Writer Stream on the temporary file, closed in the finally block.
                clBufferWriter = new BufferedOutputStream(new FileOutputStream(new File(sFullTempFileName)));

                do {
                    iCount = clBufferReader.read(bByteBuffer);

                    if (iCount != -1) {
                        clBufferWriter.write(bByteBuffer, 0, iCount);

                        if (m_bHashPossible) {
                            m_clMessageMD5.update(bByteBuffer, 0, iCount);
                        }

                        // Send Progression Signal.
                        if (clSignalSupport != null) {
                            // Progress is counted only when a listener exists; for example 512000
                            // of 1024000 bytes gives 50 percent.
                            fTotalCount += iCount;
                            if ((clSignalSupport != null) && (fTotalSize != 0)) {
                                // Integer truncation: 1023 of 1024 bytes shows 99, so the finally
                                // block forces 100 on success.
                                iPercent = (int) ((fTotalCount * 100.0f) / fTotalSize);
                                clSignalSupport.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
                                String sSizeDisplay = valueString(fTotalCount, true) + sTotalSize;
                                clSignalSupport.firePropertyChange("Dialog_SetProgressText", iProgressBarNumber, sSizeDisplay);
                            }
                        }
                    } // if (iCount != -1)
                } while ((iCount != -1) && !m_bStopDownLoad);

                // Reading Finished, not Stopped by User.
                if (!m_bStopDownLoad) {
                    bFound = true;
                }
            }
            catch (Exception clException) {
                m_sErrorSentence = "Problem during Download of File"; //$NON-NLS-1$
            }
            finally {
                // Set Progress Bar to full when the download is a success
                if ((clSignalSupport != null) && (bFound)) {
                    iPercent = 100;
                    clSignalSupport.firePropertyChange("Dialog_SetProgress", iProgressBarNumber, iPercent);
                    clSignalSupport.firePropertyChange("Dialog_SetProgressText", iProgressBarNumber, "");
                }

                if (m_bHashPossible) {
                    // digest() also resets the digest, so the hash is taken exactly once per
                    // download.
                    m_bByteHashCode = m_clMessageMD5.digest();
                }

                // The writer must be flushed and closed before the rename below, or the final file
                // may be incomplete or locked.
                try { // Close Writer Stream. Mandatory for further use
                    if (clBufferWriter != null) {
                        clBufferWriter.flush();
                        clBufferWriter.close();
                    }
                }
                catch (Exception clException) {
                    clException.printStackTrace();
                }

                try { // Close Reader Stream. Mandatory for further use
                    if (clBufferReader != null) {
                        clBufferReader.close();
                    }
                }
                catch (Exception clException) {
                    clException.printStackTrace();
                }

                File clTempFile = new File(sFullTempFileName);
                // The target is replaced only after a complete download, so a failed or cancelled
                // transfer never overwrites an existing file; the partial .tmp is deleted instead.
                if (clTempFile.exists() && bFound) {
                    File clFile = new File(sFullFileName);

                    if (clFile.exists()) {
                        // If the old file cannot be deleted, the rename is skipped and the
                        // download reports failure.
                        bFound = clFile.delete();
                    }
                    if (bFound) {
                        bFound = clTempFile.renameTo(clFile);
                    }

                    if (!bFound) {
                        m_sErrorSentence = "Cannot save downloaded File"; //$NON-NLS-1$
                    }
                } else {
                    clTempFile.delete();
                }

                // Cancellation overrides any other error text so the caller sees why the result is
                // false.
                if (m_bStopDownLoad) {
                    m_sErrorSentence = "User Cancel Download"; //$NON-NLS-1$
                }
            } // finally
        } // if (bFound)
        else if (!m_sOpenErrorSentence.isEmpty()) {
            m_sErrorSentence = m_sOpenErrorSentence;
        } else {
            m_sErrorSentence = "Error during Access to HTTP Server.\n" + 
          "Please check Proxy settings under 'Help > Updater Settings > Connection Parameters'."; //$NON-NLS-1$
        }

        if (!m_sErrorSentence.isEmpty()) {
            System.err.println("Error " + m_sErrorSentence + " : " + sFileName + ".");
        }

        return bFound;
    }

    /**
     * Allows stopping the current HTTP file download
     */
    public void stopReadHttpFile()
    {
      m_bStopDownLoad = true;   
    }
    
    /**
     * Return a File Size from the Server
     * @param sServerFileAddress File address on Server Side as a String.
     * @return File Size from the server as a long
     */
    public long getHttpFileSize(String sServerFileAddress) {

        long lSize = -1;

        boolean bFound = openHttpConnexion(sServerFileAddress);

        if (bFound) {
            // -1 when the connection fails or the server sends no Content-Length.
            lSize = m_clUrlConnection.getContentLengthLong();
            // The content is not read: closing its stream releases the connection.
            try {
                m_clUrlConnection.getInputStream().close();
            }
            catch (Exception clException) {
                System.err.println("Problem during Server Connexion close" + clException.getMessage());
            }
        }
        return lSize;
    }

    /**
     * Return last Error Message if any
     * @return An error String else empty String if no one.
     */
    public String getErrorMessage() {
        return this.m_sErrorSentence;
    }

    /**
     * Accessor Method. Can the MD5 be used ?
     * @return A boolean with True if MD5 is possible. 
     */
    public boolean getHashPossible() {
        return m_bHashPossible;
    }

    /**
     * Return a the HTTP File MD5 code
     * @return A formated MD5 Code as a String
     */
    public String getLastMD5() {
        String sMD5Code = "";

        if (m_bHashPossible) {
            int iCount;
            String sHexa;
            // Each byte becomes exactly two hex digits: a negative byte such as -1 gives
            // "ffffffff", which is cut to "ff"; 10 gives "a", padded to "0a".
            for (iCount = 0; iCount < m_bByteHashCode.length; iCount++) {
                sHexa = Integer.toHexString(m_bByteHashCode[iCount]);
                if (sHexa.length() == 1) {
                    sMD5Code = sMD5Code + "0" + sHexa;
                } else {
                    sMD5Code = sMD5Code + sHexa.substring(sHexa.length() - 2);
                }
            }
        }
        return sMD5Code;
    }

    /**
     * Open an FTP connection for future use.
     * The corresponding ftpClient object is kept in m_clFtpClient.
     * @param sServerAddress Server Address or Proxy Address 
     * @param clSignalSupport Object to progress_bar manage
     * @return A boolean with true if it is a success.
     */
    public boolean openFtpConnexion(String sServerAddress, PropertyChangeSupport clSignalSupport) {

        SimpleAuthenticator clSimpleAuth = null;
        boolean bFound = false;

        // Close previous connection if any.
        if (m_clFtpClient != null && m_clFtpClient.isConnected()) {
            try {
                m_clFtpClient.disconnect();
            }
            catch (Exception clException) {
                clException.printStackTrace();
            }
        }

        // Read Proxy Settings
        readProxyParameters();
        if (sServerAddress.isEmpty()) {
            sServerAddress = "ftp.vendor.example";
        }

        // A direct FTP client is used when m_iProxyUse is 0 or when no manual proxy (type 2) is
        // set; otherwise FTP is tunnelled through the HTTP proxy.
        if ((m_iProxyUse == ProxyUse_AllUseCte) || (m_iProxyType != ProxyType_ManualProxyCte)) {
            if (m_iProxyType == ProxyType_ManualProxyCte) {
                System.setProperty("ftp.proxyHost", m_sFtpProxyName);
                System.setProperty("ftp.proxyPort", m_sFtpProxyPort);
                System.setProperty("fttp.proxySet", "true");
            }

            if (m_iProxyAuth == ProxyAuth_UserAuthCte) {
                clSimpleAuth = new SimpleAuthenticator(m_sUserLoggin, m_sUserPassword);
                Authenticator.setDefault(clSimpleAuth);
            }
            System.out.println("Protocol FTP");
            m_clFtpClient = new FTPClient();
        } else {
            System.out.println("Protocol FTP over HTTP");
            // The HTTP proxy port string must be numeric, or a NumberFormatException escapes this
            // method.
            m_clFtpClient = new FTPHTTPClient(m_sHttpProxyName, Integer.parseInt(m_sHttpProxyPort), m_sUserLoggin, m_sUserPassword);
        }

        // The server listing is parsed as UNIX-style output.
        FTPClientConfig clFtpClientConfig = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
        m_clFtpClient.configure(clFtpClientConfig);

        // Try to connect
        clSignalSupport.firePropertyChange("Dialog_SetText", true, "Connection to FTP Server ...");
        try {
            m_clFtpClient.connect(sServerAddress);
            System.out.println("Connected to " + sServerAddress);

            // Logs in as the mirror's anonymous user; a refused login fails the connection.
            if (!m_clFtpClient.login(FtpServer_Login, FtpServer_Password)) {
                throw new IOException("FTP login refused: " + m_clFtpClient.getReplyString());
            }
            // Passive mode is set after login so data connections are opened from the client side,
            // as proxies and firewalls usually require.
            m_clFtpClient.enterLocalPassiveMode();
            // Packs are binary: the default ASCII type would rewrite their line ends.
            m_clFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
            System.out.println("FTP Server connection OK");
            bFound = true;
        }
        catch (Exception clException) {
            clException.printStackTrace();
        }

        if (bFound) {
            clSignalSupport.firePropertyChange("Dialog_SetText", true, "Connection to FTP Server OK");
        }

        return bFound;
    }

    /**
     * Read directly from FTP mirror servers, via an object list
     * Extract the appropriate files
     * @param sFileName File address on Server Side as a String.
     * @param sDestPathName Dest File address name
     * @param clSignalSupport Object to manage progress_bar
     * @return A boolean with true if it is a success
     */
    public boolean readFtpFile(String sFileName, String sDestPathName, PropertyChangeSupport clSignalSupport)
    {
      boolean bFound = false;
      int iIndex = 0;

      // Only with an open connection.
      if ((m_clFtpClient != null) && (m_clFtpClient.isConnected()))
      {
        if (!sFileName.isEmpty())
        {
          clSignalSupport.firePropertyChange("Dialog_SetText", true, "Retrieve Informations from FTP Server ...");
          try
          {
            FTPFile [] clFtpFilesList = m_clFtpClient.listFiles();
            System.out.println("FTP Server List File OK : " + clFtpFilesList.length);
            
            if (clFtpFilesList.length != 0)
            {
              // The first listed name containing sFileName as a substring is downloaded, then the
              // search stops; a failed retrieve goes on to the next match.
              while ((bFound == false) && (iIndex < clFtpFilesList.length))
              {
                String sServerFileName = clFtpFilesList[iIndex++].getName();
                System.out.println("File[" + iIndex + "] : " + sServerFileName);
                if (sServerFileName.contains(sFileName))
                {
                  clSignalSupport.firePropertyChange("Dialog_SetText", true, "Download File " + sFileName + " ...");
                  System.out.println("FTP server File Download : " + sServerFileName);
                  
                  // The local name is sDestPathName + sFileName, the requested name, not the
                  // server's full name.
                  FileOutputStream clFileOutput = new FileOutputStream(sDestPathName + sFileName);
                  try
                  {
                    bFound = m_clFtpClient.retrieveFile(sServerFileName, clFileOutput);
                  }
                  finally
                  {
                    clFileOutput.close();
                  }
                  System.out.println("File Downloaded : " + sServerFileName);
                }
              }
            }
            // Logs out after one lookup, so each readFtpFile needs a fresh openFtpConnexion.
            m_clFtpClient.logout();            
          }
          catch (Exception clException)
          {
            clException.printStackTrace();
          }
        }
      }
      return bFound;      
    }
    
    /**
     * Close current connection if any
     * @return A boolean with true if it is a success.
     */
    public boolean closeFtpConnexion() {

        boolean bFound = false;

        // Close previous connection if any.
        if (m_clFtpClient != null && m_clFtpClient.isConnected()) {

            try {
                m_clFtpClient.disconnect();
            }
            catch (Exception clException) {
                clException.printStackTrace();
            }
            // Reports true once a connected client was found, even if disconnect threw.
            bFound = true;
            System.out.println("FTP Server Disconnected.");
        }

        return bFound;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private Methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Open an HTTP connection for future use.
     * The corresponding urlConnection object is kept in m_clUrlConnection.
     * @param sAddress  HTTP or HTTPS Address as a String.
     * @return A boolean with true if it is a success
     */
    private boolean openHttpConnexion(String sAddress) {
        boolean bFound = false;
        String sSentence;

        sSentence = "Connection to HTTP Server ..."; //$NON-NLS-1$;
        System.out.println(sSentence);

        m_sOpenErrorSentence = ""; //$NON-NLS-1$ ;
        if (m_clUrlConnection != null) {
            // close the current connection ???
        }

        // Read Proxy Settings
        readProxyParameters();

        // Proxy settings are JVM-wide system properties, so they affect every later URL connection
        // in the process.
        switch (m_iProxyType) {
        default:
            System.out.println("No Proxy"); //$NON-NLS-1$
            // Proxy type 0 and any unknown value clear the HTTP proxy.
            System.setProperty("http.proxyHost", ""); //$NON-NLS-1$
            System.setProperty("http.proxyPort", ""); //$NON-NLS-1$
            System.setProperty("http.proxySet", "false"); //$NON-NLS-1$
            break;

        case ProxyType_SystemProxyCte:
            {
                // Automatic using Default Java Proxy from box Settings
                System.setProperty("java.net.useSystemProxies", "true");
                System.setProperty("http.proxyHost", ""); //$NON-NLS-1$
                System.setProperty("http.proxyPort", ""); //$NON-NLS-1$
                System.setProperty("http.proxySet", "false"); //$NON-NLS-1$

                List<Proxy> clProxyList = getSystemProxyList();
                if (clProxyList != null) {
                    // Each entry with an address overwrites the previous one, so the last proxy
                    // returned by the selector wins; DIRECT entries have no address and are
                    // skipped.
                    for (Proxy clProxy : clProxyList) {
                        System.out.println("System Protocol : " + clProxy.type());

                        InetSocketAddress clAddress = (InetSocketAddress) clProxy.address();
                        if (clAddress != null) {
                            m_sHttpProxyName = clAddress.getHostName();
                            m_sHttpProxyPort = Integer.toString(clAddress.getPort());
                            System.setProperty("http.proxyHost", m_sHttpProxyName); //$NON-NLS-1$
                            System.setProperty("http.proxyPort", m_sHttpProxyPort); //$NON-NLS-1$
                            System.setProperty("http.proxySet", "true"); //$NON-NLS-1$
                        }
                    }
                }
            }
            break;

        case ProxyType_ManualProxyCte:
            // Manual using Parameters Proxy Settings
            System.out.println("Manual Protocol : HTTP"); //$NON-NLS-1$
            System.setProperty("http.proxyHost", m_sHttpProxyName); //$NON-NLS-1$
            System.setProperty("http.proxyPort", m_sHttpProxyPort); //$NON-NLS-1$
            System.setProperty("http.proxySet", "true"); //$NON-NLS-1$
            break;

        } // switch

        if (m_iProxyAuth == ProxyAuth_UserAuthCte) {
            Authenticator.setDefault(new SimpleAuthenticator(m_sUserLoggin, m_sUserPassword));
        } else {
            // The default Authenticator is cleared so old credentials are not sent when
            // authentication is off.
            Authenticator.setDefault(null);
        }

        // Try to connect
        try {
            URL clUrl = new URL(sAddress);

            if (clUrl.getProtocol().equalsIgnoreCase("HTTPS")) {

                // Default trust managers: server certificates are validated
            	SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                // This replaces the process-wide default HTTPS socket factory, not only this
                // connection's.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

                m_clUrlConnection = (HttpsURLConnection) clUrl.openConnection();

            } else {
                m_clUrlConnection = clUrl.openConnection();
            }

            // Four-second connect limit; read time is not bounded here.
            m_clUrlConnection.setConnectTimeout(4000);
            m_clUrlConnection.setUseCaches(false); // default
            m_clUrlConnection.connect();

            // Defensive Code : Some times, connect() do nothing even exit Cleanly
            // if no error the getContent() has to Exit properly ...
            m_clUrlConnection.getContent();
            bFound = true;
        }
        catch (UnknownServiceException clException) {
            // No content handler for this content type: the connection itself is considered a success
            System.out.println("Warning during Server Connexion : " + clException.getMessage());
            bFound = true;
        }
        catch (FileNotFoundException clException) {
            System.err.println("Problem file not found on Server" + clException.getMessage());
            m_sOpenErrorSentence = "Problem file not found on Server"; //$NON-NLS-1$
        }
        catch (Exception clException) {
            System.err.println("Problem during Server Connexion" + clException.getMessage());
        }

        return bFound;
    }

    // Ask the default ProxySelector for the proxies of a generic HTTP address
    private List<Proxy> getSystemProxyList() {

        List<Proxy> clProxyList = null;
        try {
            // The host is a placeholder; only the proxy the selector returns for an http URI is
            // used, nothing is contacted.
            clProxyList = ProxySelector.getDefault().select(new URI("http://foo/bar")); //$NON-NLS-1$
        }
        catch (URISyntaxException e) {
            System.err.println("Error during System Proxy read."); //$NON-NLS-1$
        } // catch

        return clProxyList;
    }

    /**
     * Read the ini file entries for Proxy Settings
     */
    private void readProxyParameters() {

        try {
            // Allow to refresh properties read from the Proxy Panel
            m_clIniFileInfo.reload();
        }
        catch (Exception clException) {
            System.err.println(clException.getMessage());
        }

        // Read Proxy Type
        // None/Automatic/Manual
        m_iProxyType = m_clIniFileInfo.getProperty("Proxy", "Type", Default_ProxyTypeCte);
        m_sHttpProxyName = m_clIniFileInfo.getProperty("Proxy", "HttpName");//$NON-NLS-1$
        m_sHttpProxyPort = m_clIniFileInfo.getProperty("Proxy", "HttpPort", "8080");//$NON-NLS-1$

        // One proxy for all protocols (FTP over HTTP) or an FTP proxy of its own
        m_iProxyUse = m_clIniFileInfo.getProperty("Proxy", "OneProxy", Default_ProxyUseCte);//$NON-NLS-1$
        if (m_iProxyUse == ProxyUse_AllUseCte) {
            m_sFtpProxyName = m_clIniFileInfo.getProperty("Proxy", "FtpName");//$NON-NLS-1$
            m_sFtpProxyPort = m_clIniFileInfo.getProperty("Proxy", "FtpPort", "8080");//$NON-NLS-1$
        } else {
            // FTP using HTTP. Check if Proxy not Present
            if (m_sHttpProxyName.isEmpty() && (m_iProxyType == ProxyType_ManualProxyCte)) {
                // A manual proxy with no HTTP proxy host is turned off entirely, which also
                // affects HTTP connections; the system proxy (type 1) names no host here.
                m_iProxyType = ProxyType_NoProxyCte; // No Proxy
            }
        }

        m_iProxyAuth = m_clIniFileInfo.getProperty("Proxy", "Authentification", Default_ProxyAuthCte); //$NON-NLS-1$
        m_sUserLoggin = m_clIniFileInfo.getProperty("Proxy", "User");//$NON-NLS-1$
        m_sUserPassword = m_clIniFileInfo.getCryptedProperty("Proxy", "Password");//$NON-NLS-1$
    }

    private class SimpleAuthenticator extends Authenticator {

        private String m_sUserName;
        private String m_sPassword;

        public SimpleAuthenticator() {
            // empty code
        }

        public SimpleAuthenticator(String sUserName, String sPassword) {
            this.m_sUserName = sUserName;
            this.m_sPassword = sPassword;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // Throws if created with the no-argument constructor, since the password is then null.
            return new PasswordAuthentication(m_sUserName, m_sPassword.toCharArray());
        }
    }

    /**
     * bHexa selects binary units: with true, 1536 gives "1.5 KBytes"; with false, 1536 gives "1.5
     * KBytes" too, but 1500000 gives "1.5 MBytes" rather than "1.4".
     */
    private String valueString(float fValue, boolean bHexa) {

        String sFinalText = "";

        String sUnit = "Bytes"; //$NON-NLS-1$
        long lMDivider = 1000000;
        long lKDivider = 1000;

        if (bHexa) {
            lMDivider = 1024 * 1024;
            lKDivider = 1024;
        }

        if (fValue >= lMDivider) {
            // Rounds to one decimal: 2500000 decimal gives 25.0 / 10 = "2.5 MBytes".
            fValue = Math.round((fValue * 10) / lMDivider) / 10.0f;
            sFinalText = fValue + " M" + sUnit; //$NON-NLS-1$
        } else if (fValue >= lKDivider) {
            fValue = Math.round((fValue * 10) / lKDivider) / 10.0f;
            sFinalText = fValue + " K" + sUnit; //$NON-NLS-1$
        } else {
            fValue = Math.round(fValue * 10) / 10.0f;
            sFinalText = fValue + " " + sUnit; //$NON-NLS-1$
        }

        return sFinalText;
    }

  } // class ServerAccessManage
