/*
 * Rebuilds a ClientStatus from bytes that may arrive in several pieces, reading seventeen fields
 * in the order ClientStatusEncoder writes them. Every field has a flag, so a call that finds too
 * few bytes returns null and the next call skips the flagged fields. Strings wait on stringReady,
 * the two booleans and the ID are four-byte ints, and the PO box number is an eight-byte long.
 * Once all fields are in, the status is built, connected if needed, given its call partner, and
 * every flag is cleared for the next record.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.codec.Constants;

import org.apache.mina.common.ByteBuffer;

public class ClientStatusDecoder
{	
	/**
	 * Values decoded so far for the record in progress; they persist between calls until the
	 * matching flags show them complete.
	 */
	private String userName;
	private String email;
	private String screenName;
	private String firstName;
	private String lastName;
	private String city;
	private String country;
	private String state;
	private String address;
	private String phone;
	private String comments;
	private boolean verified;
	private String postalCode;
	private int id;
	private boolean connected;
	private String onACallWith;
	private long poBoxNum;
	
	/**
	 * One flag per field, set once the field is consumed and cleared together after a status is
	 * built.
	 */
	private boolean readUserName = false;
	private boolean readEmail = false;
	private boolean readScreenName = false;
	private boolean readFirstName = false;
	private boolean readLastName = false;
	private boolean readCity = false;
	private boolean readCountry = false;
	private boolean readState = false;
	private boolean readAddress = false;
	private boolean readPhone = false;
	private boolean readComments = false;
	private boolean readVerified = false;
	private boolean readPostalCode = false;
	private boolean readID = false;
	private boolean readConnected = false;
	private boolean readCall = false;
	private boolean readPoBoxNum = false;

	public ClientStatusDecoder() {}
	
	public ClientStatus decodeClientStatus (ByteBuffer in)
		throws Exception
	{
		if (!this.readUserName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			// If stringReady says the name is incomplete, the call returns null with no flags set,
			// so the next call starts the record again.
			this.userName = Constants.getString (in);
			this.readUserName = true;
		}
		
		if (!this.readEmail)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.email = Constants.getString (in);
			this.readEmail = true;
		}
		
		if (!this.readScreenName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.screenName = Constants.getString (in);
			this.readScreenName = true;
		}
		
		if (!this.readFirstName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.firstName = Constants.getString (in);
			this.readFirstName = true;
		}
		
		if (!this.readLastName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.lastName = Constants.getString (in);
			this.readLastName = true;
		}
		
		if (!this.readCity)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.city = Constants.getString (in);
			this.readCity = true;
		}
		
		if (!this.readCountry)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.country = Constants.getString (in);
			this.readCountry = true;
		}
		
		if (!this.readState)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.state = Constants.getString (in);
			this.readState = true;
		}
		
		if (!this.readAddress)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.address = Constants.getString (in);
			this.readAddress = true;
		}
		
		if (!this.readPhone)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.phone = Constants.getString (in);
			this.readPhone = true;
		}
		
		if (!this.readComments)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.comments = Constants.getString (in);
			this.readComments = true;
		}
		
		if (!this.readVerified)
		{
			if (in.remaining() < 4)
				return null;
			
			// Verified arrives as an int, and only 1 counts as true, so any other value reads as
			// false.
			this.verified = in.getInt() == 1;
			this.readVerified = true;
		}
		
		if (!this.readPostalCode)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.postalCode = Constants.getString (in);
			this.readPostalCode = true;
		}
		
		if (!this.readID)
		{
			if (in.remaining() < 4)
				return null;
			
			// The ID is taken as a raw int with no range check.
			this.id = in.getInt();
			this.readID = true;
		}
		
		if (!this.readConnected)
		{
			if (in.remaining() < 4)
				return null;
			
			// Same int-to-boolean rule as verified: only 1 means connected.
			this.connected = in.getInt() == 1;
			this.readConnected = true;
		}
		
		if (!this.readCall)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.onACallWith = Constants.getString (in);
			this.readCall = true;
		}
		
		if (!this.readPoBoxNum)
		{
			// The long needs eight bytes; e.g. with five left, the call returns null and keeps
			// everything stored before it.
			if (in.remaining() < 8)
				return null;
			
			this.poBoxNum = in.getLong();
			this.readPoBoxNum = true;
		}
		
		// Connected and the call partner are not constructor arguments, so they are applied
		// afterwards.
		ClientStatus cs = new ClientStatus (this.userName, this.email,
				this.screenName, this.firstName, this.lastName, this.city,
				this.country, this.state, this.address, this.phone,
				this.comments, this.verified, this.postalCode, this.id,
				this.poBoxNum);
		
		if (this.connected)
			cs.connect();
		
		cs.setOnACallWith (this.onACallWith);
		
		/*
		 * Make sure that all flags are returned to their proper values
		 * if the object is recycled.
		 * 
		 */
		
		this.readUserName = false;
		this.readEmail = false;
		this.readScreenName = false;
		this.readFirstName = false;
		this.readLastName = false;
		this.readCity = false;
		this.readCountry = false;
		this.readState = false;
		this.readAddress = false;
		this.readPhone = false;
		this.readComments = false;
		this.readVerified = false;
		this.readPostalCode = false;
		this.readID = false;
		this.readConnected = false;
		this.readCall = false;
		this.readPoBoxNum = false;
		
		return cs;
	}
}
