/*
 * Checks that XmlFileManage writes, closes and reopens a file named by a path relative to the
 * working directory.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class XmlFileManageTest
{
    @Test
    public void relativeNameIsWrittenAndReadInTheWorkingDirectory()
    {
        // The folder is created relative to where the test runs, so createXml can write into it.
        new File("target/relative").mkdirs();
        XmlFileManage clXml = new XmlFileManage();
        assertTrue(clXml.createXml("target/relative/package.xml", "1.0"));
        clXml.setRoot("Package", "");
        clXml.saveRoot();

        assertTrue(clXml.closeXml());
        assertTrue(new File("target/relative/package.xml").isFile());
        assertTrue(new XmlFileManage().openXml("target/relative/package.xml"));
    }
}
