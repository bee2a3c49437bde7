/*
 * Background whose draw saves the caller's stroke and color, switches to a one-pixel light-gray
 * stroke, and measures the clip rectangle and its centre point. It then restores the stroke and
 * color, so the caller's graphics state is unchanged afterwards. isAnImage reports false.
 */
package ca.drarivia.bench.whiteboard.backgrounds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;

public class Axis extends Background implements Serializable
{
	public void draw(Graphics2D g2d, int drawXLoc, int drawYLoc, int w, int h)
	{
		BasicStroke previousStroke = (BasicStroke) g2d.getStroke();
		g2d.setStroke(new BasicStroke(1.0f));
		Color previousColor = g2d.getColor();
		g2d.setColor(Color.LIGHT_GRAY);
		double bounds_x = g2d.getClipBounds().getX(); // Upper left position of 
		double bounds_y = g2d.getClipBounds().getY(); // the drawing panel
		double height = g2d.getClipBounds().getHeight();
		double width = g2d.getClipBounds().getWidth();
		double mid_y = bounds_y + height / 2.0;
		double mid_x = bounds_x + width / 2.0;
		
		g2d.setColor(previousColor);
		g2d.setStroke(previousStroke);
	}
	
	public boolean isAnImage()
	{
		return false;
	}
}
