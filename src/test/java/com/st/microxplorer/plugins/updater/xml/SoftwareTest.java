/*
 * Checks that checkUpdate keeps the highest patch offered: MX.4.6.2 is seen before MX.4.6.1, and
 * getPatchUpdate must still give MX.4.6.2.
 */
package com.st.microxplorer.plugins.updater.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoftwareTest
{
    @Test
    public void highestPatchIsOfferedWhateverTheOrderOfTheCandidates()
    {
        Software clInstalled = new Software("MX.4.6.0", "");
        clInstalled.checkUpdate(new Software("MX.4.6.0", "MX.4.6.2"));
        clInstalled.checkUpdate(new Software("MX.4.6.0", "MX.4.6.1"));

        assertEquals("MX.4.6.2", clInstalled.getPatchUpdate());
    }
}
