package ca.drarivia.bench.whiteboard;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BoardModel
{
	private ArrayList modelListeners;
	private ArrayList shapeList;
	private Background background;

	public BoardModel()
	{
		modelListeners = new ArrayList();
		shapeList = new ArrayList();
		background = new Blank();
	}

	/**
	 * Adds a Shape to this board's shapeList
	 */
	public void addShape(Shape shape)
	{
		shapeList.add(shape);
		notifyListeners();
	}

	/**
	 * Removes a Shape from this board's shapeList
	 */
	public void removeShape(Shape shape)
	{
		// Only the first equal shape is removed. Listeners are notified even when nothing matched.
		shapeList.remove(shape);
		notifyListeners();
	}

	/**
	 * Removes all Shapes from this board's shapeList
	 */
	public void clearShapeList()
	{
		shapeList.clear();
		notifyListeners();
	}

	/**
	 * Adds a model listener to this board
	 */
	public void addModelListener(BoardModelListener listener)
	{
		modelListeners.add(listener);
	}

	/**
	 * Lets listeners know that a change has occurred in this board's model
	 */
	public void notifyListeners()
	{
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		Iterator iterator = modelListeners.iterator();
		while (iterator.hasNext())
		{
			((BoardModelListener)iterator.next()).modelChanged();
		}
	}

	public List<Shape> getShapeList()
	{
		// This is the live list, so changes made through it notify no one.
		return shapeList;
	}

	public Background getBackground()
	{
		return background;
	}

	public void loadBoard(List shapes, Background background)
	{
		// The shapes are copied into a fresh list, so later edits to the caller's list do not
		// reach the board. This also keeps a fixed-size Arrays.asList view from becoming the
		// board's list.
		shapeList = new ArrayList(shapes);
		setBoardBackground(background);

		// setBoardBackground has already notified once, so each load sends listeners two change
		// events.
		notifyListeners();
	}

	public void loadBoard(BoardMessage board)
	{
		loadBoard(Arrays.asList(board.getShapeList()), board.getBackground());
	}

	public void clearBoard()
	{
		loadBoard(new ArrayList(), new Blank());
	}

	public void setBoardBackground(Background b)
	{
		background = b;
		notifyListeners();
	}

	public void modelChanged()
	{
		notifyListeners();
	}
}
