package ca.drarivia.bench.messages;

import ca.drarivia.bench.ClientStatus;

/**
 * This class is used to send messages about the user list. It is used to establish user lists and to propagate user list changes as they occur.
 * 
 */
public class UserListMessage {
	
	/**
	 * Type: INITIAL_USER_LIST. When a client wishes to establish its personal user list, this is the message that is sent.
    *
    * @see #type
    */
	public static final int INITIAL_USER_LIST = 0;
	
	/**
	 * Type: SERVER_ADD_REQUEST. Used when indicating that a server user is wishing to add a client to his private list.
    *
    * @see #type
    */
	public static final int SERVER_ADD_REQUEST = 1;
	
	/**
	 * Type: SERVER_ADD_RESPONSE_NO. Used when a server user indicates that the attempt at adding a client to his private list has failed.
    *
    * @see #type
    */
	public static final int SERVER_ADD_RESPONSE_NO = 2;
	
	/**
	 * Type: SERVER_ADD_RESPONSE_YES. Used when a server user indicates that the attempt at adding a client to his private list has succeeded.
    *
    * @see #type
    */
	public static final int SERVER_ADD_RESPONSE_YES = 3;
	
	/**
	 * Type: SERVER_REMOVE. Used when indicating that a server user is wishing to remove a client from his private list.
    *
    * @see #type
    */
	public static final int SERVER_REMOVE = 4;
	
	/**
	 * Type: SERVER_ADD. Used when indicating that a server user has added a client to his private list.
    *
    * @see #type
    */
	public static final int SERVER_ADD = 5;
	
	/**
	 * Type: CLIENT_ADD_REQUEST. Used when indicating that a client is wishing to add a client to his private list.
    *
    * @see #type
    */
	public static final int CLIENT_ADD_REQUEST = 6;
	
	/**
	 * Type: CLIENT_REMOVE. Used when a client removes a client from his private list.
    *
    * @see #type
    */
	public static final int CLIENT_REMOVE = 7;
	
	/**
	 * Type: CLIENT_ADD_RESPONSE_YES. Used when a client accepts an add request.
    *
    * @see #type
    */
	public static final int CLIENT_ADD_RESPONSE_YES = 8;
	
	/**
	 * Type: CLIENT_ADD_RESPONSE_NO. Used when a client denies an add request.
    *
    * @see #type
    */
	public static final int CLIENT_ADD_RESPONSE_NO = 9;
	
	
	/**
	 * Only one array is ever set. The ClientStatus constructor leaves clientIDS null, and the int
	 * constructor leaves clientList null.
	 */
	private int type;
	/**
	 * Readers must call the getter that matches the constructor used, or they get null.
	 */
	private int[] clientIDS;
	private ClientStatus[] clientList;
	
	/**
	 * For use when client is sending a list.
	 * 
	 * Constructor.
	 * 
	 * @param type The type of user list message.
	 * @param clientList The list of ClientStatus objects to add or remove.
	 * 
	 */
	public UserListMessage(int type, ClientStatus[] clientList) {
		// The type is not checked against the constants above, and the list is stored without
		// copying.
		this.type = type;
		this.clientList = clientList;
	}
	/**
	 * For use when server is sending a list
     * 
     * @param type The type of user list message.
	 * @param clientIDS The list of client IDs.
	 */
	public UserListMessage(int type, int[] clientIDS) {
		// The type is not checked, and the ID array is stored without copying.
		this.type = type;
		this.clientIDS = clientIDS;
	}
	/**
	 * Get the type of user list message (see type variable explanation)
	 * 
	 * @return The type of user list message.
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * Get the array of int items representing a server user's or clients's list.
	 * 
	 * @return The array of int items representing a server user's or clients's list.
	 */
	public int[] getClientIDS() {
		return this.clientIDS;
	}
	/**
	 * Get the array of ClientStatus items representing a client user's list.
	 * 
	 * @return The array of ClientStatus items representing a client user's list.
	 */
	public ClientStatus[] getClientList() {
		return this.clientList;
	}
	
}
