package gui.util;

import java.awt.Window;

import javax.swing.UIManager;

public class WindowStyleUtil {

	/**
	 * Switches the look and feel: '0' Windows, '1' Motif, '2' Metal, '3' Alloy. A look and feel
	 * that is not on the machine throws. The caller updates the components that already exist.
	 */
	public static void setWindowStyle(char style) throws Exception {
		switch (style) {
		case '0':
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			break;
		case '1':
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			break;
		case '2':
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			break;
		case '3':
			UIManager.setLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel");
			break;
		}
	}

	/**
	 * Centers the window on the screen.
	 */
	public static void setWindowCenter(Window window) {
		window.setLocationRelativeTo(null);
	}
}
