/*
 * Holds one alternate hosting entry for a tutorial video: the name of the server and the address
 * of the video on it.
 */
package com.st.microxplorer.plugins.tutovideos.model;

public class ExtraServerVideo {

	private String serverName;
	private String videoURL;
	
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getVideoURL() {
		return videoURL;
	}
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
