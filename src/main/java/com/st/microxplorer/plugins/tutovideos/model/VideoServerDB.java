/*
 * Caches, for one named video server, the lists and tag set that TutoVideoDB computes; a null
 * field means that value has not been computed yet.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import java.util.List;
import java.util.Set;

public class VideoServerDB {

	private final String   serverName;
	private List<TutoVideoGetters> videos;
	private List<TutoVideoGetters> videosSortedByDate;
	private Set<String>    tagsChoice;

	public VideoServerDB(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public List<TutoVideoGetters> getVideos() {
		return videos;
	}

	public void setVideos(List<TutoVideoGetters> videos) {
		this.videos = videos;
	}

	public List<TutoVideoGetters> getVideosSortedByDate() {
		return videosSortedByDate;
	}

	public void setVideosSortedByDate(List<TutoVideoGetters> videosSortedByDate) {
		this.videosSortedByDate = videosSortedByDate;
	}

	public Set<String> getTagsChoice() {
		return tagsChoice;
	}

	public void setTagsChoice(Set<String> tagsChoice) {
		this.tagsChoice = tagsChoice;
	}

	/**
	 * Calls cleanUp on each cached video before clearing the lists; the sorted list holds the same
	 * objects, so it is only cleared. Fields return to null, so TutoVideoDB recomputes them on
	 * next use.
	 */
	public void cleanUp() {
		
		if (videos != null) {
			for (TutoVideoGetters tutoVideo : videos) {
				tutoVideo.cleanUp();
			}
			videos.clear();
			videos = null;
		}
		
		if (videosSortedByDate != null) {
			videosSortedByDate.clear();
			videosSortedByDate = null;
		}
		
		if (tagsChoice != null) {
			tagsChoice.clear();
			tagsChoice = null;
		}
		
	}
}
