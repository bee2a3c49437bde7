/*
 * Stand-in for net.sf.jml.MsnContactList, the contact list of the MSN messenger library (the MSN
 * network is gone).
 */
package net.sf.jml;

import java.util.ArrayList;
import java.util.List;

public class MsnContactList
{
	private final List<MsnContact> contacts = new ArrayList<MsnContact>();

	MsnContactList()
	{
	}

	synchronized void add(MsnContact contact)
	{
		contacts.add(contact);
	}

	public synchronized MsnContact[] getContacts()
	{
		return contacts.toArray(new MsnContact[contacts.size()]);
	}
}
