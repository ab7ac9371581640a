package com.st.microxplorer.maingui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the host application's main panel: it holds the views tabs, the first being "Home".
 */
public class MainPanel extends JPanel {

	private final JTabbedPane viewTabbedPane = new JTabbedPane();

	public MainPanel(String... viewNames) {
		super(new BorderLayout());
		for (String viewName : viewNames)
			viewTabbedPane.addTab(viewName, new JPanel());
		add(viewTabbedPane, BorderLayout.CENTER);
	}

	public JTabbedPane getViewTabbedPane() {
		return viewTabbedPane;
	}

	public static boolean IsHomeOnTop() {
		return MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().getSelectedIndex() == 0;
	}
}
