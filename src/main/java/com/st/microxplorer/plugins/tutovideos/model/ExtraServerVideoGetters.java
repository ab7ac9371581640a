/*
 * Presents a TutoVideo as it appears on another video server by pairing it with one
 * ExtraServerVideo entry. Title, dates, duration, tags and thumbnail come from the wrapped video,
 * while both link methods return that entry's video address.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import javax.swing.ImageIcon;

public class ExtraServerVideoGetters implements TutoVideoGetters {

	TutoVideo     originalVideo;
	ExtraServerVideo specificities;
	
	public ExtraServerVideoGetters(TutoVideo originalVideo, ExtraServerVideo specificities) {
		
		this.originalVideo    = originalVideo;
		this.specificities    = specificities;
		
	}

	@Override
	public String getYoutubeId() {
		return originalVideo.getYoutubeId();
	}

	@Override
	public String getPublishedAt() {
		return originalVideo.getPublishedAt();
	}

	@Override
	public LocalDate publicationDate() {
		return originalVideo.publicationDate();
	}

	@Override
	public String getTitle() {
		return originalVideo.getTitle();
	}

	@Override
	public String getDescription() {
		return originalVideo.getDescription();
	}

	@Override
	public Duration parseDuration() {
		return originalVideo.parseDuration();
	}

	@Override
	public List<String> getCaptionLanguages() {
		return null;
	}

	@Override
	public List<String> getTags() {
		return originalVideo.getTags();
	}

	@Override
	public ImageIcon imageIcon() {
		return originalVideo.imageIcon();
	}

	/**
	 * Ignores the playlist id, so the result depends only on the paired entry.
	 */
	@Override
	public String link(String youTubePlaylistId) {
		return specificities.getVideoURL();
	}

	@Override
	public String link(String language, String youTubePlaylistId) {	
		return link(youTubePlaylistId);
	}

	/**
	 * Does nothing, so the wrapped TutoVideo, which TutoVideoDB also keeps in its item list, keeps
	 * its tags, captions and thumbnail.
	 */
	@Override
	public void cleanUp() {
		
	}

}
