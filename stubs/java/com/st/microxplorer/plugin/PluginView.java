package com.st.microxplorer.plugin;

import com.lowagie.text.Document;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * STAND-IN for the host's plug-in base class: the methods a plug-in overrides.
 */
public abstract class PluginView
{
    public abstract Component getUI();

    public abstract boolean isVisible();

    public abstract boolean isBusy();

    public abstract String getBusyText();

    public abstract void resize();

    public abstract int generatePdfReport(Document document, int chapterNb);

    public abstract boolean generateTextReport(PrintWriter out);

    public abstract List<String> generateCode(String strPathFile);

    public abstract void skipToError(String error);

    public abstract void addToToolBar(IPluginToolBar clToolbar);

    public abstract void addToMenuBar(IPluginMenuBar clMainMenu);

    public abstract void addToOutputTab(JTabbedPane outputTab);

    public abstract String getName();

    public abstract Object getSpecificTask(int iTypeTask, Object clParamTask);
}
