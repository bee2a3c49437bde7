package ca.drarivia.bench.messages;

import ca.drarivia.bench.messages.codec.Constants;

/**
 * A FileStorable is a class which encapsulates a file, including a byte array representing its data. The content wrapper, date, and offline booleans are used in the reading and writing of the object.
 * 
 */
public class FileStorable implements Storable {

    /**
     * date starts as "" and offline as false, so a new FileStorable can be wrapped and saved
     * before either is set.
     */
    private String[] recipientNames;
    private String senderName;
    private String date = "";
    private Content content;
    private boolean offline = false;
    
    /**
     * Constructor.
     * 
     * @param recipientNames The names of the recipients of this file.
     * @param senderName The name of the sender of this file.
     * @param fileName The filename this file is to be saved as.
     * @param fileData An array of bytes encoded into the file.
     */
    public FileStorable(String[] recipientNames, String senderName, String fileName, byte[] fileData) {
        this.recipientNames = recipientNames;
        this.senderName = senderName;
        // The MIME type is always application/octet-stream here. Content turns a null fileName
        // into "" and null fileData into an empty array, so getTitle and getFileData never return
        // null.
        this.content = new Content("application/octet-stream", fileName, fileData);
    }
    
    /**
     * Get the type of this Storable.
     * 
     * @return The type of this Storable.
     * 
     * @see Storable#getType()
     */
    public int getType() {
        // The type marks files in saved wrapper files. SaveWrapper.unstreamContents decodes any
        // type other than a board's and a letter's as a file.
        return Constants.FILE_STORABLE_TYPE;
    }
    
    /**
     * Sets date of the storable.
     * 
     * @param date A String representing the date of the file, either when sent or last modified.
     * 
     * @see Storable#setDate(String)
     */
    public void setDate(String date) {
        this.date = date;
    }
    
    /**
     * Gets date of the storable.
     * 
     * @return A String representing the date of the file, either when sent or last modified.
     * 
     * @see Storable#getDate()
     */
    public String getDate() {
        return this.date;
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

    /**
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
     * Gets the names of recipients this Storable should be sent to.
     * 
     * @return An array of Strings, each one representing the user name of this Storable's recipients.
     * 
     * @see Storable#getRecipientNames()
     */
    public String[] getRecipientNames() {
        return this.recipientNames;
    }

    /**
     * Gets the names of sender of this Storable.
     * 
     * @return The name of sender of this Storable.
     * 
     * @see Storable#getSenderName()
     */
    public String getSenderName() {
        return this.senderName;
    }
    
    /**
     * Gets a Content object describing a byte array file.
     * 
     * @return The content object that the file is stored in, including the filename.
     */
    public Content getContent() {
        return this.content;
    }
    
    /**
     * Gets the filename of this file.
     * 
     * @return The filename of this file.
     */
    public String getFileName() {
        // The file name is also the title that SaveWrapper copies into its header.
        return this.content.getContentName();
    }

    /**
     * Gets the title of this file: the filename.
     * 
     * @return The filename of this file.
     * 
     * @see Storable#getTitle()
     */
    public String getTitle() {
        return this.getFileName();
    }
    
    /**
     * Get the byte array representing the file data.
     * 
     * @return The byte array representing the file data.
     */
    public byte[] getFileData() {
        return this.content.getContent();
    }

}
