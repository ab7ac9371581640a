/*
 * Tests the Tutorial Videos plug-in through the integer task codes of getSpecificTask: 1 asks
 * whether a tag is a keyword, 3 the DB download URL, 4 the DB file and 5 a reload. Host.start
 * brings up the host once, and each test fetches the registered plug-in by name. Tests that need
 * their own DB write tutoVideoDB.json into a per-test folder and build a new plug-in over it
 * through the dbPath property. The assertions expect the registered plug-in to answer from
 * whatever DB that new plug-in loaded.
 */
package com.st.microxplorer.plugins.tutovideos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutoVideosPluginTest {

	/**
	 * JUnit gives each test a new empty folder, so files written by one test never reach another.
	 */
	@TempDir
	Path dbPath;

	private PluginView plugin;

	@BeforeEach
	void startHost() throws Exception {
		// Starts the host only on the first call, but sets the stored server back to YouTube on
		// every call, undoing useServer from an earlier test.
		Host.start();
		plugin = PluginManage.getPlugin("Tutorial Videos");
	}

	/** Writes a DB of two videos: the first tagged with the given tag, the second also on Mirror. */
	private void writeDb(long timeStamp, String tag) throws IOException {
		// The second video is the only one with a Mirror copy, so on Mirror only its tags, Common
		// and Other, exist.
		Files.createDirectories(dbPath.resolve("mcu"));
		Files.writeString(dbPath.resolve("mcu/tutoVideoDB.json"), "{\"timeStamp\": " + timeStamp
				+ ", \"items\": [{\"publishedAt\": \"2020-01-01T00:00:00Z\", \"tags\": [\"Common\", \"" + tag + "\"]},"
				+ " {\"publishedAt\": \"2021-01-01T00:00:00Z\", \"tags\": [\"Common\", \"Other\"],"
				+ " \"extraServerVideos\": [{\"serverName\": \"Mirror\", \"videoURL\": \"http://localhost/b\"}]}]}");
	}

	/**
	 * The plug-in built here reads the property, so the property must be set first.
	 */
	private PluginView newPluginOverDbPath() {
		System.setProperty("dbPath", dbPath.toString());
		return new TutoVideosPlugin();
	}

	private boolean isKeyword(String tag) {
		// The cast and unboxing expect task 1 to answer a non-null Boolean.
		return (Boolean) plugin.getSpecificTask(1, tag);
	}

	/**
	 * A readable file wins. A deleted file or unparsable JSON both fall back to the bundled DB,
	 * whose tags include Clock Configuration.
	 */
	@Test
	void loadsTheDbFileElseFallsBackToTheBundledDb() throws IOException {
		writeDb(1, "FromFile");
		newPluginOverDbPath();
		assertTrue(isKeyword("FromFile"));

		Files.delete(dbPath.resolve("mcu/tutoVideoDB.json"));
		newPluginOverDbPath();
		assertFalse(isKeyword("FromFile"));
		assertTrue(isKeyword("Clock Configuration"));

		writeDb(1, "FromFile");
		newPluginOverDbPath();
		assertTrue(isKeyword("FromFile"));

		Files.writeString(dbPath.resolve("mcu/tutoVideoDB.json"), "{ unreadable");
		newPluginOverDbPath();
		assertFalse(isKeyword("FromFile"));
		assertTrue(isKeyword("Clock Configuration"));
	}

	@Test
	void addsTutorialVideosToTheHelpMenuWithItsSeparator() {
		JMenu helpMenu = ((JFrame) MicroXplorer.getMainFrame()).getJMenuBar().getMenu(0);
		// Items 0 to 2 are the host's own Help entries, so the plug-in's item comes fourth, with
		// Alt+V as its accelerator.
		assertEquals("Tutorial Videos", helpMenu.getItem(3).getText());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK), helpMenu.getItem(3).getAccelerator());
		// JMenu.getItem returns null for a separator, so index 4 is checked through
		// getMenuComponent.
		assertInstanceOf(JSeparator.class, helpMenu.getMenuComponent(4));
	}

	@Test
	void answersKeywordsAndRefusesUnsupportedTasks() {
		// An earlier test may have left a DB from its own folder current, and test order is not
		// fixed.
		Host.useBundledDb();
		assertTrue(isKeyword("Pinout & Configuration"));
		assertFalse(isKeyword("Nothing"));
		// An unsupported code, here 99, gives null rather than an exception.
		assertNull(plugin.getSpecificTask(99, null));
	}

	@Test
	void givesTheVideoDbUrlFromTheUpdater() {
		assertNull(plugin.getSpecificTask(3, null));

		Host.RecordingPlugin updater = new Host.RecordingPlugin("Updater", "http://localhost/db/");
		PluginManage.addPlugin(updater);
		// The Updater answers a base URL, and the plug-in appends tutoVideoDB.zip to it. Its first
		// recorded task is code 49 with parameter 2.
		assertEquals("http://localhost/db/tutoVideoDB.zip", plugin.getSpecificTask(3, null));
		assertEquals(List.of(49, 2), updater.tasks.get(0));

		// Each new plug-in named Updater is expected to be the one asked. An empty string and a
		// non-string answer both give null.
		PluginManage.addPlugin(new Host.RecordingPlugin("Updater", ""));
		assertNull(plugin.getSpecificTask(3, null));
		PluginManage.addPlugin(new Host.RecordingPlugin("Updater", Boolean.FALSE));
		assertNull(plugin.getSpecificTask(3, null));
	}

	@Test
	void givesTheDbFileUnderTheDbPath() {
		newPluginOverDbPath();
		// Task 4 gives a DbFile whose full path is the mcu folder under dbPath, ending in a slash.
		assertEquals(dbPath + "/mcu/", ((DbFile) plugin.getSpecificTask(4, null)).getFullPath());
	}

	/**
	 * A time stamp going from 10 to 11 makes task 5 swap in the Reloaded tags and return null. A
	 * different file with the same stamp 11 is ignored.
	 */
	@Test
	void reloadsTheDbFileOnlyWhenItsTimeStampChanged() throws IOException {
		writeDb(10, "First");
		newPluginOverDbPath();
		assertTrue(isKeyword("First"));

		writeDb(11, "Reloaded");
		assertNull(plugin.getSpecificTask(5, null));
		assertTrue(isKeyword("Reloaded"));

		writeDb(11, "SameTimeStamp");
		plugin.getSpecificTask(5, null);
		assertFalse(isKeyword("SameTimeStamp"));
		assertTrue(isKeyword("Reloaded"));
	}

	/**
	 * The plug-in is built before the server is switched, yet its answers follow Mirror. Only the
	 * second video is there, so OnlyOnYouTube is not a keyword and Other is.
	 */
	@Test
	void queriesStartOnTheStoredServer() throws IOException {
		writeDb(20, "OnlyOnYouTube");
		newPluginOverDbPath();
		Host.useServer("Mirror");
		assertFalse(isKeyword("OnlyOnYouTube"));
		assertTrue(isKeyword("Other"));
	}

	/**
	 * The plug-in installs the CtxTutoBrowser that the viewer reaches. ADC1 maps to the ADC tag.
	 */
	@Test
	void answersTheContextViewerThroughItsHooks() {
		Host.useBundledDb();
		CtxTutoBrowser browser = CtxTutoBrowser.getTutoBrowser();
		assertEquals("ADC", browser.getCtxPinoutTagBridging("ADC1"));
		assertTrue(browser.isVideoKeywordBridging("Clock Configuration"));
	}
}
