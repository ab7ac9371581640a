package com.st.microxplorer.mcufinder.gui;

/**
 * Stand-in for the host application's properties: the DB folder is the system property dbPath, or
 * db in the working directory.
 */
public class ApiFinderProperties {

	public static String getDbPath() {
		return System.getProperty("dbPath", "db");
	}
}
