package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host application's icon set: each icon is a blank placeholder of the asked size.
 */
public enum IconsList {
	Search, Reset;

	public Icon getIcon(int size) {
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}
}
