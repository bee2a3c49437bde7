package ca.drarivia.bench.client;

import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.whiteboard.BoardModel;
import ca.drarivia.bench.whiteboard.Whiteboard;
import ca.drarivia.bench.whiteboard.WhiteboardCPanel;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;
import ca.drarivia.bench.whiteboard.shapes.Freehand;
import ca.drarivia.bench.whiteboard.shapes.Line;
import ca.drarivia.bench.whiteboard.shapes.Shape;
import ca.drarivia.bench.whiteboard.shapes.Text;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

public class PersonalBoardGUI extends JFrame {
    /**
     * Creates new form PersonalBoardGUI.
     * 
     * @param controller The main client controller that is used for information exchanges.
     * @param model The model this panel displays and interacts with.
     */
    public PersonalBoardGUI(Controller controller, ClientModel model) {
        client = controller;
        this.model = model;
        initComponents();
        getContentPane().setBackground(Color.BLACK);
        setIconImage(Images.MAIN_ICON_IMAGE);
        boardControlPanel.setBorder(new ImageBackgroundBorder(Images.FULLSCREEN_BACKGROUND_IMAGE));
        /* Set up custom key listening to help with text drawing. */
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new MyKeyDispatcher());
        /* Set the window to max size and then repaint. */
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        this.setSize((int) r.getWidth(), (int) r.getHeight());
        this.validate();
        this.repaint();
    }

    /**
     * Returns a reference to the list of client displayed in this Whiteboard.
     * 
     * @return A reference to the list of client displayed in this Whiteboard.
     */
    public JList getClientList() {
        return boardControlPanel.getClientList();
    }

    /**
     * Returns the model of the board displayed in this window.
     * 
     * @return The model of the board displayed in this window.
     */
    public BoardModel getBoardModel() {
        return board.getModel();
    }

    /**
     * Changes the appearence of the board to indicate the presence of a hyperlink to promptly direct the user to that
     * webpage if the mouse is clicked on the board.
     * 
     * @param link The hyperlink this board displays.
     */
    public void setLink(String link) {
        adLink = link;
        board.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Removes the hyperlink from this board.
     */
    public void removeLink() {
        adLink = "";
        board.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Changes the size of the board, used to publicly allow the toggling between big and minibox mode.
     * 
     * @param toLarge <i>true</i> to resize to maximum size for whiteboard view or <i>false</i> for minibox view.
     */
    public void changeSize(boolean toLarge) {
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        if (toLarge) {
            /* If to be large, simply set size to the height of the visible screen without caring about width. */
            this.setSize(this.getWidth(), (int) r.getHeight());
            this.setLocation(0, 0);
        }
        else {
            /* If we want to change to small, shrink by the board's height and move the window to the screen bottom. */
            int resizedHeight = this.getHeight() - boardScrollPane.getHeight();
            this.setSize(this.getWidth(), resizedHeight);
            this.setLocation(0, (int) r.getHeight() - resizedHeight);
        }
        this.validate();
        this.repaint();
    }

    /**
     * Loads the given shapes and background onto the board and updates its hyperlink.
     * 
     * @param shapeList The list of shapes to be loaded into the BoardModel.
     * @param background The background of the board.
     * @param hyperLink The link to allow the hand cursor and program to launch.
     */
    public void loadBoard(List shapeList, Background background, String hyperLink) {
        updateLink(hyperLink);
        board.getModel().loadBoard(shapeList, background);
    }

    /**
     * Updates the link from its current default.
     * 
     * @param hyperLink The new link to set for this Whiteboard.
     */
    private void updateLink(String hyperLink) {
        /* First we remove the link if there was one previously set. */
        removeLink();
        if ((hyperLink != null) && !hyperLink.equals("")) {
            /* Set the advertisement link to this new one. */
            setLink(hyperLink);
        }
    }

    /**
     * Gets the whiteboard's JScrollPane.
     * 
     * @return The whiteboard's JScrollPane.
     */
    public JScrollPane getBoardPane() {
        return boardScrollPane;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        boardScrollPane = new JScrollPane();
        board = new Whiteboard(boardScrollPane);
        boardControlPanel = new WhiteboardCPanel(client, model, this);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("ParkBench");
        setResizable(false);
        setUndecorated(true);
        boardScrollPane.setBorder(null);
        board.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                boardMouseDragged(evt);
            }
        });
        board.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                boardMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                boardMouseReleased(evt);
            }
        });

        GroupLayout boardLayout = new GroupLayout(board);
        board.setLayout(boardLayout);
        boardLayout.setHorizontalGroup(boardLayout.createParallelGroup(GroupLayout.LEADING).add(0, 970, Short.MAX_VALUE));
        boardLayout.setVerticalGroup(boardLayout.createParallelGroup(GroupLayout.LEADING).add(0, 702, Short.MAX_VALUE));
        boardScrollPane.setViewportView(board);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(boardScrollPane, GroupLayout.DEFAULT_SIZE, 970, Short.MAX_VALUE).add(
                boardControlPanel, GroupLayout.DEFAULT_SIZE, 970, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                layout.createSequentialGroup().add(boardScrollPane, GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE).add(23, 23, 23).add(
                        boardControlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        pack();
    }//GEN-END:initComponents

    private void boardMouseDragged(MouseEvent evt) {//GEN-FIRST:event_boardMouseDragged
        mouseDragged(evt.getPoint());
    }//GEN-LAST:event_boardMouseDragged

    private void boardMouseReleased(MouseEvent evt) {//GEN-FIRST:event_boardMouseReleased
        mouseReleased();
    }//GEN-LAST:event_boardMouseReleased

    private void boardMousePressed(MouseEvent evt) {//GEN-FIRST:event_boardMousePressed
        mousePressed(evt.getPoint());
    }//GEN-LAST:event_boardMousePressed

    /**
     * Records the starting point of the mouse press, opens the board's hyperlink if one is set, and starts a
     * freehand or text shape depending on the selected tool.
     * 
     * @param p Point on the Whiteboard's panel where the mouse was pressed.
     */
    private void mousePressed(Point p) {
        x1 = x2 = (int) p.getX();
        y1 = y2 = (int) p.getY();

        if (adLink != null && !adLink.equals("")) {
            mouseReleased();
            tools.toolSelected = BoardToolModel.NO_TOOL;
            /* Open the given URL in the computer's default browser. */
            client.launchWebSite(adLink);
        }

        if (tools.toolSelected == BoardToolModel.FREEHAND_TOOL) {
            /* Add the current freehand object to the board. */
            board.getModel().addShape(tools.lastFreeHand);

        }

        else if (tools.toolSelected == BoardToolModel.TEXT_TOOL) {
            tools.currentTextPoint = p;
            tools.currentTextString = "";
            board.getModel().addShape(tools.lastTextShape = new Text(tools.currentTextString, x1, y1, tools.font));
        }
    }

    /**
     * Updates the current end point and, with the freehand tool, adds the dragged segment to the current freehand
     * shape before notifying the board model of the change.
     * 
     * @param p Point on the Whiteboard's panel the mouse was dragged to.
     */
    private void mouseDragged(Point p) {
        int lastX = x2;
        int lastY = y2;

        x2 = (int) p.getX();
        y2 = (int) p.getY();

        if (tools.toolSelected == BoardToolModel.FREEHAND_TOOL) {
            tools.lastFreeHand.addLine(new Line(lastX, lastY, x2, y2));

        }
        board.getModel().modelChanged();
    }

    /**
     * Anything that should occur when the mouse button is released on the board is placed here.
     */
    private void mouseReleased() {
        dragging = false;
        /* Allow the freehand tool to create a new object on the next press. */
        tools.lastFreeHand = new Freehand(new Vector<Line>());
        tools.lastTextShape = null;
    }

    public void clearBackgroundButtonPressed() {
        board.getModel().setBoardBackground(new Blank());
    }

    public void textButtonPressed() {
        tools.toolSelected = BoardToolModel.TEXT_TOOL;
    }

    public void freehandButtonPressed() {
        if (tools.toolSelected == BoardToolModel.SELECT_TOOL) {
            /* If the select tool is the current tool and the freehand tool button is pressed, then deselect all items. */
            board.getSelectionModel().clearSelectedShape();
        }
        tools.toolSelected = BoardToolModel.FREEHAND_TOOL;
    }

    public void clearMarkingsButtonPressed() {
        board.getModel().clearShapeList();
    }

    public void setAutoResizeImage(boolean aFlag) {
        board.setAutoResizeImage(aFlag);
    }

    public void toggleBoard(boolean aFlag) {
        board.setVisible(aFlag);
        boardScrollPane.setVisible(aFlag);
        changeSize(aFlag);
    }

    public void switchView() {
        client.switchViewButtonPressed();
    }

    private Controller client;

    private ClientModel model;

    private Whiteboard board;

    private JScrollPane boardScrollPane;

    private WhiteboardCPanel boardControlPanel;

    private BoardToolModel tools = new BoardToolModel();

    private boolean dragging = false;

    private int x1, y1, lastX, lastY, x2, y2; /*
                                               * The coordinates of the first point clicked and the last point dragged
                                               * or released.
                                               */

    private String adLink;

    private class MyKeyDispatcher implements KeyEventDispatcher {
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                // Relative to the board, and null when the mouse is not over it.
                Point mousePosition = board.getMousePosition();
                if ((tools.toolSelected == BoardToolModel.TEXT_TOOL) && (tools.currentlyDrawingText())
                    && PersonalBoardGUI.this.isVisible()
                    && mousePosition != null
                    && board.contains(mousePosition)) {
                    if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                        /* If this is a backspace character, remove the last character from the string. */
                        if (tools.currentTextString.length() > 0) {
                            tools.currentTextString = tools.currentTextString.substring(0, tools.currentTextString.length() - 1);
                        }
                    }
                    else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                        /* Keys with no character, such as Shift or the arrows, add nothing. */
                        tools.currentTextString += e.getKeyChar();
                    }
                    board.getModel().removeShape(tools.lastTextShape);
                    board.getModel().addShape(
                            tools.lastTextShape =
                                new Text(tools.currentTextString, (int) tools.currentTextPoint.getX(), (int) tools.currentTextPoint.getY(),
                                        tools.font));
                    PersonalBoardGUI.this.repaint();
                }
            }
            return false;
        }
    }

    private class BoardToolModel {
        /* Signifiers of currently selected tools. */
        static final int NO_TOOL = 0;

        static final int BOX_TOOL = 1;

        static final int LINE_TOOL = 2;

        static final int CIRCLE_TOOL = 3;

        static final int FREEHAND_TOOL = 4;

        static final int SELECT_TOOL = 5;

        static final int TEXT_TOOL = 6;

        /** Keeps track of which tool is currently used by the user on this Whiteboard. */
        int toolSelected = NO_TOOL;

        /** The font currently used for text notations on the Whiteboard. */
        Font font = new Font("sansserif", Font.PLAIN, 26);

        /** The thickness of the brush currently used on the Whiteboard. */
        private int strokeThickness = 3;

        /* Text tool information. */
        String currentTextString;

        Point currentTextPoint;

        Shape lastTextShape;

        /**
         * A reference to the object used for telling the board how to draw the lines for this freehand object.
         */
        private Freehand lastFreeHand = new Freehand(new Vector<Line>());

        /**
         * Whether the user is currently using the text tool on the board to enter keyboard text notations.
         * 
         * @return <i>true</i> if the user is currently using the text tool on the board to enter keyboard text
         *         notations.
         */
        boolean currentlyDrawingText() {
            return (currentTextPoint != null);
        }
    }

}
