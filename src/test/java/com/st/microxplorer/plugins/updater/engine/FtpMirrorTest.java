package com.st.microxplorer.plugins.updater.engine;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Test;

/**
 * J9: download from an FTP mirror (Apache FtpServer on 127.0.0.1, default FTP port).
 */
public class FtpMirrorTest
{
    @Test
    public void fileMatchingTheNameIsDownloadedUnderThatName() throws Exception
    {
        File clMirror = Files.createTempDirectory("mirror").toFile();
        // binary bytes with CR LF pairs
        byte[] bArchive = new byte[20000];
        for (int iIndex = 0; iIndex < bArchive.length; iIndex++)
        {
            // Repeats four bytes, carriage return, line feed, zero and 0xFF, 5000 times; the
            // exact-bytes comparison below fails if the transfer converts line ends or alters high
            // bytes.
            bArchive[iIndex] = (byte) "\r\n\0\377".charAt(iIndex % 4);
        }
        // Stored with an en. prefix while the request names the file without it, and the copy is
        // saved under the requested name.
        Files.write(new File(clMirror, "en.stm32cube_fw_f4_v1270.zip").toPath(), bArchive);

        FtpServerFactory clFactory = new FtpServerFactory();
        ListenerFactory clListener = new ListenerFactory();
        clListener.setServerAddress("127.0.0.1");
        clListener.setPort(21);
        clFactory.addListener("default", clListener.createListener());
        BaseUser clUser = new BaseUser();
        clUser.setName("anonymous");
        clUser.setPassword("");
        clUser.setHomeDirectory(clMirror.getPath());
        // Anonymous user with an empty password and the mirror as home, so the file sits in the
        // login folder.
        clFactory.getUserManager().save(clUser);
        FtpServer clServer = clFactory.createServer();
        clServer.start();
        try
        {
            File clIniFile = new File(newHome(), "updater.ini");
            // Proxy Type=0 is the only setting loaded for ServerAccessManage.
            Files.write(clIniFile.toPath(), "[Proxy]\r\nType=0\r\n".getBytes());
            ParameterSetting clIni = new ParameterSetting();
            clIni.load(clIniFile.getPath());
            ServerAccessManage clAccess = new ServerAccessManage(clIni);
            PropertyChangeSupport clSignal = new PropertyChangeSupport(this);
            File clDestination = Files.createTempDirectory("download").toFile();

            assertTrue(clAccess.openFtpConnexion("127.0.0.1", clSignal));
            assertTrue(clAccess.readFtpFile("stm32cube_fw_f4_v1270.zip", clDestination.getPath() + "/", clSignal));
            assertArrayEquals(bArchive,
                    Files.readAllBytes(new File(clDestination, "stm32cube_fw_f4_v1270.zip").toPath()));
            assertTrue(clAccess.closeFtpConnexion());

            assertTrue(clAccess.openFtpConnexion("127.0.0.1", clSignal));
            assertFalse(clAccess.readFtpFile("stm32cube_fw_h7", clDestination.getPath() + "/", clSignal));
            // The failed request leaves the destination holding only the first download.
            assertEquals(1, clDestination.list().length);
            clAccess.closeFtpConnexion();
        }
        finally
        {
            // Stopped in finally so port 21 is freed even when an assertion fails.
            clServer.stop();
        }
    }
}
