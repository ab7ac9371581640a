/*
 * Forwards the three context-browser hooks inherited from CtxTutoBrowser to static TutoVideosMain
 * methods, so every lookup or menu request shares that class's single database state.
 */
package com.st.microxplorer.plugins.tutovideos;

import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MicroXplorer;

public class CtxTutoBrowserBridging extends CtxTutoBrowser {
	@Override
	public String getCtxPinoutTagBridging(String ipName) {
		return TutoVideosMain.getCtxPinoutTag(ipName);
	}
	
	@Override
	public boolean isVideoKeywordBridging(String tutoVideoTag) {
		return TutoVideosMain.isVideoKeyword(tutoVideoTag);
	}

	@Override
	public void startVideoMenuBridging(String tutoVideoTag) {
		TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), tutoVideoTag);
	}
}
