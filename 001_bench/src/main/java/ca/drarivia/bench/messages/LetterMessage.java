package ca.drarivia.bench.messages;

import ca.drarivia.bench.messages.codec.Constants;

/**
 * This class is a simple container for a letter message: includes content, recipient name lists, attached boards, and the thread history. 
 * 
 */
public class LetterMessage implements Storable {
    private String title;
    private String senderName;
    private String[] recipientNames;
    /**
     * Addresses of non-Bench users, kept apart from recipientNames, which hold contact names.
     */
    private String[] emailRecipients;
    /**
     * The constructor stores every value as passed; none is replaced or copied, so null arrays
     * stay null and later changes to passed arrays show through the getters.
     */
    private Content[] content;
    private BoardMessage[] attachedBoards;
    /**
     * Earlier letters of the thread. Each of them may hold its own history, so the structure can
     * nest.
     */
    private LetterMessage[] history;
    /**
     * Starts as "" and offline as false, so a new letter can be wrapped and saved before setDate
     * is called.
     */
    private String date = "";
    private boolean offline = false;
    
	/**
	 * Constructor.
	 * 
	 * @param title The title of the message.
	 * @param senderName String A String identifying the sender of the message. Refers to the sender's contact name, not personalized name of the message's recipient/s.
	 *
     * @param recipientNames A String array identifying the recipients of the message. Each String in the array is the contact name of the recipient/s: the IDENTIFIER of the recipient's name, not the personalized name desired.
     * @param emailRecipients An array of Strings, each String being the email of a non-Bench user recieving this Letter.
     * @param content An Content array describing files the sender wishes to include on the message.
	 * @param attachedBoards A BoardMessage array of boards the sender wishes to include on the message.
     * @param history An array of the letters in the thread that this letter composes part of.
	 */
	public LetterMessage(String title, String senderName, String[] recipientNames, String[] emailRecipients, Content[] content, BoardMessage[] attachedBoards, LetterMessage[] history) {
	        
		this.title = title;
		this.senderName = senderName;
		this.recipientNames = recipientNames;
        this.emailRecipients = emailRecipients;
		this.content = content;
        this.attachedBoards = attachedBoards;
        this.history = history;
	}
    /**
     * Get the type of this message.
     * 
     * @return The type of this message.
     * 
     * @see Storable#getType()
     */
    public int getType() {
        // The type identifies letters in saved wrapper files; SaveWrapper.loadWrapper and
        // unstreamContents test this exact value.
        return Constants.LETTER_MESSAGE_TYPE;
    }
	/**
	 * Get the title of the message.
	 * 
	 * @return The title of the message.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Get the name identifying the sender of this message.
	 * 
	 * @return The name identifying the sender of this message.
	 */
	public String getSenderName() {
        return this.senderName;
    }
	/**
	 * Get an String array, each String representing the IDENTIFIER of recipient of this LetterMessage.
	 * 
	 * @return The String array of recipients' names.
	 */
    public String[] getRecipientNames() {
		return recipientNames;
	}
    /**
     * Get an String array, each String representing the email address of external recipients of this LetterMessage.
     * 
     * @return The String array of email recipients' names.
     */
    public String[] getEmailRecipients() {
        return emailRecipients;
    }
    /**
     * Get an array of Content objects, each containing information about attachments to include with this message.
     * 
     * @return The Content array describing attachments.
     */
    public Content[] getContent() {
        return this.content;
    }
    /**
     * Get an array of BoardMessage's to include with this message.
     * 
     * @return An array of boards to include with this message.
     */
    public BoardMessage[] getAttachedBoards() {
        return this.attachedBoards;
    }



    /**
     * Get an array of the letters in the thread this letter is part of.
     * 
     * @return An array of the letters in the thread this letter is part of.
     */
    public LetterMessage[] getHistory() {
        return history;
    }
    /**
     * Sets date of the storable.
     * 
     * @param date A String representing the date of the letter, either when sent or last modified.
     * 
     * @see Storable#setDate(String)
     */
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * Gets date of the storable.
     * 
     * @return A String representing the date of the letter, either when sent or last modified.
     * 
     * @see Storable#getDate()
     */
   public String getDate() {
        return this.date;
   }    /**
    * Gets whether or not this Storable should be sent via email.
    * 
    * @return Whether or not this Storable should be sent via email, false by default.
    * 
    * @see Storable#offline()
    */
    public boolean offline() {
        return this.offline;
    }

    /**
     * Sets whether or not this Storable should be sent via email.
     * 
     * @param offline Whether or not this Storable should be sent via email.
     * 
     * @see Storable#setOffline(boolean)
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
