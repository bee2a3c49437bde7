/*
 * Writes the body of a user list message: a sub-type int, then either an ID array or a counted
 * list of client statuses from a shared ClientStatusEncoder. The frame type given to the
 * superclass and the one class in TYPES tell the surrounding codec which messages reach
 * encodeBody.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusEncoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class UserListMessageEncoder extends AbstractMessageEncoder
{
	private ClientStatusEncoder encoder = new ClientStatusEncoder();
	/**
	 * Holds only UserListMessage.class and is wrapped unmodifiable, so getMessageTypes can hand
	 * the same set to every caller.
	 */
	private static final Set TYPES;
	
	static
	{
		Set types = new HashSet();
		types.add (UserListMessage.class);

		TYPES = Collections.unmodifiableSet (types);
	}
	
	public UserListMessageEncoder()
	{
		super(Constants.USER_LIST_MESSAGE_TYPE);
	}

	public void encodeBody (IoSession session, Object message, ByteBuffer buf)
		throws Exception
	{
		UserListMessage ulm = (UserListMessage) message;
		buf.putInt (ulm.getType());
		
		// The client's types, from CLIENT_ADD_REQUEST up, carry only IDs. Lower types carry a
		// count followed by each ClientStatus in ClientStatusEncoder's field order.
		if (ulm.getType() >= UserListMessage.CLIENT_ADD_REQUEST)
		{
			Constants.putIntArray (buf, ulm.getClientIDS());
		}
		else
		{
			ClientStatus[] clientList = ulm.getClientList();
			buf.putInt (clientList.length);
			
			for (int i = 0; i < clientList.length; i++)
				this.encoder.encodeClientStatus (clientList[i], buf);
		}
	}
	
	public Set getMessageTypes()
	{
		return TYPES;
	}
}
