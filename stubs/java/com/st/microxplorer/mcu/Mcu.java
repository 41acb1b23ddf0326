package com.st.microxplorer.mcu;

/**
 * STAND-IN for the host's MCU model: it only keeps the database path and version the Updater
 * hands on.
 */
public class Mcu
{
    private static String m_sDataBasePath = "";
    private static String m_sDataBaseVersion = "";

    public static void setDataBasePath(String sPath, boolean bReload)
    {
        m_sDataBasePath = sPath;
    }

    public static void setMxDataBaseVersion(String sVersion)
    {
        m_sDataBaseVersion = sVersion;
    }
}
