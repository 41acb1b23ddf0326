/*
 * Checks that a value containing '=' is saved and then loaded whole by a fresh ParameterSetting,
 * so reading must not cut the value at its inner '='.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ParameterSettingTest
{
    @Test
    public void valueHoldingEqualsSignsIsSavedAndLoadedWhole() throws Exception
    {
        String sFileName = new File(Files.createTempDirectory("ini").toFile(), "updater.ini").getPath();
        ParameterSetting clIni = new ParameterSetting();
        // load is given a file that does not exist yet, and save writes it afterwards.
        clIni.load(sFileName);
        clIni.setProperty("Path", "RepositoryPath", "/tmp/a=b/Repository/");
        assertTrue(clIni.save());

        ParameterSetting clRead = new ParameterSetting();
        clRead.load(sFileName);
        assertEquals("/tmp/a=b/Repository/", clRead.getProperty("Path", "RepositoryPath"));
    }
}
