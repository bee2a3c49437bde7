package ca.drarivia.bench.whiteboard;

import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class Whiteboard extends JPanel implements BoardModelListener
{
	private Container parent;
	private BoardModel model;
	private BoardSelectionModel selectionModel;
	private boolean resizeImage = false;
	
	public Whiteboard(Container p)
	{
		super();
		parent = p;
		model = new BoardModel();
		selectionModel = new BoardSelectionModel();

		initialize();
	}	

	/**
	 * Leaves parent and both models null, so refreshScreen paints nothing beyond the plain panel
	 * background.
	 */
	public Whiteboard()
	{
		super();
		
		initComponents();
	}

	public Whiteboard(Container p, BoardModel m)
	{
		parent = p;

		model = m;
		selectionModel = new BoardSelectionModel();
		
		initialize();
	}

	public Whiteboard(Container p, BoardSelectionModel m)
	{
		super();
		parent = p;
		model = new BoardModel();
		selectionModel = m;

		initialize();
	}	

	public Whiteboard(Container p, BoardModel m, BoardSelectionModel s)
	{
		parent = p;
		model = m;
		selectionModel = s;

		initialize();
	}
	
	/**
	 * The listeners are registered after the layout is built, so model changes only ever repaint a
	 * fully set-up panel.
	 */
	private void initialize()
	{
		initComponents();

		// Listen to changes in the BoardModel and BoardSelectionModel
		model.addModelListener(this);
		selectionModel.addModelListener(this);
	}
	
	public BoardModel getModel()
	{
		return model;
	}

	public BoardSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	public void setAutoResizeImage(boolean aFlag)
	{
		resizeImage = aFlag;
		repaint();
	}

	public void modelChanged()
	{
		repaint();
	}

	public void paintComponent(Graphics g)
	{
        super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;
       
        refreshScreen(g2d);
	}

	private void refreshScreen(Graphics2D g2d)
	{
		// The parent container is used to access its size. This must be defined
		// for this Whiteboard to function properly, else don't even try to paint.
		if (parent == null) return;

		// The default dimension is that of the parent container.
		Dimension parentDimension = parent.getSize();
		Dimension defaultDimension = parentDimension;
		Dimension imageDimension = parentDimension; // This dimension represents the image dimensions
		Point position = new Point(0,0);
		

		// Determine if there is an image background present and auto image resize is off
		Background background = model.getBackground();
		if ((background.isAnImage()))
		{
			// The cast depends on isAnImage being true only for an ImageBackground.
			ImageBackground imageBackground = (ImageBackground)background;

			// With auto-resize on, the image keeps the parent's size and is drawn at 0,0.
			if (!resizeImage) 
			{
				// Set the dimension of the image, so that it is drawn in it's original size
				imageDimension = new Dimension(imageBackground.getWidth(), imageBackground.getHeight());
				
				// Set the default size of the board. If the size of the parent container
				// is larger than the image, then the size of the container is used(for
				// centering purposes), else the image size is used
				defaultDimension = new Dimension(
					Math.max(imageBackground.getWidth(),parent.getWidth()),
					Math.max(imageBackground.getHeight(),parent.getHeight()));
			
				// Center the image in cases where it's size is smaller than the
				// parents
				int x = 0;
				// Integer centering example: a parent 800 wide with an image 300 wide gives x =
				// 400 - 150 = 250.
				if (imageBackground.getWidth() < parent.getWidth()) x = parent.getWidth()/2 - imageBackground.getWidth()/2;

				int y = 0;
				if (imageBackground.getHeight() < parent.getHeight()) y = parent.getHeight()/2 - imageBackground.getHeight()/2;
			
				position = new Point(x,y);
			}
		}

		// Size this board to the dimension determined in the above block of code
		this.setPreferredSize(defaultDimension);
		this.setMinimumSize(defaultDimension);
        this.setSize(defaultDimension);

		// Fills the area behind all drawings
		background.draw(g2d, (int)position.getX(), (int)position.getY(),
			(int)imageDimension.getWidth(), (int)imageDimension.getHeight());

		// Draw every shape on the board
		Iterator iterator = model.getShapeList().iterator();
		// Shapes are drawn in list order, so later shapes paint over earlier ones. The background
		// is drawn before any of them.
		while (iterator.hasNext())
		{
			((Shape)iterator.next()).draw(g2d);
		}

		// Render an outline around a selected shape
		if (selectionModel.aShapeIsSelected())
		{
			// The outline is not null here, because a selection was just confirmed.
			selectionModel.getSelectedShapeOutline().draw(g2d);
		}
	}
	
    private void initComponents() 
    {
        setBackground(new Color(255, 255, 255));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Minimum 0, preferred 400 by 300, maximum Short.MAX_VALUE in each direction.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }
}
