/*
 * Stand-in for net.sf.jml.event.MsnMessageListener of the MSN messenger library (the MSN network
 * is gone).
 */
package net.sf.jml.event;

import net.sf.jml.MsnContact;
import net.sf.jml.MsnMessenger;
import net.sf.jml.MsnSwitchboard;
import net.sf.jml.message.MsnControlMessage;
import net.sf.jml.message.MsnDatacastMessage;
import net.sf.jml.message.MsnInstantMessage;
import net.sf.jml.message.MsnSystemMessage;
import net.sf.jml.message.MsnUnknownMessage;

public interface MsnMessageListener
{
	void instantMessageReceived(MsnSwitchboard switchboard, MsnInstantMessage message, MsnContact from);

	void controlMessageReceived(MsnSwitchboard switchboard, MsnControlMessage message, MsnContact from);

	void systemMessageReceived(MsnMessenger messenger, MsnSystemMessage message);

	void datacastMessageReceived(MsnSwitchboard switchboard, MsnDatacastMessage message, MsnContact from);

	void unknownMessageReceived(MsnSwitchboard switchboard, MsnUnknownMessage message, MsnContact from);
}
