// Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout (outside library, not to be
// had): lays the visible components out top to bottom with 5 px gaps, each stretched to the
// container's width (hfill) at its preferred height; the block is centred vertically (MIDDLE).
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	private int alignment = MIDDLE;
	private int hgap = 5;
	private int vgap = 5;
	private boolean horizontalFill = true;
	private boolean verticalFill = false;

	public VerticalFlowLayout() {
	}

	public VerticalFlowLayout(int alignment) {
		this.alignment = alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void setHorizontalFill(boolean horizontalFill) {
		this.horizontalFill = horizontalFill;
	}

	public void setVerticalFill(boolean verticalFill) {
		this.verticalFill = verticalFill;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int w = 0;
			int h = vgap;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					w = Math.max(w, d.width);
					h += d.height + vgap;
				}
			}
			return new Dimension(w + 2 * hgap + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right - 2 * hgap;
			int free = parent.getHeight() - in.top - in.bottom - preferredLayoutSize(parent).height
				+ in.top + in.bottom;
			int count = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				if (parent.getComponent(i).isVisible()) {
					count++;
				}
			}
			int y = in.top + vgap;
			if (!verticalFill && free > 0) {
				if (alignment == MIDDLE) {
					y += free / 2;
				}
				else if (alignment == BOTTOM) {
					y += free;
				}
			}
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					int h = d.height;
					if (verticalFill && free > 0 && count > 0) {
						h += free / count;
					}
					int w = horizontalFill ? width : Math.min(d.width, width);
					comp.setBounds(in.left + hgap, y, w, h);
					y += h + vgap;
				}
			}
		}
	}
}
