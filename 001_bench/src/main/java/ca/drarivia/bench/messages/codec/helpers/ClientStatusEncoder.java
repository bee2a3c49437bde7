/*
 * Writes a client status as eleven strings, a verified boolean, the postal code, an int ID, a
 * connected boolean, the call partner string and a long PO box number, the order
 * ClientStatusDecoder reads.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.codec.Constants;

import org.apache.mina.common.ByteBuffer;

public class ClientStatusEncoder
{
	public ClientStatusEncoder() {}

	public void encodeClientStatus (Object message, ByteBuffer buf)
		throws Exception
	{
		ClientStatus cs = (ClientStatus) message;
		
		Constants.putString (buf, cs.getUserName());
		Constants.putString (buf, cs.getEmail());
		Constants.putString (buf, cs.getScreenName());
		Constants.putString (buf, cs.getFirstName());
		Constants.putString (buf, cs.getLastName());
		Constants.putString (buf, cs.getCity());
		Constants.putString (buf, cs.getCountry());
		Constants.putString (buf, cs.getState());
		Constants.putString (buf, cs.getAddress());
		Constants.putString (buf, cs.getPhone());
		Constants.putString (buf, cs.getComments());
		// The decoder reads these booleans as four-byte ints and takes only 1 as true, so
		// putBoolean has to keep to that form.
		Constants.putBoolean (buf, cs.isVerified());
		Constants.putString (buf, cs.getPostalCode());
		buf.putInt (cs.getID());
		Constants.putBoolean (buf, cs.isConnected());
		Constants.putString (buf, cs.getOnACallWith());
		buf.putLong (cs.getPoBoxNum());
	}
}
