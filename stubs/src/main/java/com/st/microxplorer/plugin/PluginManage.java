package com.st.microxplorer.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's registry of loaded plug-ins, found by their name.
 */
public class PluginManage {

	private static final Map<String, PluginView> PLUGINS = new HashMap<>();

	public static PluginView getPlugin(String name) {
		return PLUGINS.get(name);
	}

	public static void addPlugin(PluginView plugin) {
		PLUGINS.put(plugin.getName(), plugin);
	}
}
