/*
 * Keeps one active tutorial-video database and at most one pending database in static fields, and
 * drives the video menu, tag lookups and video playback from them. The loaders only turn JSON into
 * the pending database. Each public query first calls checkNewDB to promote that pending database,
 * then applies the server name stored in user preferences before it reads the active database.
 * playVideo opens a link in the system browser and reports the start to an analytics plugin.
 */
package com.st.microxplorer.plugins.tutovideos;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.tutovideos.gui.VideoChoicePanel;
import com.st.microxplorer.plugins.tutovideos.gui.VideosMenuWindow;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;

public class TutoVideosMain {
	static final org.apache.logging.log4j.Logger log = LogManager.getLogger(TutoVideosMain.class.getName());
	
	private static final String VIDEO_DISPLAY_ERROR_MSG = "Can't display selected in video in default browser ";
	private static final String DB_READ_ERROR_MSG = "Can't read TutoVideoDB";
	
	/**
	 * When set, playVideo does not launch any browser but still reports analytics.
	 */
	private static boolean testMode = false;
	/**
	 * Active database used by every query; it is replaced only inside checkNewDB.
	 */
	private static TutoVideoDB tutoVideoDB;
	/**
	 * Pending database written by the loaders, then consumed and reset to null by checkNewDB.
	 */
	private static TutoVideoDB newDB;
	/**
	 * Menu window created lazily and reused by later calls until a newer database disposes of it.
	 */
	private static VideosMenuWindow menuWindow;
	
	public static void startVideoMenu(Frame parentFrame, String videoTag) {
		checkNewDB();
		if (tutoVideoDB != null) {
			setCurrentVideoServer();
			// The first call builds the window for the current database; later calls reuse it with
			// the new tag, unless checkNewDB dropped it after a database swap.
			if (menuWindow == null) {
				menuWindow = new VideosMenuWindow(parentFrame, tutoVideoDB);
				menuWindow.initFrame(videoTag);
			}
			else
				menuWindow.recall(videoTag);
		}
		else
			log.error("No valid TutoVideoDB available");
	}
	
	public static String getCtxPinoutTag(String ipName) {
		checkNewDB();
		if (tutoVideoDB != null) {
			setCurrentVideoServer();
			// Returns null when the database has no pinout map, or when the map has no entry for
			// ipName.
			if (tutoVideoDB.getCtxPinout() != null)
				return tutoVideoDB.getCtxPinout().get(ipName);
		}
		return null;
	}

	public static boolean isVideoKeyword(String videoTag) {
		checkNewDB();
		if (tutoVideoDB != null) {
			setCurrentVideoServer();
			return tutoVideoDB.getTags().contains(videoTag);
		}
		return false;
	}
	
	private static void setCurrentVideoServer()
    {
        // Reads the server choice from user preferences on every query, so a changed setting takes
        // effect on the next lookup without reloading the database.
        final Preferences prefs = Preferences.userRoot().node("stm_microxplorer");
        String serverName = prefs.get("TUTORIAL_VIDEOS_SERVER", null);
        if (serverName != null)
        	tutoVideoDB.setCurrentServer(serverName);
    }
	
	private static void checkNewDB() {
		// Example: given an active database and a pending one with an equal timestamp, the pending
		// copy is cleaned up and dropped; with a different timestamp, the open window and the old
		// database are cleaned up and the pending one becomes active. In every case the pending
		// slot ends empty.
		if (newDB != null) {
			if (tutoVideoDB == null)
				tutoVideoDB = newDB;
			else if (tutoVideoDB.getTimeStamp() == newDB.getTimeStamp())
				newDB.cleanUp();
			else {
				// The window was built against the old database, so it is disposed of here and
				// rebuilt on the next startVideoMenu call.
				if (menuWindow != null) {
					menuWindow.cleanUp();
					menuWindow = null;
				}
				tutoVideoDB.cleanUp();
				tutoVideoDB = newDB;
			}
			newDB = null;
		}
	}

	public static boolean isValidNewTutoVideoDB() {
		// True only while a loaded database is waiting for checkNewDB to promote it.
		return (newDB != null);
	}

	public static void loadTutoVideoDB(String dbFilename) {
		ObjectMapper mapper = new ObjectMapper();
		// Unknown JSON properties are ignored, so extra fields in the database file do not stop
		// the read.
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		
		File src = new File(dbFilename);
		try {
			// When the read fails, newDB keeps whatever value it already had, and the error is
			// only logged.
			newDB = mapper.readValue(src, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}

	public static void loadTutoVideoDB(File jsonFile) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		
		try {
			newDB = mapper.readValue(jsonFile, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}

	public static void loadTutoVideoDB(InputStream inputStream) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		
		try
		{
			newDB = mapper.readValue(inputStream, TutoVideoDB.class);
		}
		catch (IOException ex)
		{
			log.error(DB_READ_ERROR_MSG);
		}
	}

	public static void setTestMode() {
		// do not start a real browser in test
		testMode = true;
	}
	
	public static void playVideo(String link, String videoId) {
		try
		{
			if (!testMode)
				try {
					// On Linux, "which xdg-open" prints a path only when the command exists, so
					// reading one byte of its output decides whether to launch it. Other systems
					// use Desktop.browse when it is supported and do nothing when it is not.
					if (VideoChoicePanel.getOS() == VideoChoicePanel.OS.LINUX) {
						// on Linux, open the video through xdg-open when the command is available
						if (Runtime.getRuntime().exec(new String[]{"which", "xdg-open"}).getInputStream().read() != -1)
							Runtime.getRuntime().exec(new String[]{"xdg-open", link});
						else
							log.error("[linux] xdg-open command not supported");
					}
					else if (Desktop.isDesktopSupported())
						Desktop.getDesktop().browse(new URL(link).toURI());
				}
				catch (IOException | URISyntaxException e) {
					log.error("Failed to open URL", e);
				}
			// The analytics report runs even in test mode or after a failed browser launch; any
			// exception it throws reaches the outer handler, which only logs.
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null)
			{
				analytics.getSpecificTask(0, "TutorialVideo_StartVideo");
				List<String> list = new ArrayList<>();
				list.add("TutorialVideo_ID");
				list.add(videoId);
				analytics.getSpecificTask(8, list);
			}
			log.debug(link);
		}
		catch(Exception exc)
		{
			log.error(VIDEO_DISPLAY_ERROR_MSG);
		}
	}
}
