/*
 * Tests the desktop toolkit. The first test starts the main window, waits for it, and then on the
 * event thread checks its table tree. It also confirms the order-field dialog on a table frame
 * that has no fields to choose from. The other tests check that a refused database login lists no
 * tables, and that a table frame keeps a description's helper class and list content.
 */
package wfc.service.smas.toolkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wfc.service.config.Config;
import wfc.service.smas.mod.SMASTable;
import wfc.service.smas.toolkit.da.SMASDataHandler;
import wfc.service.smas.toolkit.da.SMASStandaloneAppDataHandler;

public class SMASToolkitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsAndListsTheTables() throws Exception {
		// Skipped on a headless machine, where no window can be shown.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// 主窗体的终端会接管 System.out/err，测试后恢复
		PrintStream out = System.out, err = System.err;
		try {
			SMASToolkit.main(new String[0]);
			// Polls up to 100 times at 100 ms, about ten seconds, until the window exists and is
			// showing.
			for (int i = 0; i < 100 && (SMASFrameMain.instance == null || !SMASFrameMain.instance.isShowing()); i++) {
				Thread.sleep(100);
			}
			final SMASFrameMain frame = SMASFrameMain.instance;
			assertTrue(frame.isShowing());
			final boolean[] found = new boolean[1];
			final String[] order = new String[1];
			// Swing components are touched only on the event thread. One-element arrays carry the
			// results out because the anonymous class can only capture final locals.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < frame.tree.getRowCount(); i++) {
						// The OR keeps found true once any tree row names the table.
						found[0] |= "SMAS_TEST_USER".equals(frame.tree.getPathForRow(i).getLastPathComponent().toString());
					}
					// 没有字段可选时确定排序字段：排序字段不变，对话框关闭
					SMASFrameTable table = new SMASFrameTable("SMAS_TEST_ORG");
					// Removing every component leaves the frame with no field to offer the dialog.
					table.panel.removeAll();
					table.jTextField3.setText("排序");
					// The frame is added to the desktop and selected before the dialog is
					// confirmed.
					frame.desktop.add(table);
					frame.desktop.setSelectedFrame(table);
					new SMASDialogOrderField().confirm_actionPerformed(null);
					order[0] = table.jTextField3.getText();
					// The window is disposed on the event thread before the results are asserted.
					frame.dispose();
				}
			});
			assertTrue(found[0]);
			assertEquals("排序", order[0]);
		}
		finally {
			// Restored in finally, so the streams come back even when an assertion fails.
			System.setOut(out);
			System.setErr(err);
		}
	}

	@Test
	public void refusedConnectionListsNoTables() {
		Config.set("wfc.service.connection.password", "wrong");
		try {
			// A refused login yields an empty array rather than an exception.
			assertEquals(0, new SMASStandaloneAppDataHandler().getTablesName().length);
		}
		finally {
			// Called in finally, so it runs whether or not the assertion passes.
			Config.switchFilename(null);
		}
	}

	@Test
	public void tableFrameKeepsHelperClassAndListContent() throws Exception {
		Config.set("wfc.service.smas.description.xml.path", tmp.getRoot().getPath());
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "SMAS_TEST_ORG.xml"));
		// The description sets a helper class name and list content, which the frame must carry
		// through getStruct.
		out.write(("<table name=\"SMAS_TEST_ORG\" desc=\"org\" orderfieldname=\"ST_ORG_ID\" helperclassname=\"x.OrgHelper\">"
			+ "<field name=\"ST_ORG_ID\" desc=\"id\"><data type=\"string\" length=\"10\" pk=\"\"/><operation list=\"\"><listcontent>[id]</listcontent></operation></field>"
			+ "</table>").getBytes("UTF-8"));
		out.close();
		// The frame below loads its description through this handler instance.
		SMASDataHandler.instance = new SMASStandaloneAppDataHandler();
		SMASFrameTable frame = new SMASFrameTable("SMAS_TEST_ORG");
		// 描述中的一个字段，加上数据库中未描述的两列
		assertEquals(3, frame.panel.getComponentCount());
		// Rebuilds a description from the frame's contents; the helper class name and list content
		// must match the file.
		SMASTable table = frame.getStruct();
		assertEquals("x.OrgHelper", table.helperClassName);
		assertEquals("[id]", table.getField("ST_ORG_ID").listContent);
	}
}
