package com.st.microxplorer.plugins.tutovideos;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Starts the host stand-in once for all tests, and the plug-ins that tests register beside it.
 */
public final class Host {

	/**
	 * Set by the first start() only; useBundledDb() needs start() to have run.
	 */
	private static Path emptyDbPath;

	private Host() {
	}

	/** Starts the host with an empty DB folder, so that the plug-in loads its bundled DB. */
	public static synchronized void start() throws Exception {
		// The main frame is null only before the first start, so the host and test mode are set up
		// once per JVM.
		if (MicroXplorer.getMainFrame() == null) {
			emptyDbPath = Files.createTempDirectory("emptyDb");
			System.setProperty("dbPath", emptyDbPath.toString());
			MicroXplorer.main(new String[0]);
			TutoVideosMain.setTestMode();
		}
		// Every start resets the stored server, so a server chosen by one test does not carry into
		// the next.
		useServer("YouTube");
	}

	/** Makes the bundled DB the current one again, as a new plug-in over an empty DB folder would. */
	public static void useBundledDb() {
		System.setProperty("dbPath", emptyDbPath.toString());
		new TutoVideosPlugin();
	}

	/** Stores the server chosen in the preferences. */
	public static void useServer(String serverName) {
		// The same node and key that the window tests read back.
		Preferences.userRoot().node("stm_microxplorer").put("TUTORIAL_VIDEOS_SERVER", serverName);
	}

	/** A plug-in that records the tasks it is asked and gives one answer. */
	public static class RecordingPlugin extends PluginView {
		private final String name;
		private final Object answer;
		public final List<List<Object>> tasks = new ArrayList<>();

		public RecordingPlugin(String name, Object answer) {
			this.name = name;
			this.answer = answer;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Object getSpecificTask(int typeTask, Object paramTask) {
			// Each call is recorded as its type and parameter, in call order.
			tasks.add(List.of(typeTask, paramTask));
			return answer;
		}
	}
}
