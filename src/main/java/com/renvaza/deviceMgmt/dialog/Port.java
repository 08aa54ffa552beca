package com.renvaza.deviceMgmt.dialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A port drawn on the picture of a device. Its position is given in points of
 * the unscaled picture; the size it was painted in is kept after painting.
 */
public abstract class Port {

	/** position of the port in the unscaled picture */
	protected Point pos;

	/** size of the port as last painted, null before */
	protected Dimension paintedSize;

	public Port() {
	}

	public Port( Point pos ) {
		this.pos = pos;
	}

	public void setPosition( Point pos ) {
		this.pos = pos;
	}

	public int getPaintedWidth() {
		// paintedSize is null until a paint sets it, so calling this earlier throws
		// NullPointerException.
		return paintedSize.width;
	}

	public int getPaintedHeight() {
		return paintedSize.height;
	}

	/**
	 * Paints the port.
	 * @param g the graphics object
	 * @param scale the zoom factor
	 */
	public abstract void paint( Graphics g, double scale );

	/**
	 * Paints the port for the given container (the device picture).
	 * @param g the graphics object
	 * @param scale the zoom factor
	 * @param c the container the port is drawn for
	 */
	public abstract void paint( Graphics g, double scale, Container c );
}
