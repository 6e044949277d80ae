/*
 * Builds the main toolkit window and routes its menu and toolbar actions. jbInit lays out a
 * toolbar, a status bar and a split pane with the table tree on the left and a desktop of internal
 * table frames on the right. Each toolbar button calls the same handler as one menu item. The save
 * and generate handlers take the table structure from the selected internal frame, write it
 * through SMASDataHandler.instance, then call SMASGenerator.generate. They reach the desktop
 * through the static instance field, so that field must refer to the live window before they run.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import wfc.service.app.Console;
import wfc.service.smas.SMASException;
import wfc.service.smas.SMASGenerator;
import wfc.service.smas.mod.SMASTable;
import wfc.service.smas.toolkit.da.SMASDataHandler;
import wfc.service.smas.toolkit.ui.image.IconAbout;
import wfc.service.smas.toolkit.ui.image.IconApp;
import wfc.service.smas.toolkit.ui.image.IconConfig;
import wfc.service.smas.toolkit.ui.image.IconConsole;
import wfc.service.smas.toolkit.ui.image.IconGenerateAll;
import wfc.service.smas.toolkit.ui.image.IconGenerateThis;
import wfc.service.smas.toolkit.ui.image.IconHelp;
import wfc.service.smas.toolkit.ui.image.IconSaveThis;

public class SMASFrameMain extends JFrame {
    /**
     * Shared handle read by the action handlers to find the desktop; it is null until assigned.
     */
    public static SMASFrameMain instance = null;
    
    /**
     * One Console component reused by every console window that jMenuConsole_actionPerformed
     * opens.
     */
    Console console = new Console();
    /**
     * Holds the SMASFrameTable internal frames; the save and generate handlers cast its frames to
     * that type, so other frame kinds must not be added here.
     */
    JDesktopPane desktop = new JDesktopPane();
    /**
     * Table tree shown in the left pane; handlers call updateUI on it after a successful save so
     * it redraws.
     */
    SMASTreeTable tree = new SMASTreeTable();
    
  private JPanel contentPane;
  private JMenuBar jMenuBar1 = new JMenuBar();
  private JMenu jMenuFile = new JMenu();
  private JMenuItem jMenuFileExit = new JMenuItem();
  private JMenu jMenuHelp = new JMenu();
  private JMenuItem jMenuHelpAbout = new JMenuItem();
  private JToolBar jToolBar = new JToolBar();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  JButton jButton5 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton7 = new JButton();
  private ImageIcon image1;
  private ImageIcon image2;
  private ImageIcon image3;
  private ImageIcon image4;
  ImageIcon image5;
  private ImageIcon image6;
  private ImageIcon image7;
  private JLabel statusBar = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JMenuItem jMenuItem1 = new JMenuItem();
  private JMenuItem jMenuItem2 = new JMenuItem();
  private JMenuItem jMenuItem3 = new JMenuItem();
  private JMenuItem jMenuItem4 = new JMenuItem();
  private JMenuItem jMenuItem5 = new JMenuItem();
  private JSplitPane jSplitPane1 = new JSplitPane();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JMenuItem jMenuItem6 = new JMenuItem();
  
  public SMASFrameMain() {
    // Turns on window events for this frame so processWindowEvent receives WINDOW_CLOSING even
    // though no WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Any exception during layout is only printed, which leaves a partly built window rather
      // than failing construction.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception  {
    image1 = new ImageIcon(IconConfig.getImage());
    image2 = new ImageIcon(IconConsole.getImage());
    image3 = new ImageIcon(IconGenerateThis.getImage());
    image4 = new ImageIcon(IconGenerateAll.getImage());
	image5 = new ImageIcon(IconSaveThis.getImage());
    image6 = new ImageIcon(IconHelp.getImage());
    image7 = new ImageIcon(IconAbout.getImage());
    // The application icon is built from the raw data that IconApp.getImage returns, unlike the
    // toolbar icons, which are wrapped in ImageIcon.
    setIconImage(Toolkit.getDefaultToolkit().createImage(IconApp.getImage()));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // Initial size of 400 by 300 pixels; callers may resize or pack the frame afterwards.
    this.setSize(new Dimension(400, 300));
    this.setState(Frame.NORMAL);
    this.setTitle("System Management Assistance System (SMAS) Toolkit 3.1");
    statusBar.setText("System Management Assistance System (SMAS) Toolkit 3.1");
    jMenuFile.setText("\u529f\u80fd");
    jMenuFileExit.setText("\u9000\u51fa");
    jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText("\u5e2e\u52a9");
    jMenuHelpAbout.setText("\u5173\u4e8e");
    jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    // Each toolbar button is paired with the menu item that has the same label, and its handler
    // simply forwards to that item's handler.
    jButton1.setIcon(image1);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton1.setToolTipText("\u914d\u7F6E\u60C5\u51B5");
    jButton2.setIcon(image2);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton2.setToolTipText("\u663E\u793A\u7EC8\u7AEF");
    jButton3.setIcon(image3);
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jButton3.setToolTipText("\u751F\u6210\u5F53\u524D\u8868\u7684\u7EF4\u62A4\u9875\u9762");
    jButton4.setIcon(image4);
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setToolTipText("\u751F\u6210\u6240\u6709\u8868\u7684\u7ef4\u62A4\u9875\u9762");
    jButton5.setIcon(image5);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jButton5.setToolTipText("\u4FDD\u5b58\u5F53\u524D\u8868\u7684\u63CF\u8FF0");
    jButton6.setIcon(image6);
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton6_actionPerformed(e);
      }
    });
    jButton6.setToolTipText("\u4F7F\u7528\u65B9\u6CD5");
    jButton7.setIcon(image7);
    jButton7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });
    jButton7.setToolTipText("\u5173\u4E8E");
    jMenuItem1.setText("\u914d\u7f6e\u60c5\u51b5");
    jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuConfig_actionPerformed(e);
      }
    });
    jMenuItem2.setText("\u663e\u793a\u7ec8\u7aef");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuConsole_actionPerformed(e);
      }
    });
    jMenuItem6.setText("\u4fdd\u5b58\u5f53\u524d\u8868\u7684\u63cf\u8ff0");
    jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuST_actionPerformed(e);
      }
    });
    jMenuItem3.setText("\u751f\u6210\u5f53\u524d\u8868\u7684\u7ef4\u62A4\u9875\u9762");
    jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuGT_actionPerformed(e);
      }
    });
    jMenuItem4.setText("\u751F\u6210\u6240\u6709\u8868\u7684\u7ef4\u62A4\u9875\u9762");
    jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuGA_actionPerformed(e);
      }
    });
    jMenuItem5.setText("\u4f7f\u7528\u65b9\u6cd5");
    jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelp_actionPerformed(e);
      }
    });
    // A null layout on the desktop means each internal frame keeps the bounds it sets for itself.
    desktop.setBackground(new Color(100, 100, 100));
    desktop.setLayout(null);
	
	jToolBar.add(jButton1);
	jToolBar.add(jButton2);
	jToolBar.add(jButton5);
	jToolBar.add(jButton3);
	jToolBar.add(jButton4);
	// An empty panel between the two button groups takes up the spare toolbar width, so the last
	// two buttons sit apart from the first five.
	jToolBar.add(new JPanel());
	jToolBar.add(jButton6);
	jToolBar.add(jButton7);
	
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jToolBar, BorderLayout.NORTH);
    contentPane.add(statusBar, BorderLayout.SOUTH);
	contentPane.add(jSplitPane1, BorderLayout.CENTER);
	jSplitPane1.add(jScrollPane1, "left");
	jSplitPane1.add(desktop, "right");
	jScrollPane1.getViewport().add(tree, null);
	// A minimum width of 200 pixels stops the split-pane divider from hiding the tree; the height
	// of 1 places no real limit.
	jScrollPane1.setMinimumSize(new Dimension(200, 1));
    jMenuFile.add(jMenuItem1);
    jMenuFile.add(jMenuItem2);
    jMenuFile.add(jMenuItem6);
	jMenuFile.add(jMenuItem3);
	jMenuFile.add(jMenuItem4);
	jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuItem5);
    jMenuHelp.add(jMenuHelpAbout);
  }

  /**
   * Builds a new configuration dialog on every call, so no state is kept between openings.
   */
  private void jMenuConfig_actionPerformed(ActionEvent e) {
	SMASDialogConfig dialog = new SMASDialogConfig();
	
	dialog.setTitle("配置情况");
	
	dialog.show();
  }

  private void jMenuConsole_actionPerformed(ActionEvent e) {
	// Opens a new 750 by 550 window around the shared console on every call.
	JFrame f = new JFrame("SMAS 终端");
	
	f.getContentPane().add(new JScrollPane(console), "Center");
	
	f.setSize(750, 550);
	
	f.show();
  }

  /**
   * Saves the selected table frame's structure as its XML description and asks before overwriting
   * one that already exists.
   */
  private void jMenuST_actionPerformed(ActionEvent e) {
	SMASFrameTable frame = (SMASFrameTable)(instance.desktop.getSelectedFrame());
	
	// Nothing happens when no internal frame is selected.
	if(frame == null)
	   return;
	   
	SMASTable table = frame.getStruct();
	
	if(SMASDataHandler.instance.hasTableXML(table.name)) {
	   int res = JOptionPane.showConfirmDialog(null, "是否要覆盖已存在的描述文件 " + table.name + ".xml", "选择一项选项", JOptionPane.YES_NO_OPTION);
	   
	   // Only a YES answer saves; any other answer leaves the existing file untouched and shows
	   // nothing.
	   if(res == JOptionPane.YES_OPTION)
          try {		
		     // saveTableXML reports success through its return value; false produces no message,
		     // and only a thrown SMASException shows the failure text.
		     if(SMASDataHandler.instance.saveTableXML(table)) {
			    this.tree.updateUI();
			    JOptionPane.showMessageDialog(null, "描述文件保存成功");
		     }
		  }
		  catch(SMASException ex) {
			JOptionPane.showMessageDialog(null, "描述文件保存失败 " + ex.getMessage());
		  }		   
	}
	else {
		try {
		   if(SMASDataHandler.instance.saveTableXML(table)) {
			  this.tree.updateUI();
			  JOptionPane.showMessageDialog(null, "描述文件保存成功");
		   }
		}
		catch(SMASException ex) {
		   JOptionPane.showMessageDialog(null, "描述文件保存失败 " + ex.getMessage());
		}
	}
  }

  /**
   * Saves the selected table the same way as jMenuST_actionPerformed, then generates pages for
   * that single table.
   */
  private void jMenuGT_actionPerformed(ActionEvent e) {
	  SMASFrameTable frame = (SMASFrameTable)(instance.desktop.getSelectedFrame());
 	
		if(frame == null)
		   return;
		   
		SMASTable table = frame.getStruct();
		
		if(SMASDataHandler.instance.hasTableXML(table.name)) {
		   int res = JOptionPane.showConfirmDialog(null, "是否要覆盖已存在的描述文件 " + table.name + ".xml", "选择一项选项", JOptionPane.YES_NO_OPTION);
		   
		   // Answering NO skips the save but still falls through to generation, which then works
		   // from the description already on disk.
		   if(res == JOptionPane.YES_OPTION)
	          try {		
			     if(SMASDataHandler.instance.saveTableXML(table)) {
				    this.tree.updateUI();
				    JOptionPane.showMessageDialog(null, "描述文件保存成功");
			     }
			  }
			  catch(SMASException ex) {
				JOptionPane.showMessageDialog(null, "描述文件保存失败 " + ex.getMessage());
				// A failed save ends the action here, so pages are never generated from a
				// description that failed to save.
				return;
			  }
		}
		else {
			try {
			   if(SMASDataHandler.instance.saveTableXML(table)) {
				  this.tree.updateUI();
				  JOptionPane.showMessageDialog(null, "描述文件保存成功");
			   }
			}
			catch(SMASException ex) {
			   JOptionPane.showMessageDialog(null, "描述文件保存失败 " + ex.getMessage());
			   return;
			}
		}
		
		// generate takes an array of table names; here it holds exactly one.
		String[] names = {table.name};
		
		if(SMASGenerator.generate(names))
		   JOptionPane.showMessageDialog(null, "页面生成成功");
		else
		   JOptionPane.showMessageDialog(null, "页面生成失败");
  }

  /**
   * Optionally saves every open table frame, then generates pages for each known table that has an
   * XML description.
   */
  private void jMenuGA_actionPerformed(ActionEvent e) {
	  JInternalFrame[] openFrames = instance.desktop.getAllFrames();
	
	  // The save prompt appears only when at least one internal frame is open.
	  if(openFrames.length > 0) {
		 int res = JOptionPane.showConfirmDialog(null, "是否要保存所有已打开的描述文件", "选择一项选项", JOptionPane.YES_NO_OPTION);
  		   
		 if(res == JOptionPane.YES_OPTION) {
			for(int i = 0; i < openFrames.length; i++) {
				SMASFrameTable frame = (SMASFrameTable)openFrames[i];
			
				SMASTable table = frame.getStruct();
			  
		        try {
			       // A failed save is reported for that frame only; the loop keeps going and the
			       // tree is still refreshed.
			       SMASDataHandler.instance.saveTableXML(table);
				}
				catch(SMASException ex) {
				   JOptionPane.showMessageDialog(null, "描述文件保存失败 " + ex.getMessage());
				}
				
				this.tree.updateUI();
			}
		 }
	  }
 	 
	  // Tables are generated one at a time. For example, with tables A, B and C where only A and C
	  // have descriptions, generate runs for A and then C; if A fails, the failure is shown and C
	  // is never tried.
	  String[] tableName = SMASDataHandler.instance.getTablesName();
	
	  for(int i = 0; i < tableName.length; i++) {
		  if(SMASDataHandler.instance.hasTableXML(tableName[i])) {
			 String[] names = {tableName[i]};
			  
			 if(!SMASGenerator.generate(names)) {
			    JOptionPane.showMessageDialog(null, "页面生成失败");
				return;
			 }
		  }
      }      
	
	  // Reached when no generation failed, including the case where no table had a description at
	  // all.
	  JOptionPane.showMessageDialog(null, "页面生成成功");
  }

  private void jMenuHelp_actionPerformed(ActionEvent e) {
	SMASDialogHelp dialog = new SMASDialogHelp();
	
	dialog.setTitle("使用方法");
	
	dialog.show();
  }

  private void jMenuFileExit_actionPerformed(ActionEvent e) {
	// Exit status 0 ends the whole JVM, including any other open console or dialog windows.
	System.exit(0);
  }

  private void jMenuHelpAbout_actionPerformed(ActionEvent e) {
	SMASDialogAbout dialog = new SMASDialogAbout();
	
	dialog.setTitle("关于");
	
	dialog.show();	
  }

  /**
   * The superclass handles the event first, then closing the window exits the application the same
   * way as the exit menu item.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // null is passed because the exit handler does not use its event.
      jMenuFileExit_actionPerformed(null);
    }
  }

  /**
   * Toolbar handlers forward their event unchanged to the matching menu handler so both entry
   * points behave the same.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
	this.jMenuConfig_actionPerformed(e);
  }

  private void jButton2_actionPerformed(ActionEvent e) {
	this.jMenuConsole_actionPerformed(e);
  }

  private void jButton3_actionPerformed(ActionEvent e) {
	this.jMenuGT_actionPerformed(e);
  }

  private void jButton4_actionPerformed(ActionEvent e) {
	  this.jMenuGA_actionPerformed(e);
  }

  private void jButton5_actionPerformed(ActionEvent e) {
	this.jMenuST_actionPerformed(e);
  }

  private void jButton6_actionPerformed(ActionEvent e) {
	this.jMenuHelp_actionPerformed(e);
  }

  private void jButton7_actionPerformed(ActionEvent e) {
	this.jMenuHelpAbout_actionPerformed(e);
  }
}
