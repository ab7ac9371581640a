package com.st.microxplorer.customgui;

/**
 * Stand-in for the host application's screen scaling, here at scale 1.
 */
public class STGuiConst {

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	public static int resizeIntMin(double size) {
		return resizeInt(size);
	}

	public static int resizeIntMax(double size) {
		return resizeInt(size);
	}
}
