package com.st.microxplorer.plugin;

import javax.swing.JMenu;

/**
 * STAND-IN for the host's menu bar as a plug-in sees it.
 */
public interface IPluginMenuBar
{
    enum standardMenu { HELP_MENU }

    JMenu getStandardMenu(standardMenu eMenu);
}
