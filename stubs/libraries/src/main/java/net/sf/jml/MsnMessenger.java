/*
 * Stand-in for net.sf.jml.MsnMessenger, the messenger of the MSN messenger library (the MSN
 * network is gone). A plain in-memory messenger: login() reports the contact list named by the
 * system property msn.contacts (comma-separated addresses, empty by default), all online, and
 * sendText prints the text and hands it back to the message listeners, through a switchboard, as
 * an instant message from that contact.
 */
package net.sf.jml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jml.event.MsnContactListListener;
import net.sf.jml.event.MsnMessageListener;
import net.sf.jml.message.MsnInstantMessage;

public class MsnMessenger
{
	private final Email owner;
	private final MsnContactList contactList = new MsnContactList();
	private final List<MsnContactListListener> contactListListeners = new CopyOnWriteArrayList<MsnContactListListener>();
	private final List<MsnMessageListener> messageListeners = new CopyOnWriteArrayList<MsnMessageListener>();

	public MsnMessenger(String email, String password)
	{
		owner = new Email(email);
	}

	public void addContactListListener(MsnContactListListener listener)
	{
		contactListListeners.add(listener);
	}

	public void addMessageListener(MsnMessageListener listener)
	{
		messageListeners.add(listener);
	}

	public MsnContactList getContactList()
	{
		return contactList;
	}

	public void login()
	{
		for (String address : System.getProperty("msn.contacts", "").split(","))
		{
			if (!address.trim().equals(""))
				contactList.add(new MsnContact(new Email(address.trim())));
		}
		for (MsnContactListListener listener : contactListListeners)
			listener.contactListInitCompleted(this);
		for (MsnContact contact : contactList.getContacts())
		{
			for (MsnContactListListener listener : contactListListeners)
				listener.contactStatusChanged(this, contact);
		}
	}

	public void sendText(Email email, final String text)
	{
		System.out.println("MSN " + owner + " -> " + email + ": " + text);
		for (final MsnContact contact : contactList.getContacts())
		{
			if (contact.getEmail().toString().equals(email.toString()))
			{
				// The reply arrives on its own thread, as it would from the network.
				new Thread("MSN switchboard " + email)
				{
					public void run()
					{
						MsnSwitchboard switchboard = new MsnSwitchboard();
						for (MsnMessageListener listener : messageListeners)
							listener.instantMessageReceived(switchboard, new MsnInstantMessage(text), contact);
					}
				}.start();
				return;
			}
		}
	}
}
