/*
 * Drives the updater's new-library flow end to end: each test starts a MainUpdater on SERVER_ROOT,
 * opens the NewLibManagerDialog through installNewLibraries, and then checks the dialog table and
 * files under the home folder. A pack comes either from ticking its row and clicking Install Now,
 * or from fromLocal, which calls propertyChange directly on the updater. The second test puts F4
 * 1.27.0 in the repository first, so both local archives are refused.
 */
package com.st.microxplorer.plugins.updater.engine;

import static com.st.microxplorer.plugins.updater.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.updater.gui.NewLibManagerDialog;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * J3: Install New Libraries, driven through MainUpdater and its New Libraries Manager.
 */
public class InstallNewLibrariesTest
{
    /**
     * Runs after every test, passing or failing, so a failed assertion still reaches cleanUp.
     */
    @After
    public void stopServer() throws Exception
    {
        cleanUp();
    }

    /** The row of the family's pack with that available version. */
    private static int row(JTable clTable, String sFamily, String sVersion)
    {
        // Takes the first row, top to bottom, whose column 1 contains STM32 plus the family and
        // whose column 3 starts with the version. For example, row(t, "L4", "1.17.0") matches a
        // name holding STM32L4 with 1.17.0 in column 3. Since this is a prefix test, "1.1" would
        // also match that row. With no match the result is -1, and callers pass that straight to
        // editCellAt or getValueAt.
        for (int iRow = 0; iRow < clTable.getRowCount(); iRow++)
        {
            if (String.valueOf(clTable.getValueAt(iRow, 1)).contains("STM32" + sFamily)
                    && String.valueOf(clTable.getValueAt(iRow, 3)).startsWith(sVersion))
            {
                return iRow;
            }
        }
        return -1;
    }

    /** From Local... as the dialog sends it, for a copy of the archive outside the repository. */
    private static void fromLocal(MainUpdater clUpdater, String sArchive) throws Exception
    {
        // The archive is copied under its own file name into a new temp folder, so the path handed
        // to the updater lies outside SERVER_ROOT.
        File clLocal = new File(Files.createTempDirectory("local").toFile(), new File(sArchive).getName());
        Files.copy(new File(SERVER_ROOT, "static/software/" + sArchive).toPath(), clLocal.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The event's source is the dialog window, its old value false and its new value the
        // archive path; it is delivered on the test thread, not the event thread.
        clUpdater.propertyChange(new PropertyChangeEvent(window(NewLibManagerDialog.class), "Updater_LocalFileButton",
                false, clLocal.getPath()));
    }

    @Test
    public void packFromServerAndPackFromLocalAreInstalled() throws Exception
    {
        MainUpdater clUpdater = startUpdater(SERVER_ROOT);
        clUpdater.installNewLibraries(null);
        NewLibManagerDialog clDialog = window(NewLibManagerDialog.class);
        JTable clTable = find(clDialog, JTable.class).get(0);
        // Editing and clicking run on the event thread and invokeAndWait returns only after both
        // are done, so the row is ticked before Install Now is clicked.
        SwingUtilities.invokeAndWait(() -> {
            // Editing column 0 makes the table hand out its editor, cast here to JCheckBox;
            // doClick then ticks the L4 1.17.0 row.
            clTable.editCellAt(row(clTable, "L4", "1.17.0"), 0);
            ((JCheckBox) clTable.getEditorComponent()).doClick();
        });
        click(clDialog, "Install Now");

        // The install is not awaited by click, so the test polls until column 2 of that row reads
        // 1.17.0; the row is looked up again on each poll.
        waitFor("L4 1.17.0 installed", () -> "1.17.0".equals(clTable.getValueAt(row(clTable, "L4", "1.17.0"), 2)));
        assertTrue(home("STM32Cube/Repository/STM32Cube_FW_L4_V1.17.0/package.xml").isFile());
        // The install must also be recorded in checkcomputer.xml under the release name
        // FW.L4.1.17.0.
        assertTrue(read(home(".stm32cubemx/plugins/updater/checkcomputer.xml")).contains("FW.L4.1.17.0"));

        fromLocal(clUpdater, "firmware/stm32cube_fw_f4_v1270.zip");
        waitFor("F4 1.27.0 installed", () -> "1.27.0".equals(clTable.getValueAt(row(clTable, "F4", "1.27.0"), 2)));
        assertTrue(home("STM32Cube/Repository/STM32Cube_FW_F4_V1.27.0/package.xml").isFile());
    }

    @Test
    public void localArchiveUnknownOrAlreadyInstalledIsRefused() throws Exception
    {
        MainUpdater clUpdater = startUpdater(SERVER_ROOT);
        // readme.txt is deleted after unpacking, so the last assertion shows whether the refused
        // install unpacked the archive again.
        unzip("firmware/stm32cube_fw_f4_v1270.zip", home("STM32Cube/Repository"));
        home("STM32Cube/Repository/STM32Cube_FW_F4_V1.27.0/readme.txt").delete();
        clUpdater.installNewLibraries(null);

        fromLocal(clUpdater, "database/stm32cube_db_v4070.zip");
        // A database archive is refused with this message, and nothing is created under
        // Repository/db.
        assertEquals("This Package version is not managed on this version of STM32CubeMX.", answerMessage());
        assertFalse(home("STM32Cube/Repository/db").exists());

        // The second local archive is sent only after lockdownload.txt is gone.
        waitFor("the download lock released", () -> !home(".stm32cubemx/plugins/updater/lockdownload.txt").exists());
        fromLocal(clUpdater, "firmware/stm32cube_fw_f4_v1270.zip");
        assertEquals("This Package version is already available on Current STM32CubeMX Repository.", answerMessage());
        assertFalse(home("STM32Cube/Repository/STM32Cube_FW_F4_V1.27.0/readme.txt").exists());
    }
}
