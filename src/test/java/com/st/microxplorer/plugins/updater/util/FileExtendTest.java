/*
 * Checks that FileExtend.unzip extracts a zip holding only a file entry, creating the parent
 * folders of that file itself.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileExtendTest
{
    @Test
    public void zipWithoutFolderEntriesIsExtractedIntoItsFolders() throws Exception
    {
        File clFolder = Files.createTempDirectory("unzip").toFile();
        File clArchive = new File(clFolder, "stm32cube_fw_f4_v1270.zip");
        try (ZipOutputStream clZip = new ZipOutputStream(new FileOutputStream(clArchive)))
        {
            // No entries are written for STM32Cube_FW_F4_V1.27.0/ or Drivers/, so unzip has to
            // make both folders.
            clZip.putNextEntry(new ZipEntry("STM32Cube_FW_F4_V1.27.0/Drivers/readme.txt"));
            clZip.write("driver".getBytes());
            clZip.closeEntry();
        }

        // The target folder ends with '/' and does not exist yet; the second argument is null.
        assertTrue(new FileExtend(clArchive.getPath()).unzip(clFolder.getPath() + "/out/", null));
        assertEquals("driver", new String(Files.readAllBytes(
                new File(clFolder, "out/STM32Cube_FW_F4_V1.27.0/Drivers/readme.txt").toPath())));
    }
}
