// Stand-in for JBuilder's com.borland.jbcl.layout.XYLayout (outside library, not to be had):
// places each component at the bounds of its XYConstraints (a width or height <= 0 takes the
// component's preferred one); the preferred size is the set width/height, else the extent of
// the components.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, java.io.Serializable {
	private int width;
	private int height;
	private Map constraints = new HashMap();

	public XYLayout() {
	}

	public XYLayout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object constr) {
		if (constr instanceof XYConstraints) {
			constraints.put(comp, constr);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private XYConstraints get(Component comp) {
		XYConstraints c = (XYConstraints) constraints.get(comp);
		return c == null ? new XYConstraints() : c;
	}

	private Dimension size(Component comp, XYConstraints c) {
		Dimension d = comp.getPreferredSize();
		return new Dimension(c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height);
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int w = width;
			int h = height;
			if (w <= 0 || h <= 0) {
				int maxX = 0;
				int maxY = 0;
				for (int i = 0; i < parent.getComponentCount(); i++) {
					Component comp = parent.getComponent(i);
					if (comp.isVisible()) {
						XYConstraints c = get(comp);
						Dimension d = size(comp, c);
						maxX = Math.max(maxX, c.x + d.width);
						maxY = Math.max(maxY, c.y + d.height);
					}
				}
				if (w <= 0) {
					w = maxX;
				}
				if (h <= 0) {
					h = maxY;
				}
			}
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					XYConstraints c = get(comp);
					Dimension d = size(comp, c);
					comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
				}
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
