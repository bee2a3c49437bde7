/*
 * Paints a light-gray grid over the current clip rectangle with a one-pixel stroke, then restores
 * the caller's stroke and color.
 */
package ca.drarivia.bench.whiteboard.backgrounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;

public class Grid extends Background implements Serializable
{

	public boolean isAnImage()
	{
		return false;
	}

	public void draw(Graphics2D g2d, int drawXLoc, int drawYLoc, int w, int h)
	{
		// The cast requires the current stroke to be a BasicStroke; any other Stroke throws
		// ClassCastException.
		BasicStroke previousStroke = (BasicStroke) g2d.getStroke();
		g2d.setStroke(new BasicStroke(1.0f));
		Color previousColor = g2d.getColor();
		g2d.setColor(Color.LIGHT_GRAY);
		double bounds_x = g2d.getClipBounds().getX(); // Upper left position of 
		double bounds_y = g2d.getClipBounds().getY(); // the drawing panel
		double height = g2d.getClipBounds().getHeight();
		double width = g2d.getClipBounds().getWidth();
		double v_gap = 8.0; // Space between each y value
		double h_gap = 8.0; // Space between each x value
		// Line counts are the clip size divided by the 8-pixel gap and truncated, for example a
		// clip height of 100 gives 12 horizontal lines.
		int v_num = (int)(height / v_gap);
		int h_num = (int)(width / h_gap);
		// Lines start 5 pixels in from the clip edge, so with a height of 100 the rows fall at
		// offsets 5, 13, … 93.
		int y = 5;
		int x = 5;
		int r;

		for(r = 0; r < v_num; r++) {
			g2d.drawLine((int) bounds_x, (int) (bounds_y + y), (int) (bounds_x + width), (int) (bounds_y + y));
			y = (int)(y + v_gap);
		}
		
		for(r = 0; r < h_num; r++) {
			g2d.drawLine((int) (bounds_x + x), (int) bounds_y, (int) (bounds_x + x), (int) (bounds_y + height));
			x = (int)(x + h_gap);
		}
		
		g2d.setColor(previousColor);
		g2d.setStroke(previousStroke);
	}
}
