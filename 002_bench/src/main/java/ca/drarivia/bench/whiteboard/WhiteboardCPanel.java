/*
 * Builds the whiteboard's control strip: tool buttons, screenshot settings, chat field and area,
 * and two user lists, all laid out with a GroupLayout. Each button handler hands its work to
 * PersonalBoardGUI, after first calling removeLink for the drawing tools and the screenshot. The
 * chat widgets and both lists take their documents and models from ClientModel, so this panel
 * holds no chat or list data of its own. Sending the board reads the selected ClientStatus entries
 * from clientList and the shapes and background from the GUI's board model, then passes one
 * BoardMessage to the Controller.
 */
package ca.drarivia.bench.whiteboard;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.ImageKit;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.PersonalBoardGUI;
import ca.drarivia.bench.client.PersonalCellRenderer;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A black JPanel whose widgets are built by initComponents and then wired to shared models and
 * icons by the three-argument constructor.
 */
public class WhiteboardCPanel extends JPanel {

	/**
	 * Receives every drawing-tool, view and board action and supplies the board model, its size
	 * and the board pane for screenshots.
	 */
	private PersonalBoardGUI gui;
	/**
	 * Sends chat text and board messages and reports through msnContactSelected whether sending
	 * the board should be skipped.
	 */
	private Controller client;
	// image quality in screenshot
	private float imageQuality = 0.3f;
	/**
	 * Owns the chat documents and the list models shown here, as well as the local user name and
	 * the current chat partner.
	 */
	private ClientModel model;
	private javax.swing.JCheckBox autoResizeBox;
	private javax.swing.JCheckBox autoSendBox;
	private javax.swing.JTextArea chatArea;
	private javax.swing.JTextField chatField;
	private javax.swing.JScrollPane chatPane;
	private javax.swing.JButton clearMarkingsButton;
	private javax.swing.JButton clearBackgroundButton;
	private javax.swing.JList clientList;
	private javax.swing.JScrollPane clientScrollPane;
	private javax.swing.JButton freehandButton;
	private javax.swing.JLabel qualityLabel;
	private javax.swing.JComboBox qualityBox;
	private javax.swing.JButton screenshotButton;
	private javax.swing.JButton sendBoardButton;
	private javax.swing.JButton switchViewButton;
	private javax.swing.JButton textButton;
	private javax.swing.JToggleButton toggleBoardButton;
	private javax.swing.JList userList;

	
	/**
	 * Builds the widgets only; gui, client and model stay null, so every handler except the
	 * quality box and auto-resize box assumes the three-argument constructor was used.
	 */
	public WhiteboardCPanel() {
		initComponents();
	}

	
	/**
	 * The order matters: initComponents must run first because the documents, models, renderers
	 * and icons are set on widgets it creates.
	 */
	public WhiteboardCPanel(Controller client, ClientModel model, PersonalBoardGUI gui) {
		this.gui = gui;
		this.client = client;
		this.model = model;
		initComponents();
       // Because the documents are shared, the text shown here is the model's own text, and
       // clearing chatField also clears the model's field document.
       chatArea.setDocument(model.getChatAreaDoc());
       chatField.setDocument(model.getChatFieldDoc());
       
       // Both lists get their models from ClientModel, so selections in clientList refer to
       // entries that model holds; sendCurrentBoard casts them to ClientStatus.
       model.initUserListWithModels(userList);
       userList.setCellRenderer(new PersonalCellRenderer());
       
       model.initClientListWithModels(clientList);
       clientList.setCellRenderer(new PersonalCellRenderer());
       // The quality label and both check boxes use white text, which is readable on this black
       // background; the check boxes are non-opaque so the black shows through them.
       this.setBackground(Color.BLACK);
       
       // Runs last so that its icons replace the file-based icons that initComponents set.
       initializeButtons();
	}


	/**
	 * Clears the captions of three buttons so that only their icons show; the other five had no
	 * captions or only tooltips, so they just get new icons.
	 */
	private void initializeButtons() {
		
		screenshotButton.setText("");
		sendBoardButton.setText("");
		toggleBoardButton.setText("");
		
		freehandButton.setIcon(Images.BUTTON_PEN_ICON);
		clearMarkingsButton.setIcon(Images.BUTTON_ERASE_PEN_ICON);
		clearBackgroundButton.setIcon(Images.BUTTON_ERASE_BACKGROUND_ICON);
		textButton.setIcon(Images.BUTTON_TEXT_ICON);
		screenshotButton.setIcon(Images.BUTTON_SCREENSHOT_ICON);
		// The board starts out shown (toggleBoardButton is selected in initComponents), so the
		// starting icon matches the one that toggleBoardButtonActionPerformed uses for the shown
		// state.
		toggleBoardButton.setIcon(Images.TOGGLE_BUTTON_BOARD_MINUS);
		sendBoardButton.setIcon(Images.BUTTON_SEND_BOARD_ICON);
		switchViewButton.setIcon(Images.BUTTON_FULLSCREEN_ALT_ICON);
	}
	

	/**
	 * @return the clientList
	 */
	public JList getClientList() {
		return clientList;
	}

	
	private void popupChatWindow(List namesToChatWith) {
	}
	

	/**
	 * Sends the current board to the people selected in clientList, and is used by the Send Board
	 * button and by screenshot auto-send. Nothing is sent when msnContactSelected is true or when
	 * the selection is empty. Names are collected in selection order, so three selected clients
	 * yield a three-element recipient array. The shapes and background are read from the GUI's
	 * board model at call time, so the message holds whatever is on the board at that moment.
	 */
	public void sendCurrentBoard() {
		// When an MSN contact is selected, the board is not sent at all, even if clients are also
		// selected in clientList.
		if(client.msnContactSelected())
			return; // we are looking at our chat windows, not local contacts
		
		// get selected contact list
		ArrayList boardRecipients = new ArrayList(Arrays.asList(clientList.getSelectedValues()));
		
		// An empty selection means no BoardMessage is built, so no message at all reaches the
		// controller.
		if(!boardRecipients.isEmpty()) {
			String[] boardRecipientNames = new String[boardRecipients.size()];
			Iterator i = boardRecipients.iterator();
			int count = 0;
			while(i.hasNext()) {
				// Each selected value must be a ClientStatus; any other list element would throw
				// ClassCastException here.
				boardRecipientNames[count] = ((ClientStatus)i.next()).getUserName();
				count++;
			}
			// get list of shapes currently on the board
			List list = gui.getBoardModel().getShapeList();
			// convert to Shape[]
			Shape[] shapeList = (Shape[])list.toArray(new Shape[list.size()]);
			// get the background
			Background background = gui.getBoardModel().getBackground();
			// send the message
			client.sendMessage(new BoardMessage("", model.getUserName(), boardRecipientNames, shapeList, background, ""));
		}
	}
	
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Every widget is created before any is configured, because the layout code below refers
		// to all of them.
		clearBackgroundButton = new javax.swing.JButton();
		clearMarkingsButton = new javax.swing.JButton();
		freehandButton = new javax.swing.JButton();
		chatField = new javax.swing.JTextField();
		chatPane = new javax.swing.JScrollPane();
		chatArea = new javax.swing.JTextArea();
		qualityBox = new javax.swing.JComboBox();
		qualityLabel = new javax.swing.JLabel();
		autoSendBox = new javax.swing.JCheckBox();
		clientScrollPane = new javax.swing.JScrollPane();
		clientList = new javax.swing.JList();
		sendBoardButton = new javax.swing.JButton();
		toggleBoardButton = new javax.swing.JToggleButton();
		userList = new javax.swing.JList();
		switchViewButton = new javax.swing.JButton();
		screenshotButton = new javax.swing.JButton();
		autoResizeBox = new javax.swing.JCheckBox();
		textButton = new javax.swing.JButton();

		// These file-path icons are replaced by initializeButtons whenever the three-argument
		// constructor runs.
		clearBackgroundButton.setIcon(new javax.swing.ImageIcon("C:\\Documents and Settings\\Jordan P\\Virtual Classroom\\src\\vc\\whiteboard\\erase.GIF"));
		clearBackgroundButton.setToolTipText("Clear Background");
		clearBackgroundButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		clearBackgroundButton.setPreferredSize(new java.awt.Dimension(25, 25));
		clearBackgroundButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearBackgroundButtonActionPerformed(evt);
			}
		});

		clearMarkingsButton.setIcon(new javax.swing.ImageIcon("C:\\Documents and Settings\\Jordan P\\Virtual Classroom\\src\\vc\\whiteboard\\erase.GIF"));
		clearMarkingsButton.setToolTipText("Clear Markings");
		clearMarkingsButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		clearMarkingsButton.setPreferredSize(new java.awt.Dimension(25, 25));
		clearMarkingsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearMarkingsButtonActionPerformed(evt);
			}
		});

		freehandButton.setIcon(new javax.swing.ImageIcon("C:\\Documents and Settings\\Jordan P\\Virtual Classroom\\src\\vc\\whiteboard\\brush.GIF"));
		freehandButton.setToolTipText("Pen Tool");
		freehandButton.setDefaultCapable(false);
		freehandButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		freehandButton.setPreferredSize(new java.awt.Dimension(25, 25));
		freehandButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				freehandButtonActionPerformed(evt);
			}
		});

		chatField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chatFieldActionPerformed(evt);
			}
		});

		chatPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		chatArea.setColumns(20);
		chatArea.setEditable(false);
		chatArea.setRows(5);
		chatPane.setViewportView(chatArea);

		// The index order matters: qualityBoxActionPerformed maps index 0, 1 and 2 to High, Medium
		// and Low.
		qualityBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "High", "Medium", "Low" }));
		// The listener is added only after this call, so choosing Low here fires no event;
		// imageQuality already starts at the matching 0.3.
		qualityBox.setSelectedIndex(2);
		qualityBox.setToolTipText("Quality Of Screenshots");
		qualityBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				qualityBoxActionPerformed(evt);
			}
		});

		qualityLabel.setForeground(new java.awt.Color(255, 255, 255));
		qualityLabel.setText("Quality:");

		// autoSendBox gets no listener; screenshotButtonActionPerformed reads its state only when
		// a screenshot is taken.
		autoSendBox.setForeground(new java.awt.Color(255, 255, 255));
		autoSendBox.setText("Auto-Transmit");
		autoSendBox.setToolTipText("Automatically Send Screenshots To Selected People");
		autoSendBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		autoSendBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		autoSendBox.setOpaque(false);

		clientScrollPane.setViewportView(clientList);

		sendBoardButton.setText("Send Board");
		sendBoardButton.setToolTipText("Send Board to Selected People");
		sendBoardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				sendBoardButtonActionPerformed(evt);
			}
		});

		// Starts selected to match a visible board; screenshotButton starts disabled below for the
		// same reason.
		toggleBoardButton.setSelected(true);
		toggleBoardButton.setText(" Board");
		toggleBoardButton.setToolTipText("Show/Hide Board");
		toggleBoardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toggleBoardButtonActionPerformed(evt);
			}
		});

		switchViewButton.setToolTipText("Return to Normal View");
		switchViewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				switchViewButtonActionPerformed(evt);
			}
		});

		screenshotButton.setText("=");
		screenshotButton.setToolTipText("Take A Screenshot");
		// Screenshots are only allowed while the board is hidden; toggleBoardButtonActionPerformed
		// keeps this rule each time the board is toggled.
		screenshotButton.setEnabled(false);
		screenshotButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				screenshotButtonActionPerformed(evt);
			}
		});

		autoResizeBox.setForeground(new java.awt.Color(255, 255, 255));
		autoResizeBox.setText("Auto-Resize");
		autoResizeBox.setToolTipText("Automatically Resize Images To Fit On Board");
		autoResizeBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		autoResizeBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		autoResizeBox.setOpaque(false);
		autoResizeBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				autoResizeBoxActionPerformed(evt);
			}
		});

		// The tooltip states the order of use: text is typed into chatField first, then placed by
		// dragging on the board after this button is pressed.
		textButton.setIcon(new javax.swing.ImageIcon("C:\\Documents and Settings\\Jordan P\\Virtual Classroom\\src\\vc\\whiteboard\\erase.GIF"));
		textButton.setToolTipText("Text: Enter Text Into Chat Field, Drag On Screen");
		textButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		textButton.setPreferredSize(new java.awt.Dimension(25, 25));
		textButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textButtonActionPerformed(evt);
            }
        });

        // The layout goes left to right: user list and view buttons, the client list, screenshot
        // settings, chat, then two columns of tool buttons. Only chatField and chatPane can grow
        // past 232 pixels (maximum Short.MAX_VALUE), so any extra width goes to the chat column.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(sendBoardButton, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(switchViewButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(toggleBoardButton, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                    .add(userList, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(clientScrollPane, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(qualityLabel)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(qualityBox, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                            .add(20, 20, 20)
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(autoResizeBox)
                                .add(autoSendBox))
                            .add(9, 9, 9)))
                    .add(GroupLayout.TRAILING, screenshotButton, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(chatField, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .add(chatPane, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
                .add(13, 13, 13)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(freehandButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(textButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(clearMarkingsButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(clearBackgroundButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The vertical layout has two parallel sequences; screenshotButton, the quality controls
        // and autoSendBox form their own column, which is pinned 23 pixels from the top and 32
        // from the bottom. clientScrollPane has size 0 to Short.MAX_VALUE, so it stretches to the
        // height of its column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(GroupLayout.LEADING, clientScrollPane, 0, 0, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, layout.createSequentialGroup()
                            .add(userList, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(toggleBoardButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                .add(switchViewButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(sendBoardButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(freehandButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                    .add(clearMarkingsButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(clearBackgroundButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                    .add(textButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                            .add(chatPane, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(autoResizeBox)
                            .add(chatField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(12, Short.MAX_VALUE))
            .add(layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(screenshotButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(qualityBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(qualityLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(autoSendBox)
                .add(32, 32, 32))
        );
    }//GEN-END:initComponents

	/**
	 * Like the other drawing tools, it calls removeLink first and then the tool-specific GUI call.
	 */
	private void textButtonActionPerformed(ActionEvent evt) {
		gui.removeLink();
		gui.textButtonPressed();
	}

	/**
	 * Passes the box's new state straight on; this panel stores no copy of it.
	 */
	private void autoResizeBoxActionPerformed(ActionEvent evt) {
		gui.setAutoResizeImage(autoResizeBox.isSelected());
	}


	/**
	 * Captures the top of the screen as the board background while the board is hidden. The
	 * capture height is r.height − this.height − (gui.height − boardPane.height − this.height),
	 * which reduces to r.height − gui.height + boardPane.height. For example, with a 1000-pixel
	 * window bound, a 700-pixel GUI and a 400-pixel board pane, the capture is 700 pixels tall and
	 * runs the full bound width from (0,0).
	 */
	private void screenshotButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_screenshotButtonActionPerformed
		gui.removeLink();
		
		// The Robot constructor can throw AWTException, or HeadlessException with no display; any
		// failure before loadBoard leaves the board as it was.
		try {
			// grab the dimensions of the screen
	        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	        
	        // get rectangle dimensions of the background after taking out the remaining height
	        // of the whiteboard GUI and the chat panel GUI
	        double height = r.getHeight() - this.getHeight() - 
	        	(gui.getHeight()-gui.getBoardPane().getHeight()-this.getHeight());
	        
	        // instantiate robot for the picture
			Robot robot = new Robot();
			
			// take a screenshot and store it
			BufferedImage bi = robot.createScreenCapture(new Rectangle(0,0, (int)r.getWidth(), (int)height));
			// Compresses at the level last chosen in qualityBox: 0.3, 0.5 or 1.0.
			byte[] buff = ImageKit.toByteArray(bi, imageQuality);
			
			// load image into whiteboard
			gui.loadBoard(new ArrayList(), new ImageBackground(buff, (int) r.getWidth(), (int) height), "");
			
			// Auto-send goes through the same path as the Send Board button. It sends nothing when
			// no client is selected or when an MSN contact is selected.
			if(autoSendBox.isSelected())
				sendBoardButtonActionPerformed(new ActionEvent(this, 1, ""));
		}
		
		catch(Exception e) {
			// Errors go only to standard error; the user gets no message and nothing is sent.
			e.printStackTrace();
		}
	}//GEN-LAST:event_screenshotButtonActionPerformed

	/**
	 * Only forwards the click; it does not call removeLink the way the tool buttons do.
	 */
	private void switchViewButtonActionPerformed(java.awt .event.ActionEvent evt) {//GEN-FIRST:event_switchViewButtonActionPerformed
		gui.switchView();
	}//GEN-LAST:event_switchViewButtonActionPerformed

	/**
	 * Shows or hides the board to match the button's selected state, then updates the screenshot
	 * button and the icon to keep the same rule.
	 */
	private void toggleBoardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleBoardButtonActionPerformed
		gui.toggleBoard(toggleBoardButton.isSelected());
		// Enabled exactly when the board is hidden, because the screenshot is loaded as the
		// board's background.
		screenshotButton.setEnabled(toggleBoardButton.isSelected() ? false : true);
		// Minus icon while the board is shown, plus icon while it is hidden.
		if(toggleBoardButton.isSelected()) {
			toggleBoardButton.setIcon(Images.TOGGLE_BUTTON_BOARD_MINUS);
		}
		else {
			toggleBoardButton.setIcon(Images.TOGGLE_BUTTON_BOARD_PLUS);
		}
	}//GEN-LAST:event_toggleBoardButtonActionPerformed

	/**
	 * The event is not used, which lets screenshot auto-send call this method with a dummy
	 * ActionEvent.
	 */
	private void sendBoardButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
	        sendCurrentBoard();
	}
	
	/**
	 * Only changes the quality used for later screenshots. A background already on the board is
	 * not re-encoded.
	 */
	private void qualityBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_qualityBoxActionPerformed

		// The index −1 (no selection) matches no branch and leaves imageQuality as it was.
		if(qualityBox.getSelectedIndex() == 2)
			imageQuality = 0.3f;
		else if(qualityBox.getSelectedIndex() == 1)
			imageQuality = 0.5f;
		else if(qualityBox.getSelectedIndex() == 0)
			imageQuality = 1.0f;
	}//GEN-LAST:event_qualityBoxActionPerformed

	/**
	 * Fires when Enter is pressed in chatField; the text goes to whoever model.getChattingWith
	 * returns at that moment.
	 */
	private void chatFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chatFieldActionPerformed
		client.sendText(chatField.getText(), model.getChattingWith());
		// Clearing after sending also clears the model's shared field document, so the same text
		// is not sent twice.
		chatField.setText("");
	}//GEN-LAST:event_chatFieldActionPerformed

	/**
	 * removeLink runs before each tool change, here and in the clear and text handlers.
	 */
	private void freehandButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_freehandButtonActionPerformed
		gui.removeLink();
		gui.freehandButtonPressed();
	}//GEN-LAST:event_freehandButtonActionPerformed

	/**
	 * Delegates the clearing of drawn shapes; this panel tracks no board state.
	 */
	private void clearMarkingsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearMarkingsButtonActionPerformed
		gui.removeLink();
		gui.clearMarkingsButtonPressed();
	}//GEN-LAST:event_clearMarkingsButtonActionPerformed

	/**
	 * Delegates the clearing of the background; this undoes a loaded screenshot, which is set as
	 * the background.
	 */
	private void clearBackgroundButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearBackgroundButtonActionPerformed
		gui.removeLink();
		gui.clearBackgroundButtonPressed();
	}//GEN-LAST:event_clearBackgroundButtonActionPerformed
	
}
