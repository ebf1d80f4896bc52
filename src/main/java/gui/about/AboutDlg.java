/*
 * Builds a modal, fixed-size About dialog showing a picture, a panel of labelled icons and an OK
 * button, then centres it on the screen. All components are created in dialogInit, which the
 * JDialog constructor calls before this class's constructor body runs. The constructor body only
 * disables resizing and stores the self-reference that the OK button uses. Both the OK button and
 * the window's close box dispose of the dialog. Every image is loaded as a resource relative to
 * this class's package, so an images folder must sit beside it on the classpath.
 */
package gui.about;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDlg extends JDialog{

	private JPanel jPanelButton;
	
	private JPanel jPanelImage;
	
	private ImageIcon aboutImage;

	private JButton okButton;
	
	/**
	 * Set in the constructor and read only when OK is clicked, by which time construction has
	 * finished.
	 */
	private JDialog dlg;
	
	public AboutDlg(JFrame owner){
		super(owner,"About",true);
		setResizable(false);
		dlg = this;
	}
	
	
    protected void dialogInit() {  
    	  super.dialogInit();
    	  addWindowListener(new WindowAdapter() {
		      public void windowClosing(WindowEvent e) {
		    	dispose();
		      }
		      
		  });
		  
		  Container con = getContentPane();
		  con.setLayout(new BorderLayout());
		  jPanelButton = new JPanel(new FlowLayout());
		  jPanelImage = new JPanel(new BorderLayout());
		  jPanelImage.setBorder(BorderFactory.createEtchedBorder());
		  okButton = new JButton("       OK       ");
		  okButton.setSize(100,20);
		  okButton.addActionListener(new ActionListener(){
		  	public void actionPerformed(ActionEvent e){
		  		dlg.dispose();
		  	}
		  });
		   
		  // getResource returns null for a missing file, and this ImageIcon constructor does not
		  // accept null, so the image must be present for the dialog to open.
		  JLabel label = new JLabel(new ImageIcon(getClass().getResource("images/about.jpg")));
		  
		  jPanelButton.add(okButton);
		  jPanelImage.add(label,BorderLayout.CENTER);
		  
		  JPanel info = new JPanel();
		  Box b = Box.createVerticalBox();
		  info.add(b);
		  info.setBorder(BorderFactory.createEtchedBorder());
		  b.add(new JLabel(" Version:1.0",new ImageIcon(getClass().getResource("images/version.gif")),SwingConstants.LEFT));
		  b.add(new JLabel(" By Jane Doe & John Roe",new ImageIcon(getClass().getResource("images/allperson.gif")),SwingConstants.LEFT));
		  b.add(new JLabel(" jane.doe@mail.example",new ImageIcon(getClass().getResource("images/email.png")),SwingConstants.LEFT));
		 
		  con.add(jPanelImage, BorderLayout.NORTH);
		  con.add(info,BorderLayout.CENTER);
		  con.add(jPanelButton, BorderLayout.SOUTH);
	      // pack sizes the dialog to its components' preferred sizes, so the window grows or
	      // shrinks with the image.
	      pack();
	      // getSize returns a copy, so capping it to the screen only keeps the computed origin at
	      // or above 0 and does not resize the window. For example, a 400x300 dialog on a
	      // 1920x1080 screen is placed at (760, 390).
	      Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
	      Dimension dlgSize = getSize();
	      if (dlgSize.height > scrnSize.height) dlgSize.height = scrnSize.height;
	      if (dlgSize.width > scrnSize.width) dlgSize.width = scrnSize.width;
	      setLocation((scrnSize.width-dlgSize.width)/2,(scrnSize.height-dlgSize.height)/2);
	      
    }
}
