/*
 * Abstract base for whiteboard backgrounds: each one paints itself and reports whether it wraps an
 * image.
 */
package ca.drarivia.bench.whiteboard.backgrounds;

import java.awt.Graphics2D;

public abstract class Background
{

	public abstract void draw(Graphics2D g2d, int drawXLoc, int drawYLoc, int w, int h);
	
	public abstract boolean isAnImage();	
}
