package ca.drarivia.bench.messages;

/**
 * This class is a simple container for a text chat message: a String contents, sender name, and a recipient name list.
 * 
 * 
 */
public class ChatMessage {
    /**
     * This class does not implement Storable, so SaveWrapper cannot hold it; it has no date, title
     * or type code.
     */
    private String senderName;
    private String[] recipientNames;
    private String message;
    
	/**
	 * Constructor.
	 * 
	 * @param senderName The sender's chosen name (not identifier which makes each connected client unique)
	 * @param recipientNames A String array of the recipient's chosen names (not identifiers which make each connected client unique)
	 * @param message The contents of the chat message. 
	 */
	public ChatMessage(String senderName, String[] recipientNames, String message) {
		// Nothing is checked or copied: null names, a null or empty recipient array and null text
		// are all kept as given.
		this.senderName = senderName;
		this.recipientNames = recipientNames;
		this.message = message;
	}
	/**
	 * Get the chosen name of the sender of this chat message.
	 * 
	 * @return The chosen name of the sender of this chat message.
	 */
	public String getSenderName() {
		return this.senderName;
	}
	/**
	 * Get a list of the chosen names of the client's that will receive this chat message.
	 * 
	 * @return A list of the chosen names of the client's that will receive this chat message.
	 */
	public String[] getRecipientNames() {
		return this.recipientNames;
	}
	/**
	 * Get the contents of this chat message.
	 * 
	 * @return The contents of this chat message.
	 */
	public String getMessage() {
		return this.message;
	}
}
