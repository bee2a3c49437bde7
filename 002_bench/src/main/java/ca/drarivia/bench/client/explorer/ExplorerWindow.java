/*
 * A borderless popup window that shows three titled panels: an explorer tree table, a whiteboard
 * preview, and a mail panel holding a LetterPanel. The constructor stores the controller first,
 * then builds and lays out every component in initComponents, and then sets up image auto-resizing
 * and the background border. Buttons on the panels forward their clicks either to the
 * ExplorerController or to the TreeTable, and the same controller is also handed to the
 * LetterPanel and the TreeTable. Outside code fills the preview with loadBoardToPreview and reads
 * its state through getBoardModel and isWhiteboardAttached.
 */
package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.client.popup.PopupWindow;
import ca.drarivia.bench.whiteboard.BoardModel;
import ca.drarivia.bench.whiteboard.Whiteboard;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExplorerWindow extends PopupWindow {

    /**
     * Must be set before initComponents runs, because that method passes it to the LetterPanel and
     * TreeTable constructors.
     */
    private ExplorerController controller;
    private boolean isInitialized = false;
    /**
     * The only state that isWhiteboardAttached reports; it can be changed by the user or through
     * setAttachBoxSelected.
     */
    private JCheckBox attachBox;
    private JScrollPane boardScrollPane;
    private JButton deleteButton;
    private JButton expandExplorerButton;
    private JPanel explorerPanel;
    private JLabel mailHintLabel;
    private LetterPanel letterPanel;
    private JButton loadToFullscreenButton;
    private JButton loadFromFullscreenButton;
    private JButton clearBoardButton;
    private JPanel mailPanel;
    private JPanel mainPanel;
    private JButton saveJPGButton;
    private JButton loadJPGButton;
    private TreeTable treeTable;
    /**
     * The preview board shown inside boardScrollPane; loadBoardToPreview and the Clear button both
     * replace its board through its model.
     */
    private Whiteboard whiteboard;
    private JPanel whiteboardPanel;

    /** Creates new form ExplorerWindow */
    public ExplorerWindow(JFrame owner, ExplorerController controller) {
        // Hands the owner frame to PopupWindow before any components exist.
        super(owner);
        
        // Assigned before initComponents on purpose: otherwise LetterPanel and TreeTable would be
        // built with a null controller.
        this.controller = controller;
        initComponents();

        // allow user to resize image to its panel by default
        whiteboard.setAutoResizeImage(true);
        
        // Placed after initComponents because mainPanel is null until then. The image shows behind
        // the three inner panels because each of them is made non-opaque.
        mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    }

    private static void log(String message) {
    }

    /**
     * Delegates straight to the tree table and adds nothing of its own.
     */
    public void initializeTables() {
        treeTable.initialize();
    }

    public LetterPanel getLetterPanel() {
        return letterPanel;
    }

    /**
     * Flips the visibility of the mail and whiteboard panels, so a second call undoes the first.
     * Each panel is flipped on its own, so mixing this with resizeLetterPanel can leave them out
     * of step. For example, starting with all panels shown, resizeLetterPanel then resizeTreeTable
     * leaves only the whiteboard panel visible.
     */
    public void resizeTreeTable() {
        mailPanel.setVisible(!mailPanel.isVisible());
        whiteboardPanel.setVisible(!whiteboardPanel.isVisible());
    }

    /**
     * Flips the whiteboard and explorer panels, leaving the mail panel on its own; calling it
     * again restores both.
     */
    public void resizeLetterPanel() {
        whiteboardPanel.setVisible(!whiteboardPanel.isVisible());
        explorerPanel.setVisible(!explorerPanel.isVisible());
    }

    /**
     * The shapes are copied into a new ArrayList so that the model does not hold the caller's
     * list; later adds or removes on that list do not reach the preview. The copy is shallow, so
     * the shape objects themselves are shared. A null list throws from the ArrayList constructor.
     */
    public void loadBoardToPreview(List shapeList, Background b) {
        whiteboard.getModel().loadBoard(new ArrayList(shapeList), b);
    }

    /**
     * True when the "Attach to Mail" box is ticked.
     */
    public boolean isWhiteboardAttached() {
        return attachBox.isSelected();
    }

    /**
     * This is the only synchronized method in the class, so the lock orders concurrent
     * addTableEntry calls among themselves and nothing else here.
     */
    public synchronized void addTableEntry(SaveWrapper wrapper) {
        treeTable.addTableEntry(wrapper);
    }

    public void setAttachBoxSelected(boolean aFlag) {
        attachBox.setSelected(aFlag);
    }

    /**
     * Exposes the preview's model, the same path through which loadBoardToPreview and Clear load
     * boards.
     */
    public BoardModel getBoardModel() {
        return whiteboard.getModel();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        mailPanel = new JPanel();
        mailHintLabel = new JLabel();
        letterPanel = new LetterPanel(controller);
        whiteboardPanel = new JPanel();
        // The scroll pane is created before the Whiteboard, because the Whiteboard constructor
        // takes it; it becomes the whiteboard's viewport view further down.
        boardScrollPane = new JScrollPane();
        whiteboard = new Whiteboard(boardScrollPane);
        loadToFullscreenButton = new JButton();
        loadFromFullscreenButton = new JButton();
        attachBox = new JCheckBox();
        saveJPGButton = new JButton();
        loadJPGButton = new JButton();
        clearBoardButton = new JButton();
        explorerPanel = new JPanel();
        deleteButton = new JButton();
        expandExplorerButton = new JButton();
        treeTable = new TreeTable(controller);

        // The window has a fixed size and no title bar; that size is whatever pack produces at the
        // end of this method.
        setResizable(false);
        setUndecorated(true);
        // The border is a 4-pixel rounded black line with a bold 16-point title; the other two
        // panels reuse the same style.
        mailPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0), 4, true), " Mail ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.BOLD, 16), new Color(0, 0, 0)));
        // Made non-opaque so mainPanel's background image shows through, as is done for the other
        // panels.
        mailPanel.setOpaque(false);
        mailHintLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        mailHintLabel.setText("To send mail select recipients from your main user list (->) and press 'Send'.");

        letterPanel.setOpaque(false);
        GroupLayout mailPanelLayout = new GroupLayout(mailPanel);
        mailPanel.setLayout(mailPanelLayout);
        // The letter panel never shrinks below its preferred width of 485 and takes any extra
        // width; the hint label keeps its natural width.
        mailPanelLayout.setHorizontalGroup(
            mailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mailPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mailPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(letterPanel, GroupLayout.PREFERRED_SIZE, 485, Short.MAX_VALUE)
                    .add(mailHintLabel))
                .addContainerGap())
        );
        mailPanelLayout.setVerticalGroup(
            mailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mailPanelLayout.createSequentialGroup()
                .add(mailHintLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(letterPanel, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addContainerGap())
        );

        whiteboardPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0), 4, true), " Whiteboard Preview ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.BOLD, 16), new Color(0, 0, 0)));
        whiteboardPanel.setOpaque(false);
        boardScrollPane.setBackground(new Color(255, 255, 255));
        boardScrollPane.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        boardScrollPane.setForeground(new Color(255, 255, 255));
        // With both scroll bars turned off, the board is never scrolled; anything larger than the
        // viewport is clipped.
        boardScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        boardScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        boardScrollPane.setOpaque(false);
        // The whiteboard has no child components; this layout only gives it a preferred size of
        // 270 by 167 with a minimum of 0 and no practical maximum.
        GroupLayout whiteboardLayout = new GroupLayout(whiteboard);
        whiteboard.setLayout(whiteboardLayout);
        whiteboardLayout.setHorizontalGroup(
            whiteboardLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 270, Short.MAX_VALUE)
        );
        whiteboardLayout.setVerticalGroup(
            whiteboardLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 167, Short.MAX_VALUE)
        );
        boardScrollPane.setViewportView(whiteboard);

        loadToFullscreenButton.setText("Load To Fullscreen");
        // Each button gets an anonymous listener that calls a private handler at the end of the
        // class.
        loadToFullscreenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadToFullscreenButtonActionPerformed(evt);
            }
        });

        loadFromFullscreenButton.setText("Load From Fullscreen");
        loadFromFullscreenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadFromFullscreenButtonActionPerformed(evt);
            }
        });

        attachBox.setText("Attach to Mail");
        // An empty border and zero margin let the check box line up on the baseline next to the
        // Clear button.
        attachBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        attachBox.setMargin(new Insets(0, 0, 0, 0));
        attachBox.setOpaque(false);
        saveJPGButton.setText("Save as JPG");
        saveJPGButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveJPGButtonActionPerformed(evt);
            }
        });

        loadJPGButton.setText("Load JPG");
        loadJPGButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadJPGButtonActionPerformed(evt);
            }
        });

        clearBoardButton.setText("Clear");
        clearBoardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearBoardButtonActionPerformed(evt);
            }
        });

        GroupLayout whiteboardPanelLayout = new GroupLayout(whiteboardPanel);
        whiteboardPanel.setLayout(whiteboardPanelLayout);
        // The button rows and the scroll pane share a non-resizable parallel group. The scroll
        // pane has a minimum and preferred width of 0 and an unbounded maximum, so it stretches to
        // match the widest button row instead of setting the width itself. The trailing gap with
        // an unbounded maximum soaks up any extra width.
        whiteboardPanelLayout.setHorizontalGroup(
            whiteboardPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, whiteboardPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(whiteboardPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(whiteboardPanelLayout.createSequentialGroup()
                        .add(clearBoardButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(attachBox))
                    .add(whiteboardPanelLayout.createSequentialGroup()
                        .add(loadToFullscreenButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(loadJPGButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(whiteboardPanelLayout.createSequentialGroup()
                        .add(loadFromFullscreenButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(saveJPGButton))
                    .add(boardScrollPane, 0, 0, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives both fullscreen buttons one width, so the JPG buttons to their right start in the
        // same column.
        whiteboardPanelLayout.linkSize(new Component[] {loadToFullscreenButton, loadFromFullscreenButton}, GroupLayout.HORIZONTAL);

        // Stacks the rows top to bottom: Clear with the check box, then the preview (preferred
        // height 148, able to grow), then the two button rows. The differing heights given to the
        // four lower buttons are overridden by the vertical link that follows.
        whiteboardPanelLayout.setVerticalGroup(
            whiteboardPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, whiteboardPanelLayout.createSequentialGroup()
                .add(whiteboardPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(clearBoardButton, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .add(attachBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(boardScrollPane, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(whiteboardPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(loadToFullscreenButton, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .add(loadJPGButton, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(whiteboardPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(loadFromFullscreenButton, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .add(saveJPGButton, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Links the four lower buttons vertically so they share one height instead of each keeping
        // its own number.
        whiteboardPanelLayout.linkSize(new Component[] {loadToFullscreenButton, loadFromFullscreenButton, saveJPGButton, loadJPGButton}, GroupLayout.VERTICAL);

        explorerPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0), 4, true), " Explorer ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.BOLD, 16), new Color(51, 51, 51)));
        explorerPanel.setOpaque(false);
        deleteButton.setText("Delete Marked Items");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        expandExplorerButton.setText("+/-");
        expandExplorerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                expandExplorerButtonActionPerformed(evt);
            }
        });

        GroupLayout explorerPanelLayout = new GroupLayout(explorerPanel);
        explorerPanel.setLayout(explorerPanelLayout);
        // The tree table prefers a width of 757 and takes any extra width; the delete and +/-
        // buttons sit together, aligned to the right above it.
        explorerPanelLayout.setHorizontalGroup(
            explorerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(explorerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(explorerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, explorerPanelLayout.createSequentialGroup()
                        .add(deleteButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(expandExplorerButton))
                    .add(treeTable, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The tree table fills the space above the buttons, preferring a height of 146 and able to
        // grow; the link below gives the two buttons one height.
        explorerPanelLayout.setVerticalGroup(
            explorerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, explorerPanelLayout.createSequentialGroup()
                .add(treeTable, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(explorerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(deleteButton, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .add(expandExplorerButton, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)))
        );

        explorerPanelLayout.linkSize(new Component[] {deleteButton, expandExplorerButton}, GroupLayout.VERTICAL);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The explorer spans the full width. Below it, the whiteboard panel is fixed at its
        // preferred width and the mail panel takes all the remaining width.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, explorerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, mainPanelLayout.createSequentialGroup()
                        .add(whiteboardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The explorer sits on top and the mail and whiteboard panels share the row below; any of
        // them can take extra height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(explorerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(mailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(whiteboardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane holds only mainPanel, which fills it in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Sizes the window to its preferred layout; because resizing is turned off, this size
        // stays fixed.
        pack();
    }

    /**
     * Clearing loads a fresh empty list with a Blank background rather than removing shapes one by
     * one, so the old board's list is left as it was.
     */
    private void clearBoardButtonActionPerformed(ActionEvent evt) {
        whiteboard.getModel().loadBoard(new ArrayList(), new Blank());
    }

    /**
     * Loading is left to the controller; this window makes no change to the board here.
     */
    private void loadJPGButtonActionPerformed(ActionEvent evt) {
        controller.loadJPG();
    }

    /**
     * The +/- button toggles the mail and whiteboard panels through resizeTreeTable, so pressing
     * it twice restores the layout.
     */
    private void expandExplorerButtonActionPerformed(ActionEvent evt) {
        resizeTreeTable();
    }

    /**
     * Acts only on the rows marked in the tree table; the table itself decides what counts as
     * marked.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        treeTable.removeMarkedRows();
    }

    /**
     * Saving is left to the controller, which can reach the board through getBoardModel.
     */
    private void saveJPGButtonActionPerformed(ActionEvent evt) {
        controller.saveJPGPressed();
    }

    /**
     * Transfers run through the controller in both directions; this handler and the next one
     * differ only in which controller method they call.
     */
    private void loadFromFullscreenButtonActionPerformed(ActionEvent evt) {
        controller.loadPreviewFromFullscreen();
    }

    private void loadToFullscreenButtonActionPerformed(ActionEvent evt) {
        controller.loadPreviewFullscreen();
    }
}
