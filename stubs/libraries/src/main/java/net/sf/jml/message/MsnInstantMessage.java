/*
 * Stand-in for net.sf.jml.message.MsnInstantMessage, a text message of the MSN messenger library
 * (the MSN network is gone).
 */
package net.sf.jml.message;

public class MsnInstantMessage
{
	private final String content;

	public MsnInstantMessage(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}
}
