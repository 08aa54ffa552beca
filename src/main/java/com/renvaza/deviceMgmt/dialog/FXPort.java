package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class FXPort extends Port {
	
	/** width of FXPort in points */
	private static final int WIDTH = 12;
	
	/** height of FXPort in points */
	private static final int HEIGHT = 27;
	
	public FXPort( Point hole ) {
		super( hole );
	}
	
	public FXPort() {
		super();
	}

	/**
	 * The height of the FXPort in points
	 * @return the height in points
	 */
	public static int getHeight() {
		return FXPort.HEIGHT;
	}
	
	/**
	 * The width of a FXPort in points
	 * @return the width in points
	 */
	public static int getWidth() {
		return FXPort.WIDTH;
	}
	
	/**
	 * Paints the port; the container is not used.
	 * @param g the graphics object
	 * @param factor the zoom factor
	 * @param unused not used
	 */
	public void paint( Graphics g, double factor, Container unused ) {
		// The container is ignored, so both paint overloads draw the same thing.
		paint( g, factor );
	}


	/**
	 * Paints the port.
	 * @param g   the graphics object
	 * @param factor the zoom factor
	 */
	public void paint( Graphics g, double factor ) {
		// pos comes from Port and must be set before painting. Sizes are truncated: at factor 2
		// the port is 24 x 54 points.
		Point paintedPos = new Point( (int) ( pos.x * factor ), (int) ( pos.y * factor ) );
		Dimension paintedDim = new Dimension( (int) ( WIDTH * factor ), (int) ( HEIGHT * factor ) );
		// The painted size is recorded on the first paint only; later zoom factors leave it
		// unchanged.
		if (this.paintedSize == null)
			this.paintedSize = new Dimension(paintedDim);

		// background
		g.setColor( Color.black );
		g.fillRect( paintedPos.x, paintedPos.y, paintedDim.width, paintedDim.height );

		// contour
		g.setColor( Color.DARK_GRAY );
		g.drawRect( paintedPos.x, paintedPos.y, paintedDim.width, paintedDim.height );
		g.drawRect( paintedPos.x + 1, paintedPos.y + 1, paintedDim.width - 2, paintedDim.height - 2 );

		// three lines
		g.drawLine( paintedPos.x, paintedPos.y + paintedDim.height / 2 - 1, paintedPos.x + paintedDim.width, paintedPos.y + paintedDim.height / 2 - 1 );
		g.drawLine( paintedPos.x, paintedPos.y + paintedDim.height / 2, paintedPos.x + paintedDim.width, paintedPos.y + paintedDim.height / 2 );
		g.drawLine( paintedPos.x, paintedPos.y + paintedDim.height / 2 + 1, paintedPos.x + paintedDim.width, paintedPos.y + paintedDim.height / 2 + 1 );
	}
}
