package com.st.microxplorer.mcufinder.db;

/**
 * Stand-in for the host application's description of a DB file: its name, path and sub-path.
 */
public class DbFile {

	private final String fileName;
	private String path = "";
	private String subPath = "";

	public DbFile(String fileName) {
		this.fileName = fileName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public String getFullPath() {
		return path + subPath;
	}
}
