package com.st.microxplorer.maingui;

/**
 * Stand-in for the host application's main frame interface.
 */
public interface IMainFrame {

	MainPanel getMainPanel();
}
