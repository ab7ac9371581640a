/*
 * Holds the full list of tutorial videos and builds cached views of it for each video server: the
 * video list, the same list newest first, and the tags offered as filters. Server entries are
 * created lazily from the default server name plus each server named in the items' extra entries.
 * Each view is computed for the current server on first request and stored in that server's
 * VideoServerDB. setItems does not refresh these caches, so items should be set before any view is
 * requested. cleanUp drops the caches so they are rebuilt on next use.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TutoVideoDB implements Serializable {

	private static final String DEFAULT_SERVER = "YouTube";
	
	private long            timeStamp;
	private String          youTubePlaylistId;
	private List<TutoVideo> items;
	private Map<String,String> languagesMap;
	private VideoServerDB currentServerDB;
	private Map<String, VideoServerDB> nameServerMap;
	
	private Map<String, String> ctxPinout;
	
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getYouTubePlaylistId() {
		return youTubePlaylistId;
	}
	public void setYouTubePlaylistId(String youTubePlaylistId) {
		this.youTubePlaylistId = youTubePlaylistId;
	}
	public List<TutoVideo> getItems() {
		return items;
	}
	
	/**
	 * Built once: it holds the default server plus one entry per distinct server name found in the
	 * items, and a name seen twice keeps its first entry.
	 */
	@JsonIgnore
	private Map<String, VideoServerDB> getNameServerMap(){
		
		if (nameServerMap == null) {
			nameServerMap = new HashMap<>();
			nameServerMap.put(DEFAULT_SERVER, new VideoServerDB(DEFAULT_SERVER));
			
			for (TutoVideo tutoVideo : getItems()) {
				if (tutoVideo.getExtraServerVideos() != null) {
					for (ExtraServerVideo extraServerVideo : tutoVideo.getExtraServerVideos()) {
						String serverName = extraServerVideo.getServerName();
						if (!nameServerMap.containsKey(serverName)) {
							nameServerMap.put(serverName, new VideoServerDB(serverName));
						}
					}
				}
			}
		}
		
		return nameServerMap;
	}
	
	@JsonIgnore
	public Set<String> getServerList(){
		return getNameServerMap().keySet();
	}
	
	/**
	 * Null or empty selects the default server; a name not in the server list leaves the current
	 * selection unchanged.
	 */
	@JsonIgnore
	public void setCurrentServer(String serverName) {
		
		if (serverName == null || serverName.isEmpty()) {
			serverName = DEFAULT_SERVER;
		}
		
		if (getServerList().contains(serverName)) {
			currentServerDB = getNameServerMap().get(serverName);
		}
	}
	
	@JsonIgnore
	public String  getCurrentServer() {
		
		if (currentServerDB == null) {
			return DEFAULT_SERVER;
		}
		
		return currentServerDB.getServerName();
	}
	
	/**
	 * When no server has been selected, falls back to the default server's entry and remembers it.
	 */
	@JsonIgnore
	private VideoServerDB getCurrentServerDB() {
		if (currentServerDB == null) {
			currentServerDB = getNameServerMap().get(DEFAULT_SERVER);
		}
		
		return currentServerDB;
	}
	
	/**
	 * For the default server the cached list holds the TutoVideo items themselves. For another
	 * server it holds one wrapper per matching entry, so a video with two entries for that server
	 * appears twice and a video with none is left out.
	 */
	@JsonIgnore
	public List<TutoVideoGetters> getVideos(){
		
		List<TutoVideoGetters> videos = getCurrentServerDB().getVideos();
		
		if (videos == null) {
			videos = new ArrayList<TutoVideoGetters>();
			
			String serverName = getCurrentServerDB().getServerName();
			
			if (DEFAULT_SERVER.equals(serverName)) {
				videos.addAll(getItems());
			} else {
				// Go through each video and each server and create the videos list
				// from the selected server.
				for (TutoVideo tutoVideo :  getItems()) {
					if (tutoVideo.getExtraServerVideos() != null) {
						for (ExtraServerVideo extraServerVideo : tutoVideo.getExtraServerVideos() ) {
							if (serverName.equals(extraServerVideo.getServerName())) {
								videos.add(new ExtraServerVideoGetters(tutoVideo, extraServerVideo));
							}
						}
					}
				}
			}
			
			getCurrentServerDB().setVideos(videos);
		}
		
		return videos;
	}
	
	@JsonIgnore
	public List<TutoVideoGetters> getVideosSortedByDate(){
		
		List<TutoVideoGetters> videosSortedByDate = getCurrentServerDB().getVideosSortedByDate();
		
		if (videosSortedByDate == null) {
			videosSortedByDate = new ArrayList<TutoVideoGetters>(getVideos());
			Collections.sort(videosSortedByDate, new Comparator<TutoVideoGetters>() {

				@Override
				public int compare(TutoVideoGetters v1, TutoVideoGetters v2) {
					
					// Comparing v2 to v1 reverses the natural order, so later publication strings
					// come first.
					return v2.getPublishedAt().compareTo(v1.getPublishedAt());
				}});

			getCurrentServerDB().setVideosSortedByDate(videosSortedByDate);
		}

		return videosSortedByDate;
	}
	
	public void setItems(List<TutoVideo> items) {
		this.items = items;
	}
	public Map<String, String> getLanguagesMap() {
		return languagesMap;
	}
	public void setLanguagesMap(Map<String, String> languagesMap) {
		this.languagesMap = languagesMap;
	}
	public Map<String, String> getCtxPinout() {
		return ctxPinout;
	}
	public void setCtxPinout(Map<String, String> ctxPinout) {
		this.ctxPinout = ctxPinout;
	}

	/**
	 * Collects every tag of the current server's videos, then removes the tags shared by all items
	 * of every server, since such a tag cannot narrow the list. For example, tags {A,B} and {A,C}
	 * give the choice {B,C}.
	 */
	@JsonIgnore
	public Set<String> getTags() {
		
		Set<String> tagsChoice = getCurrentServerDB().getTagsChoice();
		
		if (tagsChoice == null) {
			tagsChoice = new TreeSet<String>();
			// Go through all videos and add tags
			for (TutoVideoGetters video : getVideos()) {
				tagsChoice.addAll(video.getTags());
			}
			
			// Remove tags present in all videos
			Set<String> commonTags = new TreeSet<String>();
			boolean first = true;
			for (TutoVideo tutoVideo : getItems()) {
				if (first) {
					commonTags.addAll(tutoVideo.getTags());
					first = false;
				} else {
					commonTags.retainAll(tutoVideo.getTags());
				}
			}
			
			tagsChoice.removeAll(commonTags);
	
			getCurrentServerDB().setTagsChoice(tagsChoice);
		}
		
		return tagsChoice;
	}
	
	/**
	 * Cleans the per-server caches first, which for the default server also calls cleanUp on the
	 * items, then cleans the items themselves. Both steps are null-guarded, so the repeated calls
	 * are harmless.
	 */
	public void cleanUp() {
		
		if (nameServerMap != null) {
			for (VideoServerDB videoServerDB : nameServerMap.values()) {
				videoServerDB.cleanUp();
			}
			
			nameServerMap = null;
		}
		
		if (items != null) {
			for (TutoVideo tutoVideo : items) {
				tutoVideo.cleanUp();
			}
			items.clear();
			items = null;
		}
		
		if (languagesMap != null) {
			languagesMap.clear();
			languagesMap = null;
		}
	}
}
