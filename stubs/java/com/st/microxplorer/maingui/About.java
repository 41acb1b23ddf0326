package com.st.microxplorer.maingui;

/**
 * STAND-IN for the host's About box: only the version the Updater reads, from the system
 * property cubemx.version (default 4.6.0).
 */
public class About
{
    public static String getVersion()
    {
        return System.getProperty("cubemx.version", "4.6.0");
    }
}
