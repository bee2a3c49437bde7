/*
 * Shape built from a Vector of Line segments that share one color and thickness. The color and
 * thickness setters push their values down to every line, and drawing, hit testing, shifting and
 * equality all go through the lines. On the first draw, the shape adopts the graphics context's
 * current stroke width and color as its own; later draws only draw the lines. getBounds folds
 * every line endpoint into one Rect, and getReducedShape takes a ReducedFreehand snapshot.
 */
package ca.drarivia.bench.whiteboard.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

public class Freehand implements Shape
{
	private Vector lines;
	private Color shapeColor;
	private boolean firstDraw;
	private int thickness;

	/**
	 * The given Vector is used directly, so setThickness(1) applies to the lines already in it,
	 * and later outside changes to that Vector show up here.
	 */
	public Freehand( Vector lines )
	{
		this.lines = lines;
		firstDraw = true;
		setThickness( 1 );
	}

	/**
	 * A newly added line keeps its own color and thickness until setColor or setThickness is
	 * called again.
	 */
	public void addLine( Line l )
	{
		lines.add( l );
	}

	public Vector getLines()
	{
		return lines;
	}

	public boolean isFilled()
	{
		return false;
	}

	public void setFilled( boolean b )
	{
	}

	public int getThickness()
	{
		return thickness;
	}

	public void setThickness( int t )
	{	
		thickness = t;
		Line theLine;
		
		for( Iterator i = lines.iterator(); i.hasNext(); ) {
			theLine = (Line)i.next();
			theLine.setThickness( t );
		}
	}

	public void draw( Graphics2D g2d )
	{
		Line theLine;
		BasicStroke previousStroke = (BasicStroke)g2d.getStroke();		
		
		if( firstDraw ) {
			// The stroke width is truncated to an int, so 2.5f becomes thickness 2.
			setThickness( (int)previousStroke.getLineWidth() );
			firstDraw = false;
			shapeColor = g2d.getColor();
		}
	
		for( Iterator i = lines.iterator(); i.hasNext(); ) {
			theLine = (Line)i.next();
			theLine.draw( g2d );
		}
		
		// Puts back the stroke captured on entry, whatever the lines set while drawing.
		g2d.setStroke( previousStroke );
	}

	public void setFirstDraw( boolean b )
	{
		firstDraw = b;
	}

	public boolean contains( int x, int y )
	{
		Line l;
		
		for( Iterator i = lines.iterator(); i.hasNext(); ) {
			l = (Line)i.next();
			if( l.contains( x, y ) )
				return true;
		}
		
		return false;
	}

	public Rect getBounds()
	{
		Line l;
		int count = 0;
		int leftMostPoint = 9999;
		int upperMostPoint = 9999;
		int rightMostPoint = -1;
		int lowerMostPoint = -1;
		
		for( Iterator i = lines.iterator(); i.hasNext(); )
		{
			l = (Line)i.next();
			
			// count == 1 lets the first line seed all four extremes, whatever the starting values.
			// For lines (10,20)-(30,5) and (0,8)-(12,40) the result is left 0, top 5, right 30,
			// bottom 40, giving Rect(0,5,30,35). With no lines the result is
			// Rect(9999,9999,-10000,-10000).
			if( ++count == 1 || Math.min( l.getX1(), l.getX2() ) < leftMostPoint )
				leftMostPoint = Math.min( l.getX1(), l.getX2() );
			if( count == 1 || Math.min( l.getY1(), l.getY2() ) < upperMostPoint )
				upperMostPoint = Math.min( l.getY1(), l.getY2() );
			if( count == 1 || Math.max( l.getX1(), l.getX2() ) > rightMostPoint )
				rightMostPoint = Math.max( l.getX1(), l.getX2() );
			if( count == 1 || Math.max( l.getY1(), l.getY2() ) > lowerMostPoint )
				lowerMostPoint = Math.max( l.getY1(), l.getY2() );
		}
		
		return new Rect( leftMostPoint, upperMostPoint, rightMostPoint - leftMostPoint, lowerMostPoint - upperMostPoint, false );
	}
 
	public void shift( int x, int y )
	{
		Line l;
		
		for( Iterator i = lines.iterator(); i.hasNext(); ) {
			l = (Line)i.next();
			l.shift( x, y );
		}
	}

	public Color getColor()
	{
		return shapeColor;
	}

	public void setColor( Color c )
	{
		Line l;
		
		shapeColor = c;
		
		for( Iterator i = lines.iterator(); i.hasNext(); ) {
			l = (Line)i.next();
			l.setColor( c );
		}
	}

	public boolean equals( Object obj )
	{
		if( this == obj )
			return true;
		if( ( obj == null ) || ( obj.getClass() != this.getClass() ) )
			return false;
			
		Freehand freehand = (Freehand)obj;
		Line l1, l2;
		
		// Shapes are equal only if they have the same number of lines and the lines match pairwise
		// in order; color and thickness are not compared.
		if( freehand.getLines().size() != lines.size() )
			return false;
		
		// Only i1 is tested, and i2 never runs out first because the sizes were checked as equal.
		for( Iterator i1 =lines.iterator(), i2 = freehand.getLines().iterator();
				i1.hasNext();
			)
		{
			l1 = (Line)i1.next(); 
			l2 = (Line)i2.next();
			
			if( !l1.equals( l2 ) )
				return false;
		}
		
		return true;
	}

	public ReducedShape getReducedShape()
	{
		return new ReducedFreehand( this );
	}
}
