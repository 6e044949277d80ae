/*
 * Dialog for reordering all items of the selected frame's table, both fields and extra items. Each
 * item is listed as "name (desc)". The up and down buttons move an item in the table and in the
 * list model together, so list index i always names table item i. Confirm clears the frame's
 * panel, adds one panel per item in the new order, and closes. Moves are made on the table that
 * getStruct returned when the dialog opened, and cancel only closes the dialog, so it does not
 * undo them.
 */
package wfc.service.smas.toolkit.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

import wfc.service.smas.mod.SMASExtraItem;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.mod.SMASItem;
import wfc.service.smas.mod.SMASTable;

public class SMASDialogSortItem
	extends BaseDialog {
		
	private SMASTable table;
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JList jList1;
	private JPanel jPanel2 = new JPanel();
	private DefaultListModel model = new DefaultListModel();
	private JButton jButton1 = new JButton();
	private JButton jButton2 = new JButton();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

	public SMASDialogSortItem() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		table = ((SMASFrameTable)SMASFrameMain.instance.desktop.getSelectedFrame()).getStruct();
		// Uses getAllItem, so extra items are listed along with fields, in table order.
		SMASItem[] item = table.getAllItem();
		for (int i=0; i<item.length; i++) {
			model.addElement(new StringBuffer(100)
				.append(item[i].name)
				.append(" (")
				.append(item[i].desc)
				.append(")")
				.toString());
		}
		jList1 = new JList(model);
		jPanel1.setLayout(borderLayout1);
		jButton1.setText("上移");
		jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setText("下移");
		jButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jPanel2.setLayout(verticalFlowLayout1);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jList1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.EAST);
		jPanel2.add(jButton1, null);
		jPanel2.add(jButton2, null);
		pack();
	}
	
	void jButton1_actionPerformed(ActionEvent e) {
		int index = jList1.getSelectedIndex();
		// With nothing selected, neither the table nor the list changes.
		if (index < 0) {
			return;
		}

		// The top item cannot move up. For example, with index 3 selected, table item 3 becomes
		// item 2, the list entry moves to index 2, and the selection follows it.
		if (index > 0) {
			table.moveItemUp(index);
			Object tmp = model.get(index);
			model.remove(index);
			model.insertElementAt(tmp, index - 1);
			jList1.setSelectedIndex(index - 1);
		}
	}
	
	void jButton2_actionPerformed(ActionEvent e) {
		int index = jList1.getSelectedIndex();
		if (index < 0) {
			return;
		}

		// The last item, at index size - 1, cannot move down; otherwise the table and list swap
		// the same pair, and the selection follows.
		if (index < model.size() - 1) {
			table.moveItemDown(index);
			Object tmp = model.get(index);
			model.remove(index);
			model.insertElementAt(tmp, index + 1);
			jList1.setSelectedIndex(index + 1);
		}
	}
	
	protected void confirm_actionPerformed(ActionEvent e) {
		// The target panel belongs to whichever table frame is selected at confirm time.
		JPanel jPanel3 = ((SMASFrameTable)SMASFrameMain.instance.desktop.getSelectedFrame()).panel;
		jPanel3.removeAll();
		
		SMASItem[] item = table.getAllItem();
		for (int i=0; i<item.length; i++) {
			// Items that are neither SMASField nor SMASExtraItem get no panel.
			if (item[i] instanceof SMASField) {
				SMASPanelFieldMain fieldPanel = new SMASPanelFieldMain((SMASField)item[i]);
				jPanel3.add(fieldPanel);
			}
			else if (item[i] instanceof SMASExtraItem) {
				SMASPanelExtraItemMain extraItemPanel = new SMASPanelExtraItemMain((SMASExtraItem)item[i]);
				jPanel3.add(extraItemPanel);
			}
		}
		// Refreshes the panel so the rebuilt child panels are shown.
		jPanel3.updateUI();
		super.confirm_actionPerformed(e);
	}

}
