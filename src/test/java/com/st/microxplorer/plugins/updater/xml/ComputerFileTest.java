/*
 * Checks two things about ComputerFile: that readFile replaces snippets already held with those
 * saved in the file, and that the latest release per family is picked by number rather than by
 * text.
 */
package com.st.microxplorer.plugins.updater.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ComputerFileTest
{
    @Test
    public void savedSnippetsAreReadBackInPlaceOfEarlierOnes() throws Exception
    {
        String sFileName = new File(Files.createTempDirectory("computer").toFile(), "checkcomputer.xml").getPath();
        ComputerFile clSaved = new ComputerFile();
        clSaved.addSnippet(new PackComponent("SP.F4.1.0.0", ""));
        assertTrue(clSaved.createFile(sFileName));

        ComputerFile clRead = new ComputerFile();
        // clRead starts with its own SP.L4 snippet; after readFile only the saved SP.F4 one is
        // left, so reading replaces the list rather than appending to it.
        clRead.addSnippet(new PackComponent("SP.L4.1.0.0", ""));
        assertTrue(clRead.readFile(sFileName));
        assertEquals(1, clRead.sizeOfSnippetList());
        assertEquals("SP.F4.1.0.0", clRead.getSnippet(0).getReleaseName());
    }

    @Test
    public void latestReleaseIsTheHighestNumberNotTheHighestText()
    {
        ComputerFile clComputer = new ComputerFile();
        // 1.10.0 is added before 1.9.0. Compared as text, "1.9" sorts above "1.10", so only a
        // numeric comparison yields 1.10.0, for firmware and snippets alike.
        clComputer.addFirmware(new Firmware("FW.F4.1.10.0", ""));
        clComputer.addFirmware(new Firmware("FW.F4.1.9.0", ""));
        clComputer.addSnippet(new PackComponent("SP.F4.1.10.0", ""));
        clComputer.addSnippet(new PackComponent("SP.F4.1.9.0", ""));

        assertEquals("FW.F4.1.10.0", clComputer.latestReleaseFirmware("F4").getReleaseName());
        assertEquals("SP.F4.1.10.0", clComputer.latestReleaseSnippet("F4").getReleaseName());
    }
}
