package ca.drarivia.bench.messages;

import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.shapes.Shape;

/**
 * This class is a simple container for a board message: includes a Shape array of the message's contents, a background, a recipient name list and sender name, the date, title, and a hyperlink. 
 * 
 */
public class BoardMessage implements Storable {
    private String title;
    private String senderName;
    private String[] recipientNames;
    private Shape[] shapeList;
    private Background background;
    private String hyperLink;
    
    /**
     * Starts as "" rather than null, so SaveWrapper can write it with writeUTF before setDate is
     * called.
     */
    private String date = "";
    /**
     * False until setOffline changes it.
     */
    private boolean offline = false;
    
	/**
	 * Constructor.
	 * 
     * @param title The title of the message.
     * @param senderName String A String identifying the sender of the message. Refers to the sender's contact name, not personalized name of the message's recipient/s.
     * @param recipientNames A String array identifying the recipients of the message. Each String in the array is the contact name of the recipient/s: the IDENTIFIER of the recipient's name, not the personalized name desired.
     * @param shapeList A Shape array of objects that compose the Board.
     * @param background A Background object which composes the background of the Board.
	 * @param hyperLink The hyperlink included with this Board.
     */
	public BoardMessage(String title, String senderName, String[] recipientNames, Shape[] shapeList, Background background, String hyperLink) {
        
        this.title = title;
        this.senderName = senderName;
        // The arrays are kept as passed, not copied, so later changes made by the caller show
        // through the getters.
        this.recipientNames = recipientNames;
        this.shapeList = shapeList;
        this.background = background;
        this.hyperLink = hyperLink;
        // Null title and hyperlink become "", so getTitle and getHyperLink never return null.
        // SaveWrapper writes the title with writeUTF, which rejects null.
        if (this.title == null) {
            this.title = "";
        }
        if (this.hyperLink == null) {
            this.hyperLink = "";
        }
	}
    /**
     * Get the type of this message.
     * 
     * @return The type of this message.
     * 
     * @see Storable#getType()
     */
    public int getType() {
        // The type identifies boards in saved wrapper files. SaveWrapper.loadWrapper and
        // unstreamContents test this exact value, so changing it makes existing files unreadable as boards.
        return Constants.BOARD_MESSAGE_TYPE;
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
	 * Get an String array, each String representing the IDENTIFIER of recipient of this BoardMessage.
	 * 
	 * @return The String array of recipients' names.
	 */
    public String[] getRecipientNames() {
		return recipientNames;
	}
    /**
     * Get an Shape array describing the shapes which make up the contents of the Board message.
     * 
     * @return A Shape array describing the shapes which make up the contents of the Board message.
     */
    public Shape[] getShapeList() {
        return shapeList;
    }
    /**
     * Get an Background object describing the background of the Board message.
     * 
     * @return A Background object describing the background of the Board message.
     */
    public Background getBackground() {
        return this.background;
    }
	/**
	 * Gets the hyperlink included with this board message.
	 *
	 * @return The hyperlink.
	 */
    public String getHyperLink() {
        return this.hyperLink;
    }

    /**
     * Sets the date string describing when this Board was created.
     * 
     * @param date The date string for this board message.
     */
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * Get the date describing when this Board was created.
     * 
     * @return The date describing when this Board was created.
     */
    public String getDate() {
        return this.date;
    }
    
    /**
     * Gets whether or not this Board is currently marked as offline (false by default).
     * 
     * @return Whether or not this Board is currently marked as offline.
     */
    public boolean offline() {
        return this.offline;
    }
    
    /**
     * Marks this Board as being one that must be sent by email.
     * 
     * @param offline Whether or not this Board will be sent by email.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
