package ca.drarivia.bench.messages;

/**
 * This class is used to send messages involving the phone between users: from one user to another, from a user to the server, and from the server to a user.
 * 
 */
public class PhoneMessage {
	/**
	 * Type: CALL. Sent from caller user C to callee user A via the server.
	 * 
	 * @see #type
	 */
	public static final int CALL = 0;
	/**
	 * Type: ANSWER_CALL. Sent from callee user A to caller user C via the server in response to a CALL from C and only if A wishes to accept the phone call.
     * 
     * @see #type
	 */
	public static final int ANSWER_CALL = 1;
	
	/**
	 * Type: IGNORE_CALL. Sent from callee user A to caller user C via the server in response to a CALL from C and only if A wishes to reject the phone call.
     * 
     * @see #type
	 */
	public static final int IGNORE_CALL = 2;
	
	/**
	 * Type: HANGUP_CALL. Sent via the server to terminate an ongoing phone call.
     * 
     * @see #type
	 */
	public static final int HANGUP_CALL = 3;
	
	/**
	 * Type: HANDSHAKE. Sent from the server to clients who wish to communicate over the data port.
     * 
     * @see #type
	 */
	
	public static final int HANDSHAKE = 4;
	
	
	/**
	 * Which fields are filled depends on the constructor. The name constructor leaves both ports 0
	 * and serverAddress null. The port constructor leaves both names null.
	 */
	private int type;
	private String senderName;
	private String recipientName;
	private int serverDataPort;
	private int serverControlPort;
	private String serverAddress;
	
	/**
	 * For Use When Client is Sending a Message
	 * 
	 * Constructor.
	 * 
	 * @param type The type of phone message, CALL, ANSWER_CALL, HANGUP_CALL, or IGNORE_CALL.
	 * @param senderName String A String identifying the sender of the message. Refers to the sender's contact name, not personalized name of the message's recipient/s.
	 * @param recipientName The name of the desired recipient of the message.
	 */
	public PhoneMessage(int type, String senderName, String recipientName) {
		// Used for CALL, ANSWER_CALL, IGNORE_CALL and HANGUP_CALL; the type is not checked.
		this.type = type;
		this.senderName = senderName;
		this.recipientName = recipientName;
	}
	/**
	 * For Use When Client is Recieving A HANDSHAKE Message
	 * 
	 * Constructor.
	 * 
	 * @param type The type of phone message.
	 * @param serverDataPort The port number which the sending client will be communicating with the receiving client.
	 * @param serverControlPort The port number from which the audio connection will be controlled.
	 * @param serverAddress The address of the server on which the sending client has allocated the resources.
	 */
	public PhoneMessage(int type, int serverDataPort, int serverControlPort, String serverAddress) {
		// The type is taken as passed, so callers must pass HANDSHAKE themselves.
		this.type = type;
		this.serverDataPort = serverDataPort;
		this.serverControlPort = serverControlPort;
		this.serverAddress = serverAddress;
	}
	/**
	 * Get the type of phone message.
	 * 
	 * @return The type of phone message.
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * Get the name of the sender.
	 * 
	 * @return The name of the sender.
	 */
	public String getSenderName() {
		return this.senderName;
	}
	/**
	 * Gets the name of the recipient.
	 * 
	 * @return The name of the recipient.
	 */
	public String getRecipientName() {
		return this.recipientName;
	}
	/**
	 * Gets the port number which the sending client will be communicating with the receiving client.
	 * 
	 * @return The port number which the sending client will be communicating with the receiving client.
	 */
	public int getServerDataPort() {
		return this.serverDataPort;
	}
	/**
	 * Gets the port number from which the audio connection will be controlled.
	 * 
	 * @return The port number from which the audio connection will be controlled.
	 */
	public int getServerControlPort() {
		return this.serverControlPort;
	}
	/**
	 * Get the address of the server on which the sending client has allocated the resources.
	 * 
	 * @return The address of the server on which the sending client has allocated the resources.
	 */
	public String getServerAddress() {
		return this.serverAddress;
	}

}
