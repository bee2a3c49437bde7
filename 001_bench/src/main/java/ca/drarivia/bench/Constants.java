/*
 * Holds the fixed network ports and the central server host; the system property bench.server
 * overrides the host.
 */
package ca.drarivia.bench;

public class Constants
{
	public static final int CONNECTION_SERVER_PORT = 10000;
	public static final int MAIN_SERVER_PORT = 10001;
	public static final int POST_OFFICE_PORT = 10002;
	
	public static final String VERSION = "1.30";
	
	public static final String CENTRAL_SERVER_ADDRESS = System.getProperty("bench.server", "203.0.113.10");
}
