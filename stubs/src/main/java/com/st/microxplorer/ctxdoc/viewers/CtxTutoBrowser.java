package com.st.microxplorer.ctxdoc.viewers;

/**
 * Stand-in for the host application's context viewer hooks: the plug-in installs the browser that
 * the viewer then reaches through getTutoBrowser().
 */
public abstract class CtxTutoBrowser {

	private static CtxTutoBrowser tutoBrowser;

	public static void setTutoBrowser(CtxTutoBrowser browser) {
		tutoBrowser = browser;
	}

	public static CtxTutoBrowser getTutoBrowser() {
		return tutoBrowser;
	}

	public abstract String getCtxPinoutTagBridging(String ipName);

	public abstract boolean isVideoKeywordBridging(String tutoVideoTag);

	public abstract void startVideoMenuBridging(String tutoVideoTag);
}
