// Stand-in for JBuilder's com.borland.jbcl.layout.XYConstraints (outside library, not to be had):
// the x, y, width and height at which XYLayout places a component.
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {
	int x;
	int y;
	int width;
	int height;

	public XYConstraints() {
		this(0, 0, 0, 0);
	}

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Object clone() {
		return new XYConstraints(x, y, width, height);
	}
}
