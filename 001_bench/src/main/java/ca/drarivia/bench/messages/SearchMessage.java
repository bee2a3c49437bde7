package ca.drarivia.bench.messages;

import ca.drarivia.bench.ClientStatus;

/**
 * This message is used to request to search for users or to return the search results.
 * 
 */
public class SearchMessage {
	/**
	 * The message is a search query.
	 */
	public static final int SEARCH = 0;
	
	/**
	 * The message contains the results, which are a list of ClientStatus objects.
	 */
	public static final int SEARCH_RESULTS = 1;
	
	
	private int type;
	/**
	 * The same array carries the search terms for SEARCH and the matches for SEARCH_RESULTS. It is
	 * stored without copying.
	 */
	private ClientStatus[] clientStatus;
	
	/**
	 * Constructor.
	 * 
	 * @param type The type of search message.
	 * @param clientStatus A list of ClientStatus objects which represent the search terms or the results.
	 * 
	 */
	public SearchMessage(int type, ClientStatus[] clientStatus) {
		this.type = type;
		this.clientStatus = clientStatus;
	}
	/**
	 * Get the type of search message (see type variable explanation).
	 * 
	 * @return The type of search message.
	 */
	public int getType() {
		return this.type;
	}
	/**
	 * Get the array of ClientStatus objects.
	 * 
	 * @return The array of ClientStatus objects.
	 */
	public ClientStatus[] getClientStatus() {
		return this.clientStatus;
	}
}
