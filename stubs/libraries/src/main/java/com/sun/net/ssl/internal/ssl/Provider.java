/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the old JSSE provider class that is gone
 * from the JDK. It carries the name of the JDK's own JSSE provider, so Security.addProvider
 * finds that name already installed and changes nothing.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	private static final long serialVersionUID = 1L;

	public Provider()
	{
		super("SunJSSE", "1.0", "Stand-in for the old JSSE provider class");
	}
}
