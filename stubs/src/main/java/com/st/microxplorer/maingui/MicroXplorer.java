package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.tutovideos.TutoVideosPlugin;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host application: only its part of the start. It creates the main frame with
 * its Help menu and views, loads the Tutorial Videos plug-in and hands it the menu bar.
 */
public class MicroXplorer {

	private static JFrame mainFrame;
	private static IMainFrame iMainFrame;

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mainFrame = new JFrame("MicroXplorer");
			mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JMenu helpMenu = new JMenu("Help");
			helpMenu.add("Help Contents");
			helpMenu.add("Check for Updates");
			helpMenu.add("About");
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(helpMenu);
			mainFrame.setJMenuBar(menuBar);
			MainPanel mainPanel = new MainPanel("Home", "Pinout & Configuration", "Clock Configuration",
					"Project Manager");
			iMainFrame = () -> mainPanel;
			mainFrame.add(mainPanel);

			TutoVideosPlugin plugin = new TutoVideosPlugin();
			PluginManage.addPlugin(plugin);
			plugin.addToMenuBar(menu -> helpMenu);

			mainFrame.setSize(new Dimension(900, 600));
			mainFrame.setLocationRelativeTo(null);
			mainFrame.setVisible(true);
		});
	}

	public static Frame getMainFrame() {
		return mainFrame;
	}

	public static IMainFrame getIMainFrame() {
		return iMainFrame;
	}
}
