/*
 * Base for compact shape forms that can rebuild a full Shape.
 */
package ca.drarivia.bench.whiteboard.shapes;

public abstract class ReducedShape 
/**
 * @see ca.drarivia.bench.whiteboard.shapes.Shape#getReducedShape
 */
{

	public abstract Shape getFullShape();
}
