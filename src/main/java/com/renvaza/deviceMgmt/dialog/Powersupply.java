package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * The terminal block of the power supply on the picture of a device: a
 * green block with one screw terminal per pin, in a row (HORIZONTAL) or a
 * column (VERTICAL).
 */
public class Powersupply implements SwingConstants {

	private static final Color BLOCK_COLOR = new Color( 0, 120, 60 );

	/** distance of two pins in points */
	private static final int PITCH = 5;

	/** depth of the block in points */
	private static final int DEPTH = 7;

	private Point pos;
	private int numPins = 2;
	private int direction = HORIZONTAL;

	public void setPosition( Point position ) {
		this.pos = position;
	}

	public void setNumPins( int numPins ) {
		this.numPins = numPins;
	}

	/**
	 * @param direction HORIZONTAL or VERTICAL
	 */
	public void setDirection( int direction ) {
		// Any value other than HORIZONTAL is drawn as a column.
		this.direction = direction;
	}

	public void paint( Graphics g, double factor ) {
		// pos has no default, so setPosition must come before paint.
		int x = (int) ( pos.x * factor );
		int y = (int) ( pos.y * factor );
		// Worked example for 2 pins at factor 2: length 20, depth 14, pitch 10, screw 6.
		int length = (int) ( numPins * PITCH * factor );
		int depth = (int) ( DEPTH * factor );
		int pitch = (int) ( PITCH * factor );
		int screw = (int) ( ( PITCH - 2 ) * factor );
		boolean horizontal = direction == HORIZONTAL;

		g.setColor( BLOCK_COLOR );
		// Width and height swap with the direction.
		g.fillRect( x, y, horizontal ? length : depth, horizontal ? depth : length );

		for ( int i = 0; i < numPins; i++ ) {
			// Each screw is centred in its pitch cell and across the depth. With pitch 10, screw 6
			// and depth 14, the offsets are 2 and 4.
			int px = horizontal ? x + i * pitch + ( pitch - screw ) / 2 : x + ( depth - screw ) / 2;
			int py = horizontal ? y + ( depth - screw ) / 2 : y + i * pitch + ( pitch - screw ) / 2;
			g.setColor( Color.lightGray );
			g.fillOval( px, py, screw, screw );
			g.setColor( Color.darkGray );
			// The slot is inset one pixel at each end of the screw.
			g.drawLine( px + 1, py + screw / 2, px + screw - 1, py + screw / 2 );
		}
	}
}
