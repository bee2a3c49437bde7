/*
 * Stand-in for net.sf.jml.message.MsnSystemMessage, the system message type of the MSN messenger
 * library (the MSN network is gone). The in-memory messenger never sends one.
 */
package net.sf.jml.message;

public class MsnSystemMessage
{
}
