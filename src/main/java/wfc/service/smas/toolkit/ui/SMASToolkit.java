/*
 * Starts the standalone toolkit on the Swing event thread. It installs the standalone data
 * handler, builds the main frame and stores it in the static field, expands the tree root, then
 * shows the window at 1000 by 700 pixels, centred on screen.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import wfc.service.smas.toolkit.da.SMASDataHandler;
import wfc.service.smas.toolkit.da.SMASStandaloneAppDataHandler;

/**
 * SMAS Toolkit 的启动类：数据处理器须在主窗体之前设置（表列表在窗体构造时读取）
 */
public class SMASToolkit {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SMASDataHandler.instance = new SMASStandaloneAppDataHandler();
				SMASFrameMain frame = new SMASFrameMain();
				SMASFrameMain.instance = frame;
				// 隐藏的根节点须展开，否则表列表为空
				frame.tree.expandPath(new TreePath(frame.tree.getModel().getRoot()));
				frame.setSize(new Dimension(1000, 700));
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
