/*
 * Modal dialog owned by SMASFrameMain.instance, with a panel in the center for subclass content
 * and a south strip holding a confirm (确定) button and a cancel (取消) button. Both buttons call
 * protected handlers that just dispose the dialog. Subclasses override confirm_actionPerformed to
 * apply their changes and then call super to close.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BaseDialog
	extends JDialog {
	
	protected JPanel panel = new JPanel();
	protected JPanel jPanel2 = new JPanel();
	protected JButton confirmButton = new JButton();
	protected JButton cancelButton = new JButton();
	private BorderLayout borderLayout1 = new BorderLayout();

	public BaseDialog() {
		// The third argument makes the dialog modal, so showing it blocks input to its owner until
		// it is disposed.
		super(SMASFrameMain.instance, "", true);
		try {
			// Because jbInit is private, this call always runs this class's setup, even though
			// each subclass has its own private jbInit that its constructor calls afterwards; a
			// failure is only printed and the dialog is still constructed.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		confirmButton.setText("确定");
		confirmButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				confirm_actionPerformed(e);
			}
		});
		cancelButton.setText("取消");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				cancel_actionPerformed(e);
			}
		});
		// A 5-pixel empty border pads the button strip.
		jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setLayout(borderLayout1);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(confirmButton, null);
		jPanel2.add(cancelButton, null);
	}
	
	protected void confirm_actionPerformed(ActionEvent e) {
		this.dispose();
	}
	
	protected void cancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

}
