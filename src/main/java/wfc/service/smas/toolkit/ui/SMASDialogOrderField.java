/*
 * Dialog that lists the field names of the table shown in the currently selected SMASFrameTable of
 * the main window's desktop. On confirm, it writes the chosen name into that frame's jTextField3
 * and closes. The frame is looked up again at confirm time rather than being kept from
 * construction.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

import wfc.service.smas.mod.SMASItem;
import wfc.service.smas.mod.SMASTable;

public class SMASDialogOrderField
	extends BaseDialog {
	
	private SMASTable table;
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JList jList1;
	private DefaultListModel model = new DefaultListModel();

	public SMASDialogOrderField() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		// The selected desktop frame must be an SMASFrameTable; otherwise the cast or a null frame
		// throws, and the constructor only prints the error.
		table = ((SMASFrameTable)SMASFrameMain.instance.desktop.getSelectedFrame()).getStruct();
		SMASItem[] item = table.getAllField();
		for (int i=0; i<item.length; i++) {
			model.addElement(item[i].name);
		}
		jList1 = new JList(model);
		// The first field starts out selected; with an empty model, index 0 is out of range and
		// nothing is selected.
		jList1.setSelectedIndex(0);
		jPanel1.setLayout(borderLayout1);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jList1, BorderLayout.CENTER);
		pack();
	}
	
	protected void confirm_actionPerformed(ActionEvent e) {
		SMASFrameTable frame = (SMASFrameTable)SMASFrameMain.instance.desktop.getSelectedFrame();
		Object value = jList1.getSelectedValue();
		// Writes the chosen field name into the table frame's jTextField3; with none chosen (no
		// fields, or the selection cleared) the field stays as it is.
		if (value != null) frame.jTextField3.setText(value.toString());
		// Closes the dialog through BaseDialog.
		super.confirm_actionPerformed(e);
	}

}
