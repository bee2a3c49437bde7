/*
 * Serializable snapshot of a Text's font, position, color and string. getFullShape builds a new
 * Text from these, sets its color and disables first-draw, so drawing uses the stored color rather
 * than the graphics color.
 */
package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

class ReducedText extends ReducedShape implements Serializable
{

	private Font font;
	private int x;
	private int y;
	private Color shapeColor;
	private String text;
	
	public ReducedText( Text t )
	{
		font = t.getFont();
		x = t.getX();
		y = t.getY();
		shapeColor = t.getColor();
		text = t.getText();
	}
	
	public Font getFont() {
		return font;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public Color getColor() {
		return shapeColor;
	}
	
	public String getText() {
		return text;
	}

	public Shape getFullShape()
	{
		Text t = new Text( text, x, y, font );
		t.setFilled( false );
		t.setColor( shapeColor );
		t.setFirstDraw( false );		
		return t;
	}
}
