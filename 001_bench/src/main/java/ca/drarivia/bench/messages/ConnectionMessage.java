package ca.drarivia.bench.messages;

/**
 * This class is used to send updates about this user's status for broadcast to all connected users: a JOIN or LEAVE message.
 * 
 */
public class ConnectionMessage {
	/**
	 * Message Type: JOIN. Signals a user (re)joining the session.
     * 
     * @see #type
	 */
	public static final int JOIN = 0;
	
	/**
	 * Message Type: LEAVE. Signals a user going offline.
     * 
     * @see #type
	 */
	public static final int LEAVE = 1;
	
	/**
	 * Meant to be JOIN or LEAVE, but any int is accepted and returned unchanged by getType. The
	 * version is carried as free text and is not parsed here.
	 */
	private int type;
	private String clientName;
    private String version;
	
	/**
	 * Constructor.
	 * 
     * @param type The type of notification, JOIN or LEAVE.
	 * @param clientName The sender's chosen name.
     * @param version The version of this client.
	 */
	public ConnectionMessage(int type, String clientName, String version) {
		this.type = type;
		this.clientName = clientName;
        this.version = version;
	}
	/**
	 * Get the type of connection message (see type variable explanation).
	 * 
	 * @return The type of connection message (see type variable explanation).
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * The username of this client.
	 * 
	 * @return The username of this client.
	 */
	public String getClientName() {
		return this.clientName;
	}
    /**
     * The version of this client.
     * 
     * @return The version of this client.
     */
    public String getVersion() {
        return this.version;
    }
    
}
