/*
 * Read-only dialog that lists the toolkit configuration as one "key = value" line per entry,
 * sorted by key, in a non-editable text area framed by a 20-pixel empty border.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import wfc.service.smas.toolkit.da.SMASDataHandler;

/**
 * Read-only view of the settings the toolkit runs with (SMASDataHandler.instance.getConfig()).
 */
public class SMASDialogConfig
	extends BaseDialog {
	
	private JPanel jPanel1 = new JPanel();
	private Border border1;
	private JTextArea jTextArea1 = new JTextArea();
	private BorderLayout borderLayout1 = new BorderLayout();

	public SMASDialogConfig() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		border1 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		jPanel1.setBorder(border1);
		jPanel1.setLayout(borderLayout1);
		jTextArea1.setEditable(false);
		// 按键名排序，逐行显示 "键 = 值"
		HashMap config = SMASDataHandler.instance.getConfig();
		ArrayList keys = new ArrayList(config.keySet());
		// The sort uses natural order, so all keys must be comparable with each other, for example
		// all strings. Otherwise the ClassCastException reaches the constructor, which only prints
		// it and leaves the dialog empty.
		Collections.sort(keys);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			// A null value prints as "null".
			sb.append(keys.get(i)).append(" = ").append(config.get(keys.get(i))).append("\n");
		}
		jTextArea1.setText(sb.toString());
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jTextArea1, BorderLayout.CENTER);
		pack();
	}
	
}
