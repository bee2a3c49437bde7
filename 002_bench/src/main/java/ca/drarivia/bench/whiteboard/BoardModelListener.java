/*
 * Callback that BoardModel and BoardSelectionModel invoke after changes; Whiteboard repaints in
 * response, re-reading model state.
 */
package ca.drarivia.bench.whiteboard;

public interface BoardModelListener
{
	public void modelChanged();
}
