/*
 * Shows a one-line message in a borderless 300 by 20 window owned by the main frame and centred
 * over it; the caller displays it with show and removes it with close.
 */
package gui.dlg;

import gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class InfoWindow {
	private MainFrame mainFrame;
	private Window windowSplash;
	public InfoWindow(String info, JFrame parent) {
		mainFrame = (MainFrame)parent;
		// A plain AWT Window has no title bar or border, so the label's green line border is its
		// only frame.
		windowSplash = new Window(mainFrame);
		windowSplash.toFront();
		windowSplash.setBackground(new java.awt.Color(210, 255, 210));
		JLabel jLabel = new JLabel(info);
		jLabel.setSize(300, 20);
		jLabel.setBorder(BorderFactory.createLineBorder(new Color(23, 255, 23)));
		windowSplash.add(jLabel, BorderLayout.CENTER);
		windowSplash.setSize(300, 20);
		
        Dimension frameSize  = mainFrame.getSize(); 
        Dimension windowSize = windowSplash.getSize();
        if (windowSize.height > frameSize.height)
            windowSize.height = frameSize.height;
        if (windowSize.width > frameSize.width)
            windowSize.width = frameSize.width;

        // Centres over the frame, not the screen: a frame at (100, 50) sized 800 by 600 places the
        // window at (350, 340).
        windowSplash.setLocation((int)mainFrame.getLocation().getX() + (frameSize.width - windowSize.width) / 2,
                               (int)mainFrame.getLocation().getY() + (frameSize.height - windowSize.height) / 2);
			
	}
	
	public void show() {
		windowSplash.setVisible(true);
	}
	
	public void close() {
		windowSplash.dispose();
	}
	
}
