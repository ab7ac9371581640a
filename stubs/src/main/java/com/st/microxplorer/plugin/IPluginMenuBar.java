package com.st.microxplorer.plugin;

import javax.swing.JMenu;

/**
 * Stand-in for the host application's menu bar as handed to plug-ins.
 */
public interface IPluginMenuBar {

	enum standardMenu { HELP_MENU }

	JMenu getStandardMenu(standardMenu menu);
}
