/*
 * Common view of a tutorial video, shared by TutoVideo and ExtraServerVideoGetters, so TutoVideoDB
 * can hand out one list type whichever server is selected; cleanUp releases data held for display.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import javax.swing.ImageIcon;

public interface TutoVideoGetters {

	public String getYoutubeId();

	public String getPublishedAt();

	public LocalDate publicationDate();

	public String getTitle();

	public String getDescription();

	public Duration parseDuration();

	public List<String> getCaptionLanguages();

	public List<String> getTags();

	public ImageIcon imageIcon();

	public String link(String youTubePlaylistId);

	public String link(String language, String youTubePlaylistId);

	public void cleanUp();

}
