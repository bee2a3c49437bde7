package ca.drarivia.bench.messages;

import ca.drarivia.bench.ClientStatus;

/**
 * This message is used to request that the ClientStatus client object stored at server be updated.
 * 
 */
public class ProfileMessage {
	/**
	 * Message Type: SAVE_PROFILE. Signals an update to the client profile.
     * 
     * @see #type
	 */
	public static final int SAVE_PROFILE = 0;
	
	/**
	 * Any int is accepted by the constructor, so this value is only meaningful where getType is
	 * compared against it.
	 */
	public static final int BECOME_VERIFIED = 1;
	
	
	private ClientStatus profile;
	private int type;
	
	/**
	 * Constructor.
	 * 
     * @param type The type of profile message to create.
	 * @param profile The updated client status.
	 * 
	 */
	public ProfileMessage(int type, ClientStatus profile) {
        this.type = type;
		this.profile = profile;
	}
	/**
	 * Get the type of profile message.
	 * 
	 * @return The type of profile message.
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * Get the updated client status.
	 * 
	 * @return The updated client status.
	 */
	public ClientStatus getProfile() {
		return this.profile;
	}
	
}
