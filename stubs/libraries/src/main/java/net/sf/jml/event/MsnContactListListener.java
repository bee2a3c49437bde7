/*
 * Stand-in for net.sf.jml.event.MsnContactListListener of the MSN messenger library (the MSN
 * network is gone).
 */
package net.sf.jml.event;

import net.sf.jml.MsnContact;
import net.sf.jml.MsnMessenger;

public interface MsnContactListListener
{
	void contactAddedMe(MsnMessenger messenger, MsnContact contact);

	void contactRemovedMe(MsnMessenger messenger, MsnContact contact);

	void ownerStatusChanged(MsnMessenger messenger);

	void contactStatusChanged(MsnMessenger messenger, MsnContact contact);

	void contactListSyncCompleted(MsnMessenger messenger);

	void contactListInitCompleted(MsnMessenger messenger);
}
