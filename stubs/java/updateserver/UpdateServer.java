package updateserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * STAND-IN for the update server (and the proxy in front of it), which can't be had here.
 * A small HTTP server on 127.0.0.1 that serves the files of a folder by the request's URL path.
 * It takes plain requests ("GET /path") and proxy-form ones ("GET http://host/path"), so the
 * updater reaches it through its manual proxy setting. Started with user:password it asks for
 * proxy Basic authentication (407) and refuses wrong credentials.
 *
 * Run: java stubs/java/updateserver/UpdateServer.java PORT FOLDER [user:password]
 */
public class UpdateServer extends Thread
{
    private final ServerSocket m_clServerSocket;
    private final File m_clRootFolder;
    private final String m_sCredentials;

    public UpdateServer(int iPort, File clRootFolder, String sCredentials) throws IOException
    {
        m_clServerSocket = new ServerSocket(iPort, 50, InetAddress.getByName("127.0.0.1"));
        m_clRootFolder = clRootFolder;
        m_sCredentials = sCredentials;
        setDaemon(true);
    }

    public int getPort()
    {
        return m_clServerSocket.getLocalPort();
    }

    public void close() throws IOException
    {
        m_clServerSocket.close();
    }

    @Override
    public void run()
    {
        while (!m_clServerSocket.isClosed())
        {
            try
            {
                final Socket clSocket = m_clServerSocket.accept();
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        serve(clSocket);
                    }
                }.start();
            }
            catch (IOException clException)
            {
                // closed
            }
        }
    }

    private void serve(Socket clSocket)
    {
        try (Socket clClosing = clSocket)
        {
            BufferedReader clReader = new BufferedReader(new InputStreamReader(clSocket.getInputStream(), StandardCharsets.ISO_8859_1));
            String sRequestLine = clReader.readLine();
            if (sRequestLine == null)
            {
                return;
            }
            String sAuthorization = "";
            String sLine;
            while ((sLine = clReader.readLine()) != null && !sLine.isEmpty())
            {
                if (sLine.toLowerCase().startsWith("proxy-authorization:"))
                {
                    sAuthorization = sLine.substring(sLine.indexOf(':') + 1).trim();
                }
            }
            String[] sParts = sRequestLine.split(" ");
            OutputStream clOutput = clSocket.getOutputStream();
            if (m_sCredentials != null)
            {
                String sExpected = "Basic " + Base64.getEncoder().encodeToString(m_sCredentials.getBytes(StandardCharsets.UTF_8));
                if (!sExpected.equals(sAuthorization))
                {
                    answer(clOutput, "407 Proxy Authentication Required",
                            "Proxy-Authenticate: Basic realm=\"update\"\r\n", new byte[0], true);
                    return;
                }
            }
            String sPath = sParts.length > 1 ? new URI(sParts[1]).getPath() : null;
            File clFile = (sPath == null) ? null : new File(m_clRootFolder, sPath);
            if ((clFile != null) && clFile.isFile())
            {
                answer(clOutput, "200 OK", "Content-Type: application/octet-stream\r\n",
                        Files.readAllBytes(clFile.toPath()), !"HEAD".equals(sParts[0]));
            }
            else
            {
                answer(clOutput, "404 Not Found", "", "Not Found".getBytes(StandardCharsets.US_ASCII),
                        !"HEAD".equals(sParts[0]));
            }
            System.out.println(sRequestLine);
        }
        catch (Exception clException)
        {
            System.err.println("UpdateServer: " + clException);
        }
    }

    private static void answer(OutputStream clOutput, String sStatus, String sHeaders, byte[] bBody, boolean bWithBody)
            throws IOException
    {
        String sHead = "HTTP/1.1 " + sStatus + "\r\n" + sHeaders + "Content-Length: " + bBody.length
                + "\r\nConnection: close\r\n\r\n";
        clOutput.write(sHead.getBytes(StandardCharsets.US_ASCII));
        if (bWithBody)
        {
            clOutput.write(bBody);
        }
        clOutput.flush();
    }

    public static void main(String[] args) throws Exception
    {
        UpdateServer clServer = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? args[2] : null);
        System.out.println("UpdateServer on 127.0.0.1:" + clServer.getPort() + " serving " + args[1]);
        clServer.run();
    }
}
