/*
 * Plugs the tutorial-video feature into the host application. When it is built, it registers the
 * bridging browser, points the database file at the application's database folder, and loads the
 * JSON database from there or, failing that, from the plugin's own resources. It adds a Help menu
 * entry that opens the video menu. It answers numbered task requests from other plugins by
 * delegating to TutoVideosMain or to the updater plugin.
 */
package com.st.microxplorer.plugins.tutovideos;

import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;

public class TutoVideosPlugin extends PluginView  {
	static final org.apache.logging.log4j.Logger log = LogManager.getLogger(TutoVideosPlugin.class.getName());
	
	private static final String MENU_DISPLAYVIDEOMENU = "Tutorial Videos";
	private static final String TOOLTIPS_DISPLAYVIDEOMENU = "Open Tutorial Video menu";
	private static final String VIDEO_DB_ZIP_FILENAME = "tutoVideoDB.zip";
	private static final String VIDEO_DB_JSON_FILENAME = "tutoVideoDB.json";
	/**
	 * Static and shared by every instance; the constructor sets its path, and task 4 hands it out.
	 */
	private static final DbFile DBFILE_VIDEO = new DbFile(VIDEO_DB_ZIP_FILENAME);
		
	private JMenuItem menuItem;
		
	public TutoVideosPlugin() {
		// Registered first, so context browsing goes to this plugin's database from construction
		// on.
		CtxTutoBrowser.setTutoBrowser(new CtxTutoBrowserBridging());
		
		// Define the TutoVideoDB extraction path
		DBFILE_VIDEO.setPath(ApiFinderProperties.getDbPath());
		DBFILE_VIDEO.setSubPath("/mcu/");
		File jsonFile = new File(DBFILE_VIDEO.getFullPath() + VIDEO_DB_JSON_FILENAME);
		if (jsonFile.exists())
			TutoVideosMain.loadTutoVideoDB(jsonFile);
		// If the file is absent or fails to read and nothing else is pending, this check fails and
		// the copy bundled in the plugin's resources is loaded instead.
		if (!TutoVideosMain.isValidNewTutoVideoDB()) {
			// The tutoVideoDB.json has not yet been found on the file system
			// try to get the default json version from the plugin jar
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(VIDEO_DB_JSON_FILENAME);
			TutoVideosMain.loadTutoVideoDB(inputStream);
		}		
		
		// The menu item is only built here, and getSpecificTask refuses every task while it is
		// still null.
		initMenuToolBar();
	}
	
	@Override
	public void addToToolBar(IPluginToolBar toolbar) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar menu) {
		JMenu helpMenu = menu.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);
		// Puts the entry at position 3 of the Help menu, with a separator right after it at
		// position 4.
		helpMenu.insert(menuItem, 3);
		helpMenu.add(new JSeparator(), 4);
	}

	@Override
	public void addToOutputTab(JTabbedPane outputTab) {
	}
	
	/**
	 * Get the name of the plugin
	 * @return name of the plugin
	 */
	@Override
	public String getName() {
		return MENU_DISPLAYVIDEOMENU;
	}
	
	@Override
	public Object getSpecificTask(int typeTask, Object paramTask) {
		log.debug("Tutorial Videos getSpecificTask: " + typeTask);
		if (menuItem == null) {
			log.fatal("Tutorial Videos called before beeing initialized");
			return null;
		} else {
			switch (typeTask) {
			case 1:
				// Task 1: should return true or false, according to passed param string used as Keyword
				return TutoVideosMain.isVideoKeyword((String)paramTask);
			case 2:
				// Task 2: Start videos menu with the passed param string used as Keyword
				TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), (String)paramTask);
				return null;
			case 3:
				// Task 3: return the Video DB URL
				String dbUrl = null;
				PluginView updaterPlugin = PluginManage.getPlugin("Updater");
				if (updaterPlugin != null) {
					// When the updater answers task 49 with a base URL string, the result is that
					// string followed by tutoVideoDB.zip; for a base ending in a slash, that gives
					// the folder URL plus the file name. An empty string, an answer that is not a
					// String, or a missing updater all give null.
					Object obj = updaterPlugin.getSpecificTask(49, 2);	// call updater plugin task 49, passing 2 to get the URL
				
					if (obj instanceof String videoDbBaseUrl) {
						if (!videoDbBaseUrl.isEmpty())
							dbUrl = videoDbBaseUrl + VIDEO_DB_ZIP_FILENAME;
					} else {
						log.debug("Updater plugin not initialized.");
					}
				} else {
					log.debug("Updater plugin not available.");
				}
				
				return dbUrl;
				
			case 4:
				// Task 4: return the Video DB DbFile
				return DBFILE_VIDEO;
			case 5:				
				// Task 5: reload the json file from the DB path if present
				File jsonFile = new File(DBFILE_VIDEO.getFullPath() + VIDEO_DB_JSON_FILENAME);
				if (jsonFile.exists())
					TutoVideosMain.loadTutoVideoDB(jsonFile);
				
				return null;
			default:
				log.warn("Unsupported task request: " + typeTask);
				return null;
			}
		}
	}
	
	@Override
	public Component getUI() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
	

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter out) {
		return false;
	}

	@Override
	public void skipToError(String error) {
	}

	private void initMenuToolBar() {
		menuItem = new JMenuItem(MENU_DISPLAYVIDEOMENU);
		// Alt+V opens the video menu from the keyboard.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK));
		menuItem.setToolTipText(TOOLTIPS_DISPLAYVIDEOMENU);
		menuItem.addActionListener(displayVideoMenuListener);
	}
		
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor calls initMenuToolBar.
	 */
	private final ActionListener displayVideoMenuListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			String tabName = null;
    		// When a view other than home is on top, its tab title is passed as the keyword only
    		// if the database knows it as a tag; otherwise the menu opens with a null tag.
    		if (!MainPanel.IsHomeOnTop()) {
    			JTabbedPane viewsTabPane = MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane();
        		tabName = viewsTabPane.getTitleAt(viewsTabPane.getSelectedIndex());
        		if (!TutoVideosMain.isVideoKeyword(tabName))
        			tabName = null;
    		}
			TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), tabName);
		}
	};
}
