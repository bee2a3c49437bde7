package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.SystemTrayIcon;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.PhoneMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.UserListMessage;

/**
 * This class handles the logic for filtering all messages that are received in the client.
 * The appropriate notifications will be made for each type of message. These are:
 * <ul><li>Toggle the flash state of the tray icon.</li>
 * <li>Play audio.</li>
 * <li>Ensure that the main bench window is the focus.</li></ul>
 */
public class IncomingMessageFilter
{
    private ClientModel model;
    private SystemTrayIcon trayIcon;
    private Controller controller;

    /**
     * Builds the filter for the incoming messages.
     * @param clientController the main client controller for propagating specific filter code
     * @param systemTray the member that controls the flash state of the tray
     * @param model the member containing all the client information
     */
    public IncomingMessageFilter(Controller clientController, SystemTrayIcon systemTray, ClientModel model)
    {
        this.controller = clientController;
        this.trayIcon = systemTray;
        this.model = model;
    }

    /**
     * Performs the necessary filtering for the message that was received.
     * The client will appropriately flash the tray icon (if its supported), ensure
     * the main bench window is visible, and play audio.
     * @param message the received message
     */
    public void filter(Object message)
    {
        // Each pass runs on its own, so one message can flash the tray, play a sound and raise the
        // window. A null or unrecognised message matches no branch in any pass and does nothing.
        filterMessageForTray(message);
        filterMessageForSound(message);
        filterMessageForView(message);
    }

    /**
     * flash the system tray icon appropriately based on the message
     * @param message the received message
     */
    private void filterMessageForTray(Object message)
    {
        if(message instanceof ChatMessage)
            trayIcon.alertTray("Incoming Chat Message");
        else if(message instanceof BoardMessage)
            trayIcon.alertTray("Incoming Whiteboard");
        else if(message instanceof LetterMessage)
            trayIcon.alertTray("Incoming Mail");
        else if(message instanceof UserListMessage)
        {
            UserListMessage ulm = (UserListMessage) message;
            // The same three user-list types (the add request and its two responses) drive the
            // tray, the sound and the window, so change all three checks together.
            if(ulm.getType() == UserListMessage.SERVER_ADD_REQUEST || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_NO
                || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_YES)
                trayIcon.alertTray("Incoming message");
        }
        else if(message instanceof PhoneMessage) 
        {
        	PhoneMessage pm = (PhoneMessage) message;
        	// A handshake never alerts. Every other phone type alerts only when this user is the
        	// sender or the recipient, compared through the model's status objects.
        	if(pm.getType() != PhoneMessage.HANDSHAKE)
            {
	        	ClientStatus senderStatus = model.getClientStatus(pm.getSenderName());
	        	ClientStatus receiverStatus =model.getClientStatus(pm.getRecipientName());
	        	if ((senderStatus != null && senderStatus.equals(model.getUserStatus())) ||
	        			(receiverStatus != null && receiverStatus.equals(model.getUserStatus())))
		            trayIcon.alertTray("Incoming Phone Event");
            }
        }
    }

    /**
     * plays the appropriate sound for the message received
     * @param message the received message
     */
    private void filterMessageForSound(Object message)
    {
        if (message instanceof ChatMessage)
        {
            ChatMessage cm = (ChatMessage) message;
            if (!cm.getSenderName().equals(model.getUserName()))
            {
                // Only play for a line from someone else, not for the echo of this user's own
                playSound(ClientModel.CHAT_SOUND);
            }
        } else if (message instanceof BoardMessage)
        {
            BoardMessage bm = (BoardMessage) message;
            // hyperlinked board messages get no sound here
            if (!bm.offline() && bm.getHyperLink().equals(""))
                playSound(ClientModel.BOARD_SOUND);
        } else if (message instanceof UserListMessage)
        {
            UserListMessage ulm = (UserListMessage) message;
            if(ulm.getType() == UserListMessage.SERVER_ADD_REQUEST || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_NO
                    || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_YES)
                playSound(ClientModel.MISC_SOUND);
        } else if(message instanceof FileMessage) 
        {
            playSound(ClientModel.FILE_SOUND);
        } else if(message instanceof LetterMessage)
        {
            LetterMessage lm = (LetterMessage) message;
            // Letters flagged offline make no sound.
            if(!lm.offline())
                playSound("ca/drarivia/bench/client/media/pop1.wav");
        } else if(message instanceof PhoneMessage) 
        {
        	PhoneMessage pm = (PhoneMessage) message;
        	// Only a new call rings, and only for its two parties. Names are compared directly here,
        	// unlike the status comparison in the tray pass.
        	if ((pm.getType() == PhoneMessage.CALL)
        			&& (pm.getSenderName().equals(model.getUserName()) || pm.getRecipientName().equals(model.getUserName())))
        	{
        		playSound(ClientModel.PHONE_SOUND);
        	} 
        }
    }

    /**
     * flashes the appropriate bench window based on the received message
     * @param message the received message
     */
    private void filterMessageForView(Object message)
    {
        // Chat, board, letter and phone messages never raise the window; they only flash the tray
        // or play a sound.
        if(message instanceof SearchMessage)
        {
           ensureThisView();
        } else if(message instanceof UserListMessage)
        {
            UserListMessage ulm = (UserListMessage) message;
            if(ulm.getType() == UserListMessage.SERVER_ADD_REQUEST || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_YES
                    || ulm.getType() == UserListMessage.SERVER_ADD_RESPONSE_NO)
                ensureThisView();
        } else if(message instanceof FileMessage) 
        {
            ensureThisView();
        }
    }

    /**
     * plays the specific sound clip by passing the wav filename to the controller
     * @param sound the resource path of the sound clip
     */
    private void playSound(String sound)
    {
        controller.playSound(sound);
    }

    /**
     * forces the client to bring the main bench window into focus
     */
    private void ensureThisView()
    {
        controller.ensureMainGUIActive();
    }
}
