package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

/**
 * Stand-in for the host application's plug-in base class: only the members the plug-in overrides.
 */
public abstract class PluginView {

	public abstract String getName();

	public abstract Object getSpecificTask(int typeTask, Object paramTask);

	public void addToToolBar(IPluginToolBar toolbar) {
	}

	public void addToMenuBar(IPluginMenuBar menu) {
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public Component getUI() {
		return null;
	}

	public boolean isVisible() {
		return false;
	}

	public void resize() {
	}

	public boolean generateTextReport(PrintWriter out) {
		return false;
	}

	public void skipToError(String error) {
	}
}
