/*
 * Describes one tutorial video as read by Jackson, with its YouTube id, publication time and
 * duration kept as strings and its thumbnail kept as Base64 text. The parsing methods turn the
 * strings into time values and fall back to fixed values on bad input. imageIcon decodes the
 * thumbnail once and caches it. The encode methods fill the Base64 text from a file or a URL, link
 * builds the YouTube embed address, and cleanUp releases the lists and the decoded image.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TutoVideo implements TutoVideoGetters, Serializable {

	final static Logger LOG = LogManager.getLogger(TutoVideo.class.getName());

	private String youtubeId;
	private String publishedAt;
	private String title;
	private String description;
	private String duration;
	private List<String> captionLanguages;
	private List<String> tags;
	private String encodedThumbnail;
	/**
	 * Cache filled by imageIcon from encodedThumbnail; null means the thumbnail has not been
	 * decoded yet.
	 */
	private ImageIcon decodedThumbnail;
	/**
	 * May be null, in which case TutoVideoDB leaves this video out of every server other than the
	 * default one.
	 */
	private List<ExtraServerVideo> extraServerVideos;
	
	@Override
	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	@Override
	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	/**
	 * Tries the pattern without fractional seconds first, then the one with milliseconds: text
	 * ending in seconds and Z matches the first, text with .000 before the Z the second. The zone
	 * offset is parsed but dropped, and text matching neither pattern gives LocalDateTime.MIN.
	 */
	@JsonIgnore
	public LocalDateTime publicationDateTime() {
		
		LocalDateTime ldt;
		
		try {
			ldt = LocalDateTime.parse(publishedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssX"));
		}catch(DateTimeParseException e) {
			try {
				// 2020-10-28T14:43:20.000Z
				ldt = LocalDateTime.parse(publishedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX"));
			}catch(DateTimeParseException e2) {
				ldt = LocalDateTime.MIN;
			}
		}
		
		return ldt;
	}

	@Override
	@JsonIgnore
	public LocalDate publicationDate() {
		return publicationDateTime().toLocalDate();
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}
	
	/**
	 * Reads ISO-8601 duration text, so PT4M13S gives 253 seconds; text that does not parse gives
	 * Duration.ZERO.
	 */
	@Override
	@JsonIgnore
	public Duration parseDuration() {
		Duration d;
		
		try {
			d = Duration.parse(getDuration());
		} catch(DateTimeParseException e) {
			d = Duration.ZERO;
		}
		return d;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public List<String> getCaptionLanguages() {
		return captionLanguages;
	}

	public void setCaptionLanguages(List<String> captionLanguages) {
		this.captionLanguages = captionLanguages;
	}

	@Override
	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getEncodedThumbnail() {
		return encodedThumbnail;
	}

	public void setEncodedThumbnail(String encodedThumbnail) {
		this.encodedThumbnail = encodedThumbnail;
	}
	
	/**
	 * Stores the file's bytes as Base64 text; a missing file leaves encodedThumbnail unchanged,
	 * and a read error is only logged.
	 */
	public void encode(String filename) {
		
		// Encode file content
		File thumbFile = new File(filename);
		
		if (thumbFile.exists()) {
			try {
				byte[] imageData = FileUtils.readFileToByteArray(thumbFile);
				
				encodedThumbnail = Base64.getEncoder().encodeToString(imageData);
			} catch (IOException ioe) {
				LOG.error("Can't read file "+filename);
			}
		}
	}
	
	/**
	 * Sizes the buffer from the reported content length and does a single read, so the result is
	 * only logged, not retried, when fewer bytes arrive; an unknown length reads up to the end.
	 */
	public void encode(URL url) {
	
		try {
			URLConnection urlConnection 	= url.openConnection();
			int    length           		= urlConnection.getContentLength();
			try (InputStream in 			= urlConnection.getInputStream()) {
				// A negative content length means the server did not report one.
				byte[] imageData 			= (length < 0) ? in.readAllBytes() : new byte[length];
				int nbReadBytes				= (length < 0) ? imageData.length : in.read(imageData);
			
				if (nbReadBytes != imageData.length) {
					LOG.error("Error reading thumbnail");
				}
			
				encodedThumbnail = Base64.getEncoder().encodeToString(imageData);
			}
	
		} catch (IOException ioe) {
			LOG.error("Can't download thumbnail at "+url.toString());
		}
	}
	
	/**
	 * Decodes on the first call only; later calls return the cached icon until cleanUp clears it,
	 * after which the kept Base64 text is decoded again.
	 */
	@Override
	public ImageIcon imageIcon() {
		
		if (decodedThumbnail == null) {
			byte[] imageByteArray = Base64.getDecoder().decode(encodedThumbnail);
			
			decodedThumbnail = new ImageIcon(imageByteArray);
		}
		
		return decodedThumbnail;
	}

	/**
	 * Appends the YouTube id and the playlist id to the fixed embed address, after its fixed
	 * player parameters.
	 */
	@Override
	public String link(String youTubePlaylistId) {
		return "https://www.youtube.com/embed/"+getYoutubeId()+"?rel=0&autoplay=1&cc_load_policy=1&list="+youTubePlaylistId;		
	}
	
	/**
	 * With language fr, the plain link gets hl=fr and cc_lang_pref=fr appended; a null language
	 * returns the plain link.
	 */
	@Override
	public String link(String language, String youTubePlaylistId) {
		if (language == null) {
			return link(youTubePlaylistId);
		}
		
		return link(youTubePlaylistId)+"&hl="+language+"&cc_lang_pref="+language;
	}

	public List<ExtraServerVideo> getExtraServerVideos() {
		return extraServerVideos;
	}

	public void setExtraServerVideos(List<ExtraServerVideo> extraServerVideos) {
		this.extraServerVideos = extraServerVideos;
	}

	/**
	 * Clears the lists in place before dropping them, which also empties them for any other holder
	 * of the same list, such as an ExtraServerVideoGetters returning these tags. The Base64 text
	 * is kept, so imageIcon can rebuild the icon.
	 */
	@Override
	public void cleanUp() {
		
		if (captionLanguages != null) {
			captionLanguages.clear();
			captionLanguages = null;
		}
		if (tags != null) {
			tags.clear();
			tags = null;
		}
		
		decodedThumbnail = null;
	}

}
