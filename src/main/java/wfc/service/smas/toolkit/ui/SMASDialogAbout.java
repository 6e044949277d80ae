/*
 * About box showing the IconAbout image beside a fixed product name and version, centred in a
 * panel with a 20-pixel empty border and sized to fit by pack.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import wfc.service.smas.toolkit.ui.image.IconAbout;

/**
 * Shows the product name and version.
 */
public class SMASDialogAbout
	extends BaseDialog {
	
	private JPanel jPanel1 = new JPanel();
	private Border border1;
	private JLabel jLabel1 = new JLabel();
	private BorderLayout borderLayout1 = new BorderLayout();

	public SMASDialogAbout() {
		try {
			// Build failures are only printed, so the dialog can still be shown with whatever was
			// added before the error.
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
		jLabel1.setIcon(new ImageIcon(IconAbout.getImage()));
		jLabel1.setIconTextGap(20);
		jLabel1.setText("System Management Assistance System (SMAS) Toolkit 3.1");
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		pack();
	}
	
}
