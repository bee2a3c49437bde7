package ca.drarivia.bench.whiteboard;

import ca.drarivia.bench.whiteboard.shapes.Outline;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoardSelectionModel
{
	private Shape selectedShape;
	private ArrayList modelListeners;

	public BoardSelectionModel()
	{
		// Null means nothing is selected.
		selectedShape = null;
		modelListeners = new ArrayList();
	}

	/**
	 * Adds a model listener to this selection model
	 */
	public void addModelListener(BoardModelListener listener)
	{
		modelListeners.add(listener);
	}

	/**
	 * Lets listeners know that a change has occurred in this selection model
	 */
	public void notifyListeners()
	{
		Iterator iterator = modelListeners.iterator();
		while (iterator.hasNext())
		{
			((BoardModelListener)iterator.next()).modelChanged();
		}
	}

	public void selectShape(Shape s)
	{
		selectedShape = s;
		notifyListeners();
	}

	public void clearSelectedShape()
	{
		selectedShape = null;
		notifyListeners();
	}

	public Shape getSelectedShape()
	{
		return selectedShape;
	}

	public void selectNextShape(ArrayList shapeList)
	{
		if (shapeList.isEmpty()) return;
		
		if (selectedShape == null)
		{
			selectShape((Shape)shapeList.get(0));
		}
		else
		{
			int selectedShapeIndex = shapeList.indexOf(selectedShape);
			// This wraps from the last shape to the first. With three shapes and the shape at
			// index 2 selected, index 0 is chosen. A selection no longer in the list (index -1) also
			// gives index 0.
			if (selectedShapeIndex == shapeList.size() - 1)
			{
				selectShape((Shape)shapeList.get(0));
			}
			else
			{
				selectShape((Shape)shapeList.get(selectedShapeIndex + 1));
			}
		}
		
		// selectShape has already notified, so each step sends two change events.
		notifyListeners();
	}

	public void selectPreviousShape(List shapeList)
	{
		if (shapeList.isEmpty()) return;

		if (selectedShape == null)
		{
			selectShape((Shape)shapeList.get(shapeList.size() - 1));
		}
		else
		{
			int selectedShapeIndex = shapeList.indexOf(selectedShape);
			// This wraps from the first shape to the last, as does a selection no longer in the
			// list (index -1).
			if (selectedShapeIndex <= 0)
			{
				selectShape((Shape)shapeList.get(shapeList.size() - 1));
			}
			else
			{
				selectShape((Shape)shapeList.get(selectedShapeIndex - 1));
			}
		}
		
		notifyListeners();
	}

	/**
	 * Returns null when nothing is selected. Otherwise it builds a new Outline from the current
	 * bounds on each call.
	 */
	public Outline getSelectedShapeOutline()
	{
		if (selectedShape == null)
		{
			return null;
		}
		else
		{
			return new Outline(selectedShape.getBounds());
		}
	}
	
	public boolean aShapeIsSelected()
	{
		return selectedShape != null;
	}
	
}
