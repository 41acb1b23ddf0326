/*
 * Exercises the updater settings dialog: open starts settingDisplay and keeps the dialog it finds,
 * proxy fills the Connection Parameters tab, and results are read back from updater.ini through
 * ParameterSetting. The first test checks that OK writes the repository path, check interval and
 * proxy fields, with the password not kept as plain text, and that Cancel changes nothing on disk.
 * The second test points the manual proxy at local UpdateServer instances and waits for the
 * Proxy/Test value each Check Connection writes.
 */
package com.st.microxplorer.plugins.updater.engine;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.st.microxplorer.plugins.updater.gui.ProxyChoiceTab;
import com.st.microxplorer.plugins.updater.gui.SettingChoiceTab;
import com.st.microxplorer.plugins.updater.gui.UpdaterSettingDialog;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import updateserver.UpdateServer;

/**
 * J4: Updater Settings and the connection check, through MainUpdater and its settings dialog.
 */
public class UpdaterSettingsTest
{
    /**
     * Set by the latest open call; proxy and check act on it, so open must come first.
     */
    private UpdaterSettingDialog m_clDialog;

    @After
    public void stopServer() throws Exception
    {
        cleanUp();
    }

    private void open(MainUpdater clUpdater) throws Exception
    {
        // settingDisplay runs on its own thread so the test thread stays free to find and drive
        // the dialog; isWorking is later polled to learn when it has finished.
        new Thread(() -> clUpdater.settingDisplay(null, 1)).start();
        m_clDialog = window(UpdaterSettingDialog.class);
    }

    /** Fills the Connection Parameters tab: manual proxy to that port, with or without a user. */
    private void proxy(int iPort, String sUser, String sPassword) throws Exception
    {
        ProxyChoiceTab clTab = find(m_clDialog, ProxyChoiceTab.class).get(0);
        List<JTextField> clFields = find(clTab, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton clButton : find(clTab, AbstractButton.class))
            {
                // Every button starting with Manual is clicked; a Require button is clicked only
                // when its selection differs from whether a user is given. With sUser null a
                // selected Require is cleared, and with a user an unselected one is set.
                if (clButton.getText().startsWith("Manual") || (clButton.getText().startsWith("Require")
                        && clButton.isSelected() != (sUser != null)))
                {
                    clButton.doClick();
                }
            }
            // Fields are taken by their order in the tab: host, port, user, password. If the tab's
            // fields are reordered, the wrong ones are filled.
            clFields.get(0).setText("127.0.0.1");
            clFields.get(1).setText(String.valueOf(iPort));
            // A null user gives an empty field, since JTextField treats setText(null) as empty
            // text.
            clFields.get(2).setText(sUser);
            clFields.get(3).setText(sPassword);
        });
    }

    private static ParameterSetting ini() throws Exception
    {
        // A new ParameterSetting is built on each call, so every check reads updater.ini as it is
        // on disk at that moment.
        ParameterSetting clIni = new ParameterSetting();
        clIni.load(home(".stm32cubemx/plugins/updater/updater.ini").getPath());
        return clIni;
    }

    @Test
    public void okSavesTheSettingsAndCancelDoesNot() throws Exception
    {
        MainUpdater clUpdater = startUpdater(SERVER_ROOT);
        open(clUpdater);
        SettingChoiceTab clSettings = find(m_clDialog, SettingChoiceTab.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            find(clSettings, JTextField.class).get(0).setText("/tmp/OtherRepository");
            find(clSettings, JTextField.class).get(1).setText("7");
        });
        proxy(3128, "alice", "s3cret");
        click(m_clDialog, "OK");
        // OK's effect is awaited by polling isWorking until it turns false, and only then is the
        // file read.
        waitFor("the dialog closed", () -> !clUpdater.isWorking());

        ParameterSetting clIni = ini();
        assertEquals("/tmp/OtherRepository", clIni.getProperty("Path", "RepositoryPath"));
        assertEquals("7", clIni.getProperty("TimeDate", "IntervalDayCheck"));
        // A manual proxy is expected to be saved as Type 2, and a required user as
        // Authentification 1.
        assertEquals("2", clIni.getProperty("Proxy", "Type"));
        assertEquals("3128", clIni.getProperty("Proxy", "HttpPort"));
        assertEquals("1", clIni.getProperty("Proxy", "Authentification"));
        assertEquals("alice", clIni.getProperty("Proxy", "User"));
        // The stored password must differ from s3cret, yet getCryptedProperty must give s3cret
        // back.
        assertNotEquals("s3cret", clIni.getProperty("Proxy", "Password"));
        assertEquals("s3cret", clIni.getCryptedProperty("Proxy", "Password"));

        open(clUpdater);
        SwingUtilities.invokeAndWait(() -> find(find(m_clDialog, SettingChoiceTab.class).get(0), JTextField.class).get(0)
                .setText("/tmp/Elsewhere"));
        // These changes are cancelled, so the file must still hold the path and port 3128 saved by
        // OK.
        proxy(9999, null, "");
        click(m_clDialog, "Cancel");
        waitFor("the dialog closed", () -> !clUpdater.isWorking());
        assertEquals("/tmp/OtherRepository", ini().getProperty("Path", "RepositoryPath"));
        assertEquals("3128", ini().getProperty("Proxy", "HttpPort"));
    }

    private void check(String sExpected) throws Exception
    {
        // The wait ends only when Proxy/Test equals the expected value and the download lock file
        // is gone, so the next check starts with no download in progress.
        click(m_clDialog, "Check Connection");
        waitFor("Proxy/Test=" + sExpected, () -> sExpected.equals(ini().getProperty("Proxy", "Test"))
                && !home(".stm32cubemx/plugins/updater/lockdownload.txt").exists());
    }

    @Test
    public void connectionCheckFollowsServerAndCredentials() throws Exception
    {
        MainUpdater clUpdater = startUpdater(SERVER_ROOT);
        UpdateServer clRightServer = startServer(SERVER_ROOT, "user:secret");
        UpdateServer clWrongServer = startServer(SERVER_ROOT, "user:secret");
        // This server is closed at once, so its port has no listener and the check through it is
        // expected to give 1.
        UpdateServer clStopped = startServer(SERVER_ROOT, null);
        clStopped.close();
        open(clUpdater);

        // The server from Fixture is used with no user, and the check is expected to give 2; for
        // comparison, right credentials give 2 and wrong ones give 1.
        proxy(server.getPort(), null, "");
        check("2");
        proxy(clStopped.getPort(), null, "");
        check("1");
        proxy(clRightServer.getPort(), "user", "secret");
        check("2");
        proxy(clWrongServer.getPort(), "user", "wrong");
        check("1");
        clRightServer.close();
        clWrongServer.close();
    }
}
