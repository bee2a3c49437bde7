/*
 * Background that paints nothing and reports that it is not an image.
 */
package ca.drarivia.bench.whiteboard.backgrounds;

import java.awt.Graphics2D;
import java.io.Serializable;

public class Blank extends Background implements Serializable
{
	public boolean isAnImage()
	{
		return false;
	}

	public void draw(Graphics2D g2d, int drawXLoc, int drawYLoc, int w, int h)
	{
	}
}
