package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.Constants;
import ca.drarivia.bench.client.ClientHelper;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.ConnectionMessage;

import java.util.ArrayList;

import net.sf.jml.MsnContact;
import net.sf.jml.MsnMessenger;
import net.sf.jml.MsnSwitchboard;
import net.sf.jml.MsnUserStatus;
import net.sf.jml.event.MsnContactListListener;
import net.sf.jml.event.MsnMessageListener;
import net.sf.jml.impl.MsnMessengerFactory;
import net.sf.jml.message.MsnControlMessage;
import net.sf.jml.message.MsnDatacastMessage;
import net.sf.jml.message.MsnInstantMessage;
import net.sf.jml.message.MsnSystemMessage;
import net.sf.jml.message.MsnUnknownMessage;

/**
 * The MSNHandler is a MSN client that allows users of this application to connect through
 * MSN messenger to chat.
 */
public class MSNHandler implements MsnContactListListener, MsnMessageListener
{
    private MsnMessenger messenger;
    private Controller client;

    /**
     * Creates the handler for the client's controller
     * @param client the client's controller
     */
    public MSNHandler(Controller client)
    {
        this.client = client;
    }

    /**
     * Take this message and send it to this user through MSN messenger
     * @param to the e-mail of the contact to send to
     * @param message the text to send
     */
    public void sendText(String to, String message)
    {
        try
        {
            // Contacts are matched on the email text. When no contact matches, nothing is sent and
            // no error is reported.
            for(MsnContact toSend : messenger.getContactList().getContacts())
            {
                if(toSend.getEmail().toString().equals(to))
                {
                    messenger.sendText(toSend.getEmail(), message);
                    return;
                }
            }
        } catch(Exception ioe)
        {
            // Any failure is only printed, including a call made before init has created the
            // messenger.
            ioe.printStackTrace();
        }
    }

    private void log(String msg)
    {
    }

    /**
     * converts the MsnContact to a ClientStatus object
     * @param toConvert the MsnContact to convert
     * @return the ClientStatus object
     */
    private ClientStatus msnContactToClientStatus(MsnContact toConvert)
    {
        // The email fills both of the first two values and the friendly name is kept. All other
        // values are fixed, marking the entry as an MSN contact.
        return new ClientStatus(toConvert.getEmail().toString(), toConvert.getEmail().toString(),
                toConvert.getFriendlyName(), "", "", "", "", "",
                "", "", "MSN CONTACT",false, "", -1, 0);
    }

    /**
     * initializes the MSN client with the given username and password
     * @param userName the userName that was supplied by the connecting user
     * @param password the password that was supplied by the connecting user
     */
    public void init(String userName, String password)
    {
        try
        {
            messenger = MsnMessengerFactory.createMsnMessenger(userName, password);
            // Listeners are attached before login, so the contact-list and status events raised
            // after login reach this handler.
            messenger.addContactListListener(this);
            messenger.addMessageListener(this);
            messenger.login();
        } catch(Exception mae)
        {
            // A failed creation or login is printed and shown to the user.
            mae.printStackTrace();
            ClientHelper.spawnInformationDialog(client.getFrame(), "MSN", "MSN sign-in failed: " + mae.getMessage());
        }
    }

    public void contactAddedMe(MsnMessenger messenger, MsnContact contact)
    {
    }

    public void contactRemovedMe(MsnMessenger messenger, MsnContact contact)
    {
    }

    public void ownerStatusChanged(MsnMessenger messenger)
    {
    }

    public void contactStatusChanged(MsnMessenger messenger, MsnContact contact)
    {
        int eventType = contact.getStatus() == MsnUserStatus.OFFLINE ? ConnectionMessage.LEAVE :
                ConnectionMessage.JOIN;
        // Any status other than offline, such as busy or away, is reported as a connection, so
        // each such change sends another connection message.
        client.receiveConnectionMessage(new ConnectionMessage(eventType, 
                contact.getEmail().toString(),
                Constants.VERSION));
    }

    public void contactListSyncCompleted(MsnMessenger messenger)
    {
    }

    public void contactListInitCompleted(MsnMessenger messenger)
    {
        ArrayList<ClientStatus> myContacts = new ArrayList<ClientStatus>();
        for(MsnContact contact : messenger.getContactList().getContacts())
        {
            myContacts.add(msnContactToClientStatus(contact));
        }
        // An empty contact list sends nothing to the controller.
        if(!myContacts.isEmpty())
            client.addUsersToList(myContacts);
    }

    public void instantMessageReceived(MsnSwitchboard switchboard, MsnInstantMessage message, MsnContact from)
    {
        // The chat is addressed to this user alone, as a one-element recipient array.
        client.receiveChatMessage(new ChatMessage(from.getEmail().toString(),
                new String[] {client.getUserName()}, message.getContent()));
    }

    public void controlMessageReceived(MsnSwitchboard switchboard, MsnControlMessage message, MsnContact from)
    {
    }

    public void systemMessageReceived(MsnMessenger messenger,
            MsnSystemMessage message)
    {
    }

    public void datacastMessageReceived(MsnSwitchboard switchboard,
            MsnDatacastMessage message, MsnContact from)
    {
    }

    public void unknownMessageReceived(MsnSwitchboard switchboard,
            MsnUnknownMessage message, MsnContact from)
    {
    }
}
