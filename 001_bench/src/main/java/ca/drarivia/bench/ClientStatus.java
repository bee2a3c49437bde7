/*
 * Holds one user's profile together with live session state (connected, on a call, message
 * waiting) and orders users for display. Identity is the lower-cased user name: equals and
 * hashCode both use it, while compareTo sorts by presence and then by screen name. connect and
 * disconnect toggle the session flags, and disconnect also clears the call partner and the waiting
 * flag.
 */
package ca.drarivia.bench;

import java.io.Serializable;

public class ClientStatus implements Serializable, Comparable
{
	private String userName;
	private int ID;
	/**
	 * An empty string means not on a call. onACall tests for it, and disconnect resets the field
	 * to it.
	 */
	private String onACallWith = "";
	private boolean isConnected = false;
	private boolean messageWaiting = false;
	private String screenName;
	private String email;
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
	private long poBoxNum = 0;

	/**
	 * Delegates to storeProfile, so construction and later profile updates set the fields the same
	 * way.
	 */
	public ClientStatus(String userName, String email, String screenName,
			String firstName, String lastName, String city, String country,
			String state, String address, String phone, String comments,
			boolean verified, String postalCode, int ID, long poBoxNum)
	{
		storeProfile(userName, email, screenName, firstName, lastName,
					 city, country, state, address, phone, comments, verified,
					 postalCode, ID, poBoxNum);
	}

	public void storeProfile(String userName, String email, String screenName,
							String firstName, String lastName, String city,
							String country, String state, String address,
							String phone, String comments, boolean verified,
							String postalCode, int ID, long poBoxNum)
	{
		// Lower-casing makes identity ignore case, so "ABC" and "abc" are the same user. A null
		// userName throws NullPointerException here.
		this.userName = userName.toLowerCase();
		this.email = email;
		this.screenName = screenName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.city = city;
		this.country = country;
		this.state = state;
		this.address = address;
		this.phone = phone;
		this.comments = comments;
		this.verified = verified;
		this.postalCode = postalCode;
		this.ID = ID;
		this.poBoxNum = poBoxNum;
	}

	public void connect() { isConnected = true; }

	public boolean isConnected() { return isConnected; }
	public boolean messageWaiting() { return messageWaiting; }

	public void setOnACallWith(String s) { onACallWith = s; }
	public boolean onACall() { return !onACallWith.equals(""); }
	public String getOnACallWith() { return onACallWith; }
	public void setMessageWaiting(boolean aFlag) { messageWaiting = aFlag; }

	public String getUserName() { return userName; }
	public String getEmail() { return email; }
	/**
	 * Falls back to the user name when no screen name is set; for example, screenName "" with
	 * userName "abc" gives "abc".
	 */
	public String getScreenName()
	{
		if (screenName.equals(""))
			return userName;
		else return screenName;
	}
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getCity() { return city; }
	public String getCountry() { return country; }
	public String getState() { return state; }
	public String getAddress() { return address; }
	public String getPhone() { return phone; }
	public String getComments() { return comments; }
	public void setVerified(boolean b) { verified = b; }
	public boolean isVerified() { return verified; }
	public String toString() { return userName; }
	
	public String getPostalCode() { return postalCode; }
	public int getID() { return ID; }
	public void setPoBoxNum(long num) { poBoxNum = num; }
	public long getPoBoxNum() { return poBoxNum; }
	
	/**
	 * Users with a waiting message sort first, then connected users, then by screen name. For
	 * example, a disconnected user with a message sorts before a connected user without one. An
	 * object of another class compares as 0.
	 */
	public int compareTo(Object theObject) {
		if (!theObject.getClass().equals(getClass())) return 0;

		ClientStatus cs = (ClientStatus)theObject;
		
		if (messageWaiting && !cs.messageWaiting) return -1;
		if (cs.messageWaiting && !messageWaiting) return 1;
		if (isConnected && !cs.isConnected()) return -1;
		if (cs.isConnected && !isConnected) return 1;
		return getScreenName().compareTo(cs.getScreenName());
	}
	
	public void disconnect() {
		onACallWith = "";
		isConnected = false;
		messageWaiting = false;
	}
	
	/**
	 * Compares only user names, so two statuses with different profiles or flags are equal when
	 * their names match.
	 */
	public boolean equals(Object x) {
		if (x == null) return false;
		if (!getClass().equals(x.getClass())) return false;
		
		ClientStatus cs = (ClientStatus)x;
		return cs.getUserName().equals(getUserName());
	}

	public int hashCode() { return userName.hashCode(); }
}
