/*
 * Stand-in for net.sf.jml.MsnSwitchboard, the conversation session of the MSN messenger library
 * (the MSN network is gone). The in-memory messenger opens one per text it hands back.
 */
package net.sf.jml;

public class MsnSwitchboard
{
	MsnSwitchboard()
	{
	}
}
