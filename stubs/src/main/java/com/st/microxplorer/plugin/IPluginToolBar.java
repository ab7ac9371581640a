package com.st.microxplorer.plugin;

/**
 * Stand-in for the host application's tool bar as handed to plug-ins; the plug-in adds nothing to it.
 */
public interface IPluginToolBar {
}
