/*
 * Paints a small two-position switch at a stored position scaled by a zoom factor: a red body
 * holding two squares. setPosition must be called before paint. With the default offside of -1
 * both squares are gray; 2 paints the left one white, any other value the right one.
 */
package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingConstants;

public class DipSwitch
		implements SwingConstants {

	/** mid red */
	private static final Color MID_RED = new Color( 200, 0, 0 );

	private static final int S_LENGTH = 2, DISTX_LENGTH = 2, DISTY_LENGTH = 1;
	private int dipOffSide = -1;
	private Point pos;
	

	public DipSwitch( int offSide ) {
		setDipOffSide( offSide );
	}
	
	public DipSwitch() {}


	public void setDipOffSide( int offSide ) {
		this.dipOffSide = offSide;
	}


	public void setPosition( Point position ) {
		this.pos = position;
	}


	public Point getPosition() {
		return pos;
	}


	public void paint( Graphics g, double factor ) {
		int startX = (int) ( pos.x * factor );
		int startY = (int) ( pos.y * factor );
		int factDistX = (int) ( DISTX_LENGTH * factor );
		int factDistY = (int) ( DISTY_LENGTH * factor );
		int factSizeS = (int) ( S_LENGTH * factor );
		// Example: factor 2 gives gap 4 and square 4, so the body is 16 wide and 2 * 2 + 4 = 8
		// high.
		int factWidth = 2 * factDistX + 2 * factSizeS;
		int factHeight = 2 * factDistY + factSizeS;

		g.setColor( MID_RED );
		g.fillRect( startX, startY, factWidth, factHeight );

		// left dip
		if ( dipOffSide == -1 ) {
			g.setColor( Color.gray );
		} else {
			g.setColor( dipOffSide == 2 ? Color.white : Color.gray );
		}
		g.fillRect( startX + factDistX, startY + factDistY, factSizeS, factSizeS );

		// right dip
		if ( dipOffSide == -1 ) {
			g.setColor( Color.gray );
		} else {
			g.setColor( dipOffSide == 2 ? Color.gray : Color.white );
		}
		g.fillRect( startX + factDistX + factSizeS, startY + factDistY, factSizeS, factSizeS );
	}
}
