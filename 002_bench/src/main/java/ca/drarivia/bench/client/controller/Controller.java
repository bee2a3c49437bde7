package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.ErrorEmailer;
import ca.drarivia.bench.ImageKit;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.PersonalBoardGUI;
import ca.drarivia.bench.client.SystemTrayIcon;
import ca.drarivia.bench.client.controller.connection.ServerConnection;
import ca.drarivia.bench.client.explorer.ExplorerController;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.client.popup.ServerInformationWindow;
import ca.drarivia.bench.messages.AdMessage;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.ConnectionMessage;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.PhoneMessage;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.Storable;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.whiteboard.BoardModel;

import com.Ostermiller.util.Browser;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * Main client Controller.
 */
public class Controller implements Terminator, ListSelectionListener {
	private ClientModel model;
	private ArrayList   additionalChatNames;
	private ClientGUI   gui;
	private PersonalBoardGUI boardGUI;
	private SystemTrayIcon   trayIcon;
	private ServerConnection connection;
	private MSNHandler 		   msnHandler;
	private FileTransferController fileTransferController;
	private ExplorerController 	   explorer;
	private PhoneClient         phoneClient;
	private IncomingMessageFilter incomingFilter;
	private ErrorEmailer emailer;
	private boolean ignoreIndexSelection;
	
	/**
	 * Default Controller constructor.  Builds essential data structures.
	 */
	public Controller() {
		// Construction order follows the constructor arguments: the GUIs need the model, the tray
		// icon needs both GUIs, and the filter needs the tray icon.
		Images.loadAllImages();
		model   = new ClientModel();
		additionalChatNames = new ArrayList();
		gui  	= new ClientGUI(this,model);
		boardGUI = new PersonalBoardGUI(this,model);
		trayIcon = new SystemTrayIcon(this,gui,boardGUI);
		connection             = new ServerConnection(this);
		msnHandler 		       = new MSNHandler(this);
		fileTransferController = new FileTransferController(this,gui,model);
		explorer 		       = new ExplorerController(this,model,gui);
		incomingFilter         = new IncomingMessageFilter(this,trayIcon,model);
		emailer = new ErrorEmailer();
		ignoreIndexSelection = false;
		trayIcon.initialize();
		emailer.start();
		initializeBrowserLauncher();
		gui.setVisible(true);
		// nextInt(8000) yields 0 to 7999, so initPort is 1025 to 9024 and the second port
		// initPort+2 is 1027 to 9026.
		int initPort = new Random().nextInt(8000) + 1025;
		phoneClient = new PhoneClient(this,model,initPort,initPort+2);
		// Incoming messages can be handled from this point on, on the connection thread.
		new Thread(connection).start();
	}
	
	/**
	 * Initialize the browser launching kit. 
	 */
	private void initializeBrowserLauncher() {
		try {
			Browser.init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Launch external web browser.
	 * 
	 * @param hyperLink
	 */
	public void launchWebSite(String hyperLink) {
		try {
			Browser.displayURL(hyperLink);
		}
		catch (IOException ioe) {
			System.out.println("Error launching website " + hyperLink + ".");
		}
	}
	
	/**
	 * Returns the client's name.
	 * 
	 * @return	The userID
	 */
	public String getUserName() {
		return model.getUserName();
	}
	
	/**
	 * Sends a message to the server using the current ClientConnection.
	 * If a Storable object is passed, it is sent via e-mail.
	 * Only ProfileMessage, UserList, FileMessage, PhoneMessage, and SearchMessage
	 * can be passed as non-storable messages to the server.
	 * 
	 * @param message	The non-storable object to send
	 */
	public void sendMessage(Object message) {
		// A null message is not Storable or any listed type, so it reaches the else branch and
		// getClass throws a NullPointerException. ChatMessage is not accepted here; sendText sends
		// it on the connection directly.
		if (message instanceof Storable) { //send via e-mail if possible
			connection.sendMail((Storable)message);
		}
		else {
			if (message instanceof ProfileMessage || 
				message  instanceof UserListMessage ||
				message  instanceof FileMessage     ||
				message  instanceof PhoneMessage    ||
				message instanceof SearchMessage) {
				connection.sendMessage(message);
			}
			else {
				throw new RuntimeException("Cannot send message: " + message.getClass().getName());
			}
		}
	}

	/**
	 * Main method for making sense of an incoming message from the server. Routes
	 * the message to the appropriate receiving method.
	 * 
	 * @param message	The incoming message to sort
	 */
	public synchronized void handleIncomingMessage(Object message) {
		// Synchronized so messages from the connection thread are handled one at a time. Every
		// message passes the filter first; types not listed below are dropped after filtering.
		try {
			incomingFilter.filter(message);
			if (message instanceof ChatMessage)
				receiveChatMessage((ChatMessage)message);
			else if (message instanceof ConnectionMessage)
				receiveConnectionMessage((ConnectionMessage)message);
			else if (message instanceof ProfileMessage)
				receiveProfileMessage((ProfileMessage)message);
			else if (message instanceof SearchMessage)
				receiveSearchMessage((SearchMessage)message);
			else if (message instanceof UserListMessage)
				receiveUserListMessage((UserListMessage)message);
			else if (message instanceof BoardMessage)
				receiveBoardMessage((BoardMessage)message);
			else if (message instanceof FileMessage)
				fileTransferController.receiveMessage((FileMessage)message);
			else if (message instanceof LetterMessage)
				explorer.receiveStorableMessage((LetterMessage)message);
			else if (message instanceof AdMessage)
				receiveAdMessage((AdMessage)message);
			else if (message instanceof PhoneMessage) 
				phoneClient.receivePhoneMessage((PhoneMessage)message);
		}
		catch (Exception e) {
			e.printStackTrace();
			emailer.scheduleErrorEmail("(ParkBench Client) Error Handling Server Event",e);
		}
	}
	
	/**
	 * Receive a BoardMessage from the server.
	 * 
	 * @param message
	 */
	public void receiveBoardMessage(BoardMessage message) {
		// Both branches can run: a message with an empty hyperlink is stored in the explorer, and
		// any message that is not offline also loads into the full screen board.
		if (message.getHyperLink().equals(""))
			explorer.receiveStorableMessage(message);
		if (!message.offline())
			boardGUI.loadBoard(Arrays.asList(message.getShapeList()),message.getBackground(),message.getHyperLink());
	}
	
	/**
	 * Sends either the contents of the preview model to the fullscreen model 
	 * (if toFullScreen is true), or vice-versa.
	 * 
	 * @param toFullScreen
	 */
	public void boardSync(boolean toFullScreen) {
		if (toFullScreen) {
			BoardModel bm = explorer.getBoardModel();
			boardGUI.loadBoard(bm.getShapeList(), bm.getBackground(),"");
		}
		else {
			BoardModel bm = boardGUI.getBoardModel();
			explorer.loadBoardToPreview(bm.getShapeList(), bm.getBackground());
		}
	}
	
	/**
	 * Sends a new ChatMessage with the passed text and specified client
	 * recipients.  Message goes to all selected recipients.
	 * 
	 * @param text	The chat text to send
	 * @param recipients	The List of client names to send the text to
	 */
	public void sendText(String text, List recipients) {
		// Empty text or no recipients sends nothing.
		if (!text.equals("") && !recipients.isEmpty()) {
			ClientStatus firstStatus = model.getClientStatus((String)recipients.get(0));
			// Only a lone MSN recipient goes through the MSN handler; any group, even one holding
			// MSN contacts, goes to the server.
			if (recipients.size() == 1 && isAnMsnContact(firstStatus)) {
				msnHandler.sendText(firstStatus.getEmail(),text);
				// The text is not sent to the server on this path, so it is fed through
				// receiveChatMessage to show it in the local chat.
				receiveChatMessage(new ChatMessage(model.getUserName(),new String[] {firstStatus.getUserName()},text));
			} //message went to one msn contact
			else { //message went to multiple msn contacts or parkbench user(s)
				connection.sendMessage(new ChatMessage(model.getUserName(),
						(String[])recipients.toArray(new String[recipients.size()]),text));
			}
		}
	}

	/**
	 * Receives a new ChatMessage sent from a client.
	 * 
	 * @param cm	The ChatMessage received
	 */
	public void receiveChatMessage(final ChatMessage cm) {
		//handled on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				//see if we need to update any unviewed message settings for the userList
				ArrayList<String> messageRecipients = new ArrayList<String>(Arrays.asList(cm.getRecipientNames()));
				String senderName = cm.getSenderName();
				// The waiting flag is raised only when already chatting with others, this client
				// is a recipient, and the sender is not in the current chat.
				if (!model.getChattingWith().isEmpty() &&
					messageRecipients.contains(model.getUserName()) &&	
					!model.getChattingWith().contains(senderName)) { //both parties weren't already chatting
					model.getClientStatus(cm.getSenderName()).setMessageWaiting(true);
					sortClientList(); //show change in userList
				} //sender initiated chat
				if (!senderName.equals(model.getUserName())) { //client received message from another sender
					// The recipient list is written from the sender's side; at the receiver, self
					// is swapped for the sender so the conversation key names the other parties.
					// E.g. A sends to [B, C]; at B the key becomes [C, A].
					messageRecipients.remove(model.getUserName());
					messageRecipients.add(senderName);
				} //send message to chatWindow too
				// The list selection follows the message only when no chat is open, or a group is
				// involved on either side.
				if (model.getChattingWith().isEmpty() || //not already chatting with someone
						messageRecipients.size() > 1 || //received group chat
						model.getChattingWith().size() > 1) { //already chatting in a group
					setSelectedClients(messageRecipients); //show changes on main client list
				} //select matching users in client list
				model.getConversationWith(messageRecipients).append(cm.getSenderName()+": "+cm.getMessage()+"\n");
				gui.refreshChatText();
			} //analyzes incoming chatmessage
		});
	}

	/**
	 * Spawns a new chat window with the passed recipients, if possible.  Avoids
	 * spawning duplicate chat windows for each distinct set of users as well.
	 * 
	 * @param clientNames	The List of usernames of people to open a chat window with
	 */
	public void popupChatWindow(List clientNames) {
		// List.equals compares in order, so the same people in another order count as a different
		// chat and spawn a window.
		if (!clientNames.isEmpty() && !model.getChattingWith().equals(clientNames)) {
			gui.spawnChatWindow(clientNames);
			Iterator i = clientNames.iterator();
			while (i.hasNext()) { //removed all messageWaiting flags for those people
				ClientStatus nextClientStatus = model.getClientStatus((String)i.next());
				if (nextClientStatus != null && !nextClientStatus.equals(model.getUserStatus())) {
					nextClientStatus.setMessageWaiting(false);
				} //set message waiting flag for sender as false
			} //remove 'messageWaiting' flags for the recipients that now are seen (assumed)
		} //request to open chat window from client list
	}

	/**
	 * Sets the chat recipients in the main client list based on the parameter clientNames.
	 * 
	 * @param clientNames	The List of client usernames to select in the client list
	 */
	private void setSelectedClients(List clientNames)   {
		Iterator i = clientNames.iterator();
		int count = 0;
		int[] indicesToSelect = new int[clientNames.size()];
		DefaultListModel listModel = (DefaultListModel)gui.getClientList().getModel();
		while (i.hasNext()) {
			String nextName = (String)i.next();
			ClientStatus nextClientStatus = model.getClientStatus(nextName);
			if (nextClientStatus != null) { //parkbench user
				indicesToSelect[count] = listModel.indexOf(nextClientStatus);
				count++;
			}
			else { //no ParkBench user matching that name found
				additionalChatNames.add(nextName);
			} //save the msn contacts until user decides to pop up a chat window
		} //cycle thru'
		// setSelectedIndices fires valueChanged once per change, so the flag keeps those events
		// from opening a chat window; the single explicit valueChanged(null) below then opens it
		// once, with the collected MSN names included.
		ignoreIndexSelection = true; //don't pop up chat window quite yet
		// Only the first count slots were filled, so the array is trimmed to them; untouched slots
		// hold 0 and would select the first list entry. E.g. names [A, x, B] where x is not a
		// ParkBench user gives count 2, so only two indices are passed.
		gui.getClientList().setSelectedIndices(Arrays.copyOf(indicesToSelect, count));
		ignoreIndexSelection = false; 
		valueChanged(null);
	}

	/**
	 * Handle a new client selection event.
	 * 
	 * @param e The ListSelectionEvent received
	 */
	public void valueChanged(ListSelectionEvent e) {
		// A null event marks the call made by setSelectedClients, which has no adjusting state to
		// check.
		if ((e == null || !e.getValueIsAdjusting()) && !ignoreIndexSelection &&
			!gui.isExplorerVisible()) { //otherwise chat window will be popped up right over the explorer
			Object[] selectedStatus = gui.getClientList().getSelectedValues();
			List namesToChatWith = new ArrayList();
			for (Object cs : selectedStatus) {
				// A selected MSN contact among several means a group chat MSN cannot carry, so the
				// selection is reduced to that contact; that fires valueChanged again with a
				// single selection, and this pass stops here.
				if (isAnMsnContact((ClientStatus)cs) && selectedStatus.length > 1) {
					// setSelectedValue does nothing when cs is already the first selected value
					gui.getClientList().clearSelection();
					gui.getClientList().setSelectedValue(cs,true);
					return;					
				} //MSN group chat not supported
				namesToChatWith.add(((ClientStatus)cs).getUserName());
			} //cycle thru and make sure chat participants are appropriate
			namesToChatWith.addAll(additionalChatNames); //account for msn contacts when building chat window
			// The extra names apply to one chat window only and must not carry into the next
			// selection.
			additionalChatNames.clear();
			popupChatWindow(namesToChatWith);
		} //if user selection changed  
	}
	
	/**
	 * Sort the contacts list.
	 */
	public void sortClientList() {
		// Clearing and restoring the selection below would otherwise fire valueChanged and pop up
		// chat windows.
		ignoreIndexSelection = true;
		JList clientList = gui.getClientList();
		Object[] selectedValues = clientList.getSelectedValues(); //save current selection
		// The selection is cleared before the model is replaced because stored indices would point
		// at different users once the order changes.
		clientList.setSelectedIndex(-1); //clear the selection while sorting
		//now, safely sort the list model
		Object[] modelArray = ((DefaultListModel)clientList.getModel()).toArray();
		// Arrays.sort on Object[] uses the entries' natural ordering, so every entry must be
		// Comparable or a ClassCastException is thrown.
		Arrays.sort(modelArray);
		model.receiveClientModel(Arrays.asList(modelArray));
		// The selection is restored by value, not index, since sorting moves users to new
		// positions.
		for (Object cs : selectedValues)
			clientList.setSelectedValue(cs,false);
		gui.getClientList().paintImmediately( new Rectangle(gui.getClientList().getSize())); 
		//ensure list is repainted so newly sorted users are visible
		ignoreIndexSelection = false;
	}
	
	/**
	 * Returns the currently selected ParkBench contacts.
	 * 
	 * @return	A String[] of currently selected ParkBench contacts
	 */
	public String[] getSelectedParkBenchNames() {
		ArrayList selectedNames = new ArrayList();
		Object[] selectedValues = gui.getClientList().getSelectedValues();
		for (Object cs : selectedValues) {
			if (((ClientStatus)cs).getID() != -1) { //message recipient is a parkbench contact
				selectedNames.add(((ClientStatus)cs).getUserName());
			} //don't get MSN contacts
		}
		return (String[])selectedNames.toArray(new String[selectedNames.size()]);
	}

	/**
	 * Receive a ConnectionMessage, mark the selected ClientStatus in the 
	 * ClientModel appropriately.
	 * 
	 * @param message The ConnectionMessage received
	 */
	public void receiveConnectionMessage(final ConnectionMessage message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ClientStatus connectionStatus = model.getClientStatus(message.getClientName());
				if (connectionStatus != null && !connectionStatus.equals(model.getUserStatus())) {
					if (message.getType() == ConnectionMessage.JOIN) {
						connectionStatus.connect();
					}
					else if (message.getType() == ConnectionMessage.LEAVE) {
						connectionStatus.disconnect();
					}
					sortClientList();
				}
			} //queue up on the event dispatcher thread for thread-safe execution
		});
	}
	
	/**
	 * Receives a ProfileMessage for the personal ClientStatus or a client status.
	 * Changes the ClientStatus matching the received profile.
	 * 
	 * @param message	The ProfileMessage received
	 */
	public void receiveProfileMessage(final ProfileMessage message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ClientStatus remoteStatus = message.getProfile();
				ClientStatus localStatus  = model.getClientStatus(remoteStatus.getUserName());
				if (localStatus != null) { //otherwise received profile for someone that's not online
					localStatus.storeProfile(remoteStatus.getUserName(), remoteStatus.getEmail(), remoteStatus.getScreenName(),
							remoteStatus.getFirstName(), remoteStatus.getLastName(), remoteStatus.getCity(), remoteStatus.getCountry(), remoteStatus.getState(), 
							remoteStatus.getAddress(), remoteStatus.getPhone(), remoteStatus.getComments(), remoteStatus.isVerified(), 
							remoteStatus.getPostalCode(), remoteStatus.getID(), remoteStatus.getPoBoxNum());
					sortClientList();
				}
			}
		});
	}

	/**
	 * Receives a SearchMessage from a client.  Spawns a search window with matches.
	 * 
	 * @param se The SearchMessage sent from the client.
	 */
	private void receiveSearchMessage(SearchMessage se) {
		gui.spawnSearchWindow(Arrays.asList(se.getClientStatus()));
	}

	/**
	 * Receives a UserListMessage.  Calls the correct handler method based on the type
	 * of UserListMessage.
	 * 
	 * @param message
	 */
	private void receiveUserListMessage(final UserListMessage message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The type codes route to separate handlers; both add responses go to the join
				// response handler, which tells them apart.
				if (message.getType() == UserListMessage.SERVER_ADD)
					addUsersToList(Arrays.asList(message.getClientList()));
				else if (message.getType() == UserListMessage.SERVER_ADD_REQUEST)
					receiveJoinListRequest(message);
				else if (message.getType() == UserListMessage.SERVER_ADD_RESPONSE_NO ||
						message.getType() == UserListMessage.SERVER_ADD_RESPONSE_YES)
					receiveJoinListResponse(message);
				else if (message.getType() == UserListMessage.SERVER_REMOVE)
					removeUsersFromList(Arrays.asList(message.getClientList()));
				else if (message.getType() == UserListMessage.INITIAL_USER_LIST)
					receiveInitialUserList(new ArrayList(Arrays.asList(message.getClientList())));
			}
		});
	}
	
	/**
	 * Receive a join request UserListMessage.
	 * 
	 * @param message
	 */
	public void receiveJoinListRequest(UserListMessage message) {
		gui.spawnRequestWindow(Arrays.asList(message.getClientList()));
	}
	
	/**
	 * Receive a join response UserListMessage.
	 * 
	 * @param message
	 */
	public void receiveJoinListResponse(UserListMessage message) {
		// Any type other than SERVER_ADD_RESPONSE_YES is reported as denied.
		boolean response = (message.getType() == UserListMessage.SERVER_ADD_RESPONSE_YES);
		List clientList = Arrays.asList(message.getClientList());
		String title = "Userlist Request Has Been ";
		String m = "";
		if (response) {
			addUsersToList(clientList);
			title += "Accepted By:";
		}
		else {
			title += "Denied By:";
		}
		Iterator i = clientList.iterator();
		while (i.hasNext()) {
			ClientStatus cs = (ClientStatus)i.next();
			m += cs.getUserName() + "\n";
		}
		final String fM = m;
		final String fTitle = title;
		// This runs on the event thread already; invokeLater shows the window after the current
		// event finishes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ServerInformationWindow(gui,Controller.this,false,fTitle,fM,"","").setActive(true);		
			}
		});
	}

	/**
	 * Adds the users in usersToAdd to the client list if they're not already
	 * on the list.
	 * 
	 * @param usersToAdd List of new users to add to list
	 */
	public void addUsersToList(List usersToAdd) {
		Iterator i = usersToAdd.iterator();
		while (i.hasNext()) {
			ClientStatus nextStatus = (ClientStatus)i.next();
			if (!model.clientModelContains(nextStatus))  {
				model.addToClientModel(nextStatus);
			} //only add new clients
		} //add each client in the returned userList to client list
		sortClientList();
	}
	
	/**
	 * Removes the ClientStatus found in usersToRemove from the user list.
	 * 
	 * @param usersToRemove List of users to remove from list
	 */
	public void removeUsersFromList(List<ClientStatus> usersToRemove) {
		for (ClientStatus cs : usersToRemove) {
			model.removeFromClientModel(cs);
			gui.userListRemoval(cs.getUserName());
		}
		sortClientList();
	}
	
	/**
	 * Loads the client model as sent from the server.
	 * 
	 * @param list The new client model 
	 */
	public void receiveInitialUserList(List list) {
		for (Object cs : list) {
			ClientStatus nextStatus = (ClientStatus)cs;
			if (nextStatus.getUserName().equals(model.getUserName())) {
				model.receiveUserModel(nextStatus);
			}
		}
		// The user's own status goes to the user model and must not stay in the client list. The
		// list must be mutable; the caller wraps it in a new ArrayList because a list from
		// Arrays.asList is fixed size and remove would throw.
		list.remove(model.getUserStatus());
		model.receiveClientModel(list);
		sortClientList();
	}
	
	/**
	 * Handles a personal remove client button press.
	 */
	public void removeUserButtonPressed() {
		ClientStatus selectedClient = (ClientStatus)gui.getClientList().getSelectedValue();
		if (selectedClient != null) {
			int result = JOptionPane.showConfirmDialog(gui,"Are you sure you wish to remove " + selectedClient.getScreenName() + " from your user list?",
					"Confirm Removal",JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) { //yes/ok
				// Only the first selected user is sent in the removal request; the local list is
				// not changed here.
				connection.sendMessage(new UserListMessage(UserListMessage.CLIENT_REMOVE,new int[] {selectedClient.getID()}));
			}
		}
	}

	/**
	 * Handles a send file button press.
	 */
	public void fileButtonPressed() {
		if (!msnContactSelected()) {
			ArrayList selectedConnectedClients = new ArrayList();
			Object[] selectedClients = gui.getClientList().getSelectedValues();
			for (Object selectedClient : selectedClients) {
				// Only connected users are collected; the transfer GUI is shown even when none
				// are, but a send starts only if someone is selected and no file is already being
				// sent.
				if (((ClientStatus)selectedClient).isConnected()) { //get parkbench connected users only
					selectedConnectedClients.add(((ClientStatus)selectedClient).getUserName());
				}
			}
			fileTransferController.setGUIActive(true);
			if (!selectedConnectedClients.isEmpty() && !fileTransferController.sendingFile()) 
				fileTransferController.initializeSend(selectedConnectedClients);
		}
	}
	
	/**
	 * Handles a placing a call button press.
	 */
	public void phoneButtonPressed() {
		// While on a call the button ends it; otherwise a call goes to the first selected user,
		// and msnContactSelected checks only that user.
		if (model.getUserStatus().onACall()) { //end the current call
			connection.sendMessage(new PhoneMessage(PhoneMessage.HANGUP_CALL,model.getUserName(),
					model.getUserStatus().getOnACallWith()));
		}
		else if (gui.getClientList().getSelectedIndex() != -1 && !msnContactSelected()) { //place a call
			String recipientName = ((ClientStatus)gui.getClientList().getSelectedValue()).getUserName();
			connection.sendMessage(new PhoneMessage(PhoneMessage.CALL,model.getUserName(),recipientName));
			playSound(ClientModel.PHONE_SOUND);
		}
	}
	
	/**
	 * Handles a personal information button being pressed.
	 */
	public void clientInfoButtonPressed() {
		if (gui.getPopupInvoker() == gui.getClientList()) // they clicked from custom popup menu launched by right click
			gui.spawnPersonalInformationWindow((ClientStatus)gui.getClientList().getSelectedValue());
		else
			gui.spawnPersonalInformationWindow(model.getUserStatus());
	}
	
	/**
	 * Sets the date for the received FileStorable, and sends it to the explorer
	 * for saving and storage.
	 * 
	 * @param file
	 */
	public void receiveStorableFile(FileStorable file) {
		file.setDate(ClientModel.getFormattedViewDate());
		explorer.receiveStorableMessage(file);
	}
	
	/**
	 * Receive an AdMessage.
	 * 
	 * @param ae
	 */
	public void receiveAdMessage(AdMessage ae) {
		gui.setAdIcon(new ImageIcon(ImageKit.read(ae.getImageBytes())));
		model.setAdHyperLink(ae.getHyperLink());
	}
	
	/**
	 * Respond to an advertisement click.
	 */
	public void adClicked() {
		launchWebSite(model.getAdHyperLink());
	}
	
	/**
	 * Returns the main client GUI JFrame.
	 * 
	 * @return	The main client JFrame
	 */
	public JFrame getFrame() {
		return gui;
	}
	
	/**
	 * Sets the user name and initializes the explorer data.
	 * 
	 * @param userName	The user name (unique ID)
	 */
	public void setUserName(String userName) {
		model.setUserName(userName);
		explorer.initializeData();
	}
	
	/**
	 * Initializes the MSN handler.
	 * 
	 * @param userName	The user name
	 * @param password	The user password
	 */
	public void msnSignIn(String userName, String password) {
		msnHandler.init(userName, password);
	}
	
	/**
	 * Returns true if an MSN contact is currently selected.
	 * 
	 * @return	Whether the client selection is an MSN contact
	 */
	public boolean msnContactSelected() {
		ClientStatus selectedClient = (ClientStatus)gui.getClientList().getSelectedValue();
		return (selectedClient != null && isAnMsnContact(selectedClient));
	}	
	
	/**
	 * Returns true if the passed ClientStatus is an MSN contact.
	 * 
	 * @param clientStatus	The ClientStatus to evaluate
	 * @return	True if this is an MSN contact
	 */
	public boolean isAnMsnContact(ClientStatus clientStatus) {
		return (clientStatus != null && clientStatus.getID() == -1);
	}
	
	/**
	 * Swaps views between the main client GUI and the full screen whiteboard GUI.
	 */
	public void switchViewButtonPressed() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				gui.setVisible(!gui.isVisible());
				boardGUI.setVisible(!boardGUI.isVisible());
				// If both windows were visible, the toggle hides both, so the main GUI is shown
				// again.
				if (!gui.isVisible() && !boardGUI.isVisible()) {
					gui.setVisible(true);
				}
			}
		});
	}
	
	/**
	 * Plays a sound file, if possible.  If the user isn't in the client UI,
	 * plays a generic bell notification.
	 * 
	 * @param soundPath
	 */
	public void playSound(String soundPath) {
		try {
			// When neither window is visible, a generic bell plays in place of the requested
			// sound.
			if (gui.isVisible() || boardGUI.isVisible()) {
				AudioPlayer.player.start(new AudioStream(getClass().getClassLoader().getResourceAsStream(soundPath)));
			}
			else {
				AudioPlayer.player.start(new AudioStream(getClass().getClassLoader().getResourceAsStream(ClientModel.TRAY_EVENT_SOUND)));
			}
		}
		catch (IOException ioe) {
			System.out.println("(Controller) Error playing sound: " + soundPath);
		}
	}
	
	/**
	 * Ensures the main client GUI is visible.
	 */
	public void ensureMainGUIActive() {
		if (boardGUI.isVisible())
			switchViewButtonPressed();
	}

	/**
	 * Terminate the ParkBench program.
	 */
	public void terminateAll() {
		// The tray icon is removed first, since nothing runs after System.exit.
		trayIcon.terminate();
		System.exit(0);
	}
	
	/**
	 * Returns whether the system tray icon is enabled.
	 * 
	 * @return	True if the SystemTrayIcon is enabled
	 */
	public boolean trayIconEnabled() {
		return trayIcon.enabled();
	}

	/**
	 * ParkBench client startup point.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Construction builds Swing components, so it runs on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Controller();
			}
		});
	}
}
