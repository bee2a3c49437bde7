/*
 * Shape for a string drawn at a point in a given font. Its first draw adopts the graphics
 * context's current color, and later draws use the stored color; either way the graphics color and
 * font are restored afterwards. Hit testing and bounds use an estimated box whose width is half
 * the character count times the font size and whose height is the font size, reaching upward from
 * y. Fill and thickness setters have no effect.
 */
package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class Text implements Shape
/**
 * Text while drawing using the text button.
 */
{

	private Font font;
	private int x;
	private int y;
	private Color shapeColor;
	private boolean firstDraw;
	private String text;

	public Text(String text, int x, int y, Font font)
	/**
	 * Class constructor
	 */
	{
		this.x = x;
		this.y = y;
		this.font = font;
		this.text = text;
		firstDraw = true;
	}

	public void draw(Graphics2D g)
	{
		Color previousColor = g.getColor();
		Font previousFont = g.getFont();
		
		g.setFont(font);
		
		// drawString treats y as the text baseline, which is why the estimated box extends upward
		// from y.
		if (firstDraw) {
			shapeColor = g.getColor();
			firstDraw = false;
			g.drawString(text, x, y);
		} else {
			g.setColor(shapeColor);
			g.drawString(text, x, y);
		}
		
		g.setColor(previousColor);
		g.setFont(previousFont);
	}

	public void setColor(Color c)
	{
		shapeColor = c;
	}

	public void setFilled(boolean b)
	{
	}

	public boolean isFilled()
	{
		return false;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public String getText()
	{
		return text;
	}

	public Font getFont()
	{
		return font;
	}

	public Color getColor()
	{
		return shapeColor;
	}

	public void setFirstDraw(boolean b)
	{
		firstDraw = b;
	}

	public void setThickness(int i)
	{
	}

	public void shift(int x, int y)
	{
		this.x += x;
		this.y += y;
	}

	public boolean contains(int x, int y)
	{
		// Integer division truncates, so "hello" at size 12 gives 5/2 = 2, a width of 24, and the
		// box starts at (x, y - 12); a single character gives a width of 0.
		int width = (text.length() / 2) * font.getSize();
		int height = font.getSize();
		Rect hypothetical = new Rect(this.x, this.y - height, width, height, false);
		return hypothetical.contains(x, y);
	}

	public Rect getBounds()
	{
		int width = (text.length() / 2) * font.getSize();
		int height = font.getSize();
		return new Rect(x, y - height, width, height, false);
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		Text t = (Text) obj;
		// Equality compares position, string and font size only, so color and font family or style
		// are ignored; hashCode uses the same fields, so equal texts hash alike.
		return (x == t.getX() && y == t.getY() && text.equals(t.getText()) && font.getSize() == t.getFont().getSize());
	}

	public int hashCode()
	{
		return java.util.Objects.hash(x, y, text, font.getSize());
	}

	public ReducedShape getReducedShape()
	{
		return new ReducedText(this);
	}
}
