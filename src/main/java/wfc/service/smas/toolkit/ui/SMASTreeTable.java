/*
 * Shows one tree node per table name from SMASDataHandler.instance under a hidden root, built once
 * when the tree is constructed. A custom renderer asks the same handler for each node, every time
 * the node is painted, whether the table has an XML definition. A left-button mouse event takes
 * the single selected node and looks up an internal frame with the same title on
 * SMASFrameMain.instance.desktop. It selects that frame, or adds and shows a new SMASFrameTable
 * titled with the table name.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wfc.service.smas.toolkit.da.SMASDataHandler;

public class SMASTreeTable extends JTree { 
	public SMASTreeTable() {
		super(new DefaultMutableTreeNode());
		// Single selection keeps the click handler's use of the first selected path unambiguous.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
		rootNode.setAllowsChildren(true);
		setRootVisible(false);
		String[] tableName = SMASDataHandler.instance.getTablesName();
		for(int i = 0; i < tableName.length; i++) {
			DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(tableName[i]);
			// Appending at the current child count keeps the order that getTablesName returned.
			model.insertNodeInto(tableNode,rootNode,rootNode.getChildCount());
		}
		// tables that already have an XML definition are drawn with a green background
		TreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
					super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
					if(SMASDataHandler.instance.hasTableXML(value.toString())) { 
						// Only the non-selection background is changed, so a selected row keeps
						// the default selection colour.
						setBackgroundNonSelectionColor(Color.green); 
					} else { 
						setBackgroundNonSelectionColor(Color.white); 
					} 
					return this; 
				} 
			}; 
		setCellRenderer(renderer); 
		updateUI();
	} 
	
	// a left-button event selects the table's frame, opening a new one if none exists yet
	protected void processMouseEvent(MouseEvent me) { 
		// The superclass runs first so that the click has already updated the selection before it
		// is read.
		super.processMouseEvent(me); 
		// Exact equality means a click with Shift or Ctrl held does not match. Any event whose
		// modifiers equal the mask runs this block, and a frame added by an earlier event is found
		// by title rather than added twice.
		if(me.getModifiers() == MouseEvent.BUTTON1_MASK) { 
			TreePath[] tp = getSelectionPaths();
			if( tp != null && tp.length > 0) {
				TreePath path = tp[0]; 
				TreeNode node = (TreeNode)path.getLastPathComponent();
				String title = node.toString();
				JDesktopPane desktop = SMASFrameMain.instance.desktop;
				JInternalFrame[] iFrame = desktop.getAllFrames();
				boolean flagExistence = false;
				for(int i = 0; i < iFrame.length; i++) {
					// The match relies on each frame's title equalling the node text. A table
					// whose frame carries another title would get a second frame.
					if(iFrame[i].getTitle().equals(title)) {
						try {
							iFrame[i].setSelected(true); 
						}catch(PropertyVetoException ex) { 
							ex.printStackTrace(); 
						}
						flagExistence = true;
						break;
					}
				}
				if(!flagExistence) {
					SMASFrameTable frame = new SMASFrameTable(title);
					desktop.add(frame);
					frame.show();
				}
			}
		} 
	} 
	
}
