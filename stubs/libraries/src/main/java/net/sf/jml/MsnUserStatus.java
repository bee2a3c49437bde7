/*
 * Stand-in for net.sf.jml.MsnUserStatus, the presence of an MSN contact (the MSN network is gone).
 */
package net.sf.jml;

public enum MsnUserStatus
{
	ONLINE, OFFLINE
}
