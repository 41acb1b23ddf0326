/*
 * Checks that FileExtend.unzip also unpacks a .tar.bz2 archive built here with Commons Compress.
 * It also checks that a file which is not bzip2 data makes unzip return false.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class UntarTest
{
    @Test
    public void tarBz2ArchiveIsExtractedThroughUnzip() throws Exception
    {
        File clFolder = Files.createTempDirectory("untar").toFile();
        File clArchive = new File(clFolder, "DB.4.0.60.tar.bz2");
        byte[] bContent = "<Package/>".getBytes(StandardCharsets.UTF_8);
        try (TarArchiveOutputStream clTar = new TarArchiveOutputStream(
                new BZip2CompressorOutputStream(new FileOutputStream(clArchive))))
        {
            // The archive holds a directory entry and then a file entry.
            clTar.putArchiveEntry(new TarArchiveEntry("db/"));
            clTar.closeArchiveEntry();
            TarArchiveEntry clEntry = new TarArchiveEntry("db/package.xml");
            // The size must be set before the bytes are written, because TarArchiveOutputStream
            // refuses writes beyond the size in the entry header.
            clEntry.setSize(bContent.length);
            clTar.putArchiveEntry(clEntry);
            clTar.write(bContent);
            clTar.closeArchiveEntry();
        }

        assertTrue(new FileExtend(clArchive.getPath()).unzip(clFolder.getPath() + "/out/", null));
        assertEquals("<Package/>", new String(Files.readAllBytes(new File(clFolder, "out/db/package.xml").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void corruptTarBz2ArchiveFails() throws Exception
    {
        File clArchive = File.createTempFile("bad", ".tar.bz2");
        // This is plain text under a .tar.bz2 name; unzip is expected to return false rather than
        // throw.
        Files.write(clArchive.toPath(), "not bzip2".getBytes(StandardCharsets.UTF_8));

        assertTrue(!new FileExtend(clArchive.getPath()).unzip(clArchive.getParent() + "/bad/", null));
    }
}
