package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

/**
 * STAND-IN for the host's toolbar area as a plug-in sees it.
 */
public interface IPluginToolBar
{
    void addCustomToolBar(JToolBar clToolBar);
}
