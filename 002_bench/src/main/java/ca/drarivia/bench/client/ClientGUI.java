/*
 * Builds the undecorated main window of the client: a one-entry list for the local user, a
 * scrolling list of other clients, four action buttons, minimize and close buttons and an ad
 * label, laid out on a panel with an image background. The constructor binds both lists to the
 * list models held by ClientModel and creates the chat, search, personal-information and request
 * windows. It then hands user actions on to the Controller. The explorer and file-transfer windows
 * arrive later through setters. Because the frame has no title bar, mouse press and drag handlers
 * move it, and each move asks the child windows to refresh their location.
 */
package ca.drarivia.bench.client;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.controller.FileTransferGUI;
import ca.drarivia.bench.client.explorer.ExplorerWindow;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.client.popup.PersonalChatWindow;
import ca.drarivia.bench.client.popup.PersonalInformationWindow;
import ca.drarivia.bench.client.popup.RequestWindow;
import ca.drarivia.bench.client.popup.SearchWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ClientGUI extends JFrame {
	
	/**
	 * Target of every button, menu and window handler below; set only by the two-argument
	 * constructor.
	 */
	private Controller controller;
	
	private int m_mousePrevX;//Last registered X-position of mouse
	private int m_mousePrevY;//Last registered Y-position of mouse
	private int m_frameX;//Last registered X-position of the frame
	private int m_frameY;//Last registered Y-position of the frame
	
	// Windows controlled by this GUI
	private PersonalChatWindow chatWindow;
	/**
	 * Set later through setExplorer and null until then, which is why the drag handler checks it;
	 * the mail button and isExplorerVisible expect it to be set.
	 */
	private ExplorerWindow explorerWindow;
	private SearchWindow searchWindow;
	private PersonalInformationWindow personalInformationWindow;
	private RequestWindow requestWindow;
	/**
	 * Set later through setFileTransferGUI and checked for null before the drag handler refreshes
	 * its position.
	 */
	private FileTransferGUI fileTransferGUI;
	
	/**
	 * Supplies the list models, the current chat partners and the local user's status.
	 */
	private ClientModel model;
	
	/** Creates new form ClientGUI */
	public ClientGUI() {
		// Builds the components only: controller, model and child windows stay null on this path.
		initComponents();		
	}
	
	public ClientGUI(Controller controller, ClientModel model) {
		
		// Initialize model and controller and sub components
		this.controller = controller;
		this.model = model;
		// initComponents must run before the list and button calls below, since it creates those
		// components and packs the frame, which also sets the size the centering step reads.
		initComponents();
		
		// Set up sub-windows
		chatWindow = new PersonalChatWindow(this, controller, model);
		searchWindow = new SearchWindow(this, controller, model);
		personalInformationWindow = new PersonalInformationWindow(this, controller);
		requestWindow = new RequestWindow(this, controller);
		
		// Set up main screen components
		model.initUserListWithModels(userList);
		userList.setCellRenderer(new PersonalCellRenderer());
		model.initClientListWithModels(clientList);
		clientList.setCellRenderer(new PersonalCellRenderer());
		// Selection changes in the client list go straight to the controller as
		// ListSelectionListener events.
		clientList.addListSelectionListener(controller);
		adLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		// Set uniform images
		setIconImage(Images.MAIN_ICON_IMAGE);
		mainPanel.setBorder(new ImageBackgroundBorder(
				Images.MAIN_BACKGROUND_IMAGE));
		phoneButton.setIcon(Images.BUTTON_PHONE_ICON);
		mailButton.setIcon(Images.BUTTON_MAIL_ICON);
		switchViewButton.setIcon(Images.BUTTON_FULLSCREEN_ICON);
		addUserButton.setIcon(Images.BUTTON_ADD_ICON);
		minimizeButton.setIcon(Images.BUTTON_MINIMIZE_ICON);
		closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
		
		// Center the window on the screen
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int x = (int) (r.getWidth() / 2d) - (getWidth() / 2);
		int y = (int) (r.getHeight() / 2d) - (getHeight() / 2);
		setLocation(x, y);
		
	}
	
	public void setExplorer(ExplorerWindow explorerWindow) {
		this.explorerWindow = explorerWindow;
	}
	
	public void setFileTransferGUI(FileTransferGUI fileTransferGUI) {
		this.fileTransferGUI = fileTransferGUI;
	}
	
	public void refreshChatText() {
		chatWindow.refreshText();
	}
	
	public boolean isExplorerVisible() {
		return explorerWindow.isVisible();
	}
	
	public boolean viewingPersonalInfo() {
		return personalInformationWindow.isActive();
	}
	
	/**
	 * Clears the open chat only when the removed name is one of the current chat partners in the
	 * model; other removals leave the chat as it is.
	 */
	public void userListRemoval(String removedClientName) {
		if (model.getChattingWith().contains(removedClientName)) {
			chatWindow.clear();
		}
	}
	
	/**
	 * The work is queued on the Swing event dispatch thread, where Swing components are meant to
	 * be changed; clear runs before initialize so the previous conversation is gone before the new
	 * names are loaded.
	 */
	public void spawnChatWindow(final List<String> clientNames) {
		/*
		 * Clear any current chatting window, then pass the request on to
		 * the initialize() method which manages incoming requests.
		 */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chatWindow.clear();
				chatWindow.initialize(clientNames);
			}							
		});
	}
	
	/**
	 * The second argument is true only when the requested status equals the local user's own
	 * status, so the window can tell the user's own entry from another client's.
	 */
	public void spawnPersonalInformationWindow(ClientStatus client) {
		personalInformationWindow.setData(client, client.equals(model.getUserStatus()));
	}
	
	public void spawnSearchWindow(List<ClientStatus> resultSet) {
		searchWindow.receiveSearchResults(resultSet);
	}
	
	public void spawnRequestWindow(List<ClientStatus> clientList) {
		requestWindow.initialize(clientList);
	}
	
	public JList getClientList() {
		return clientList;
	}
	
	/**
	 * Shows or hides the chat, personal-information, request and search windows together with the
	 * frame; the explorer and file-transfer windows are not touched here.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		chatWindow.setVisible(aFlag);
		personalInformationWindow.setVisible(aFlag);
		requestWindow.setVisible(aFlag);
		searchWindow.setVisible(aFlag);
	}
	
	public void setAdIcon(ImageIcon adIcon) {
		adLabel.setIcon(adIcon);
	}

	/**
	 * Returns the list the shared popup menu was last shown on, so a menu action can tell whether
	 * it came from the user list or the client list.
	 */
	public Component getPopupInvoker() {
		return popupMenu.getInvoker();
	}
	
	/**
	 * Creates the components, their listeners and the GroupLayout; every listener just forwards to
	 * a private handler further down, and pack() at the end sizes the frame from the layout.
	 */
	private void initComponents() {
		
		popupMenu = new JPopupMenu();
		clientInfoItem = new JMenuItem();
		removeUserItem = new JMenuItem();
		sendFileItem = new JMenuItem();
		mainPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		clientList = new JList();
		userList = new JList();
		phoneButton = new JButton();
		mailButton = new JButton();
		switchViewButton = new JButton();
		addUserButton = new JButton();
		minimizeButton = new JButton();
		closeButton = new JButton();
		adLabel = new JLabel();
		
		clientInfoItem.setText("Show Personal Information");
		clientInfoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clientInfoItemActionPerformed(evt);
			}
		});
		
		// One popup menu serves both lists; the user-list and client-list handlers remove or add
		// the send-file and remove-user items before showing it.
		popupMenu.add(clientInfoItem);
		
		removeUserItem.setText("Remove User");
		removeUserItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeUserItemActionPerformed(evt);
			}
		});
		
		popupMenu.add(removeUserItem);
		
		sendFileItem.setText("Send File");
		sendFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sendFileItemActionPerformed(evt);
			}
		});
		
		popupMenu.add(sendFileItem);
		
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("ParkBench");
		setResizable(false);
		// With no title bar, the press and drag listeners added next are what lets the user move
		// the window.
		setUndecorated(true);
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent evt) {
				formMouseDragged(evt);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				formMousePressed(evt);
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		
		clientList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				clientListMousePressed(evt);
			}
		});
		
		jScrollPane1.setViewportView(clientList);
		
		userList.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
		userList.setAutoscrolls(false);
		// Fixed 45 by 82 size hints for the user list; the vertical group below still gives it an
		// explicit height of 38.
		userList.setMaximumSize(new Dimension(45, 82));
		userList.setMinimumSize(new Dimension(45, 82));
		userList.setName("userList");
		userList.setPreferredSize(new Dimension(45, 82));
		userList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				userListMousePressed(evt);
			}
		});
		
		phoneButton.setToolTipText("Phone");
		phoneButton.setIconTextGap(0);
		phoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				phoneButtonActionPerformed(evt);
			}
		});
		
		mailButton.setToolTipText("Mailbox");
		mailButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mailButtonActionPerformed(evt);
			}
		});
		
		switchViewButton.setToolTipText("Desktop Mode");
		switchViewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				switchViewButtonActionPerformed(evt);
			}
		});
		
		addUserButton.setToolTipText("Add Users");
		addUserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addUserButtonActionPerformed(evt);
			}
		});
		
		minimizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				minimizeButtonActionPerformed(evt);
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});
		
		adLabel.setBackground(new Color(255, 255, 255));
		adLabel.setForeground(new Color(51, 51, 51));
		
		adLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				adLabelMousePressed(evt);
			}
		});
		
		// Vertically the panel stacks the minimize and close buttons, a 17-pixel gap, the user
		// list (38 high), the client list scroll pane (279), the four action buttons, a
		// stretchable gap of at least 37 and the ad label (52).
		final GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
						mainPanelLayout.createSequentialGroup().addContainerGap().add(
								mainPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING,
										adLabel, 0, 0, Short.MAX_VALUE).add(GroupLayout.LEADING,
												userList, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE).add(GroupLayout.LEADING,
														jScrollPane1, 0, 0, Short.MAX_VALUE).add(GroupLayout.LEADING,
																mainPanelLayout.createSequentialGroup().add(
																		phoneButton, GroupLayout.PREFERRED_SIZE, 40,
																		GroupLayout.PREFERRED_SIZE).addPreferredGap(
																				LayoutStyle.RELATED).add(
																						mailButton, GroupLayout.PREFERRED_SIZE, 36,
																						GroupLayout.PREFERRED_SIZE).addPreferredGap(
																								LayoutStyle.RELATED).add(
																										switchViewButton,
																										GroupLayout.PREFERRED_SIZE, 36,
																										GroupLayout.PREFERRED_SIZE).addPreferredGap(
																												LayoutStyle.RELATED).add(
																														addUserButton,
																														GroupLayout.PREFERRED_SIZE, 36,
																														GroupLayout.PREFERRED_SIZE)).add(
																																mainPanelLayout.createSequentialGroup().add(
																																		minimizeButton,
																																		GroupLayout.PREFERRED_SIZE, 15,
																																		GroupLayout.PREFERRED_SIZE).addPreferredGap(
																																								LayoutStyle.RELATED).add(closeButton,
																																																GroupLayout.PREFERRED_SIZE, 15,
																																																GroupLayout.PREFERRED_SIZE))).add(10,
																																																		10, 10)));
		
		// Links the four action buttons so they share one width, and below one height, taking the
		// largest of their differing 40 and 36 preferred sizes.
		mainPanelLayout.linkSize(new Component[] { addUserButton, mailButton, phoneButton, switchViewButton }, GroupLayout.HORIZONTAL);
		
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
						mainPanelLayout.createSequentialGroup().addContainerGap().add(
								mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(
										minimizeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(
												closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(17,
														17, 17).add(userList, GroupLayout.PREFERRED_SIZE,
																38, GroupLayout.PREFERRED_SIZE).addPreferredGap(
																		LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE,
																				279, GroupLayout.PREFERRED_SIZE).addPreferredGap(
																						LayoutStyle.RELATED).add(
																								mainPanelLayout.createParallelGroup(
																										GroupLayout.BASELINE).add(phoneButton,
																												GroupLayout.PREFERRED_SIZE, 31,
																												GroupLayout.PREFERRED_SIZE).add(
																														mailButton, GroupLayout.PREFERRED_SIZE,
																														29, GroupLayout.PREFERRED_SIZE).add(
																																switchViewButton,
																																GroupLayout.PREFERRED_SIZE, 29,
																																GroupLayout.PREFERRED_SIZE).add(
																																		addUserButton,
																																		GroupLayout.PREFERRED_SIZE, 29,
																																		GroupLayout.PREFERRED_SIZE)).addPreferredGap(
																																				LayoutStyle.RELATED, 37,
																																				Short.MAX_VALUE).add(adLabel, GroupLayout.PREFERRED_SIZE,
																																						52, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		
		mainPanelLayout.linkSize(new Component[] { addUserButton, mailButton, phoneButton, switchViewButton }, GroupLayout.VERTICAL);
		
		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(
						mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING).add(
						mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		pack();
		
	}
	
	/**
	 * Closing the window and pressing the close button both end in controller.terminateAll.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {

		controller.terminateAll();
		
	}
	
	private void sendFileItemActionPerformed(ActionEvent evt) {

		controller.fileButtonPressed();
		
	}
	
	private void adLabelMousePressed(java.awt.event.MouseEvent evt) {

		controller.adClicked();
		
	}
	
	private void closeButtonActionPerformed(ActionEvent evt) {

		controller.terminateAll();
		
	}
	
	/**
	 * With a tray icon the frame and, through the setVisible override, its child windows are
	 * hidden; otherwise the frame is only iconified.
	 */
	private void minimizeButtonActionPerformed(ActionEvent evt) {

		if (controller.trayIconEnabled()) {
			setVisible(false);
		}
		else {
			setExtendedState(Frame.ICONIFIED);
		}
		
	}
	
	private void addUserButtonActionPerformed(ActionEvent evt) {

		// Each press flips the search window between active and inactive.
		searchWindow.setActive(!searchWindow.isActive());
		
	}
	
	private void switchViewButtonActionPerformed(ActionEvent evt) {

		controller.switchViewButtonPressed();
		
	}
	
	private void mailButtonActionPerformed(ActionEvent evt) {

		// Each press flips the explorer window between active and inactive; setExplorer must have
		// been called first.
		explorerWindow.setActive(!explorerWindow.isActive());
	}
	
	private void removeUserItemActionPerformed(ActionEvent evt) {	//Called when the user presses the "Remove User" option in the client list JPopupMenu

		controller.removeUserButtonPressed();
		
	}
	
	private void phoneButtonActionPerformed(ActionEvent evt) {

		controller.phoneButtonPressed();
		
	}
	
	private void userListMousePressed(java.awt.event.MouseEvent evt) {

		// Shows the menu only for a right-click on the selected row; locationToIndex returns the
		// nearest row, so a click in empty space below the last row counts as that row.
		if (SwingUtilities.isRightMouseButton(evt)	//If the action was a right-click,
				&& userList.isSelectionEmpty() == false	//There's something in the list that's selected
				&& userList.locationToIndex(evt.getPoint()) ==		//The right-click was over the selected item
					userList.getSelectedIndex())
		{//Configure and spawn the user menu and manage the action internally from this point on

			// The user list holds only the local user, so the menu keeps just the information
			// item; removing items that are not present leaves the menu unchanged.
			popupMenu.remove(sendFileItem);
			popupMenu.remove(removeUserItem);
			popupMenu.show(userList, evt.getX(), evt.getY());
		}
		
	}
	
	private void clientInfoItemActionPerformed(ActionEvent evt) {

		controller.clientInfoButtonPressed();
		
	}
	
	private void formMousePressed(java.awt.event.MouseEvent evt) {
		
		// The press point is stored relative to the frame, and the stored frame position is reset
		// to 0,0 so the first drag event is not taken as already applied.
		m_mousePrevX = evt.getX();
		m_mousePrevY = evt.getY();
		m_frameX = 0;
		m_frameY = 0;
		
	}
	
	private void formMouseDragged(java.awt.event.MouseEvent evt) {
		
		// Event coordinates are relative to the frame, so the pointer's offset from the press
		// point is how far the frame must move. Example: press at (50,20), frame at (100,100),
		// drag reported at (60,25): move is (10,5) and the frame goes to (110,105), which puts the
		// pointer back at (50,20) inside it.
		int x = evt.getX();
		int y = evt.getY();
		int windowX = getX();
		int windowY = getY();
		
		int moveX = x - m_mousePrevX;
		int moveY = y - m_mousePrevY;
		
		if (moveX == 0 && moveY == 0)
			return ;
		
		// Both expressions reduce to the old values, so the press point stays the reference for
		// the whole drag.
		m_mousePrevX = x - moveX;
		m_mousePrevY = y - moveY;
		
		// If the frame already sits where the last move put it, the stored position is cleared and
		// this event moves nothing; the following event moves the frame again, since the cleared
		// position no longer matches the frame's location.
		if (m_frameX == windowX && m_frameY == windowY)
		{
			m_frameX = 0;
			m_frameY = 0;
			
			return ;
		}
		
		int newFrameX = windowX + moveX;
		int newFrameY = windowY + moveY;
		
		m_frameX = newFrameX;
		m_frameY = newFrameY;
		
		setLocation( newFrameX, newFrameY );
		// Each child window repositions itself after the frame moves; the explorer and
		// file-transfer windows only once they have been set.
		chatWindow.refreshLocation();
		searchWindow.refreshLocation();
		personalInformationWindow.refreshLocation();
		requestWindow.refreshLocation();
		
		if( explorerWindow != null )
		{
			explorerWindow.refreshLocation();
		}
		
		if( fileTransferGUI != null )
		{
			fileTransferGUI.refreshLocation();
		}
	}
	
	private void clientListMousePressed(java.awt.event.MouseEvent evt) {

		if (SwingUtilities.isRightMouseButton(evt)	//If the action was a right-click,
				&& clientList.isSelectionEmpty() == false	//There's something in the list that's selected
				&& clientList.locationToIndex(evt.getPoint()) ==		//The right-click was over the selected item
					clientList.getSelectedIndex())
		{
			// Puts the send-file and remove-user items back after the information item; adding a
			// component already in the menu moves it rather than duplicating it. The menu then
			// opens at the click point.
			popupMenu.add(sendFileItem);
			popupMenu.add(removeUserItem);
			popupMenu.show(clientList, evt.getX(), evt.getY());
		}
		
	}
	/**
	 * Components created in initComponents; clientList is also handed out through getClientList.
	 */
	private JLabel adLabel;
	private JButton addUserButton;
	private JMenuItem clientInfoItem;
	private JList clientList;
	private JButton closeButton;
	private JScrollPane jScrollPane1;
	private JButton mailButton;
	private JPanel mainPanel;
	private JButton minimizeButton;
	private JButton phoneButton;
	private JPopupMenu popupMenu;
	private JMenuItem removeUserItem;
	private JMenuItem sendFileItem;
	private JButton switchViewButton;
	private JList userList;
	
}
