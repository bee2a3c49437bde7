package ca.drarivia.bench.messages;

/**
 * A Storable is an interface used for items (boards, letters, and files) that can be saved to file. 
 * 
 */
public interface Storable {
    
    /**
     * Get the names of the receipients of this Storable object.
     * 
     * @return The names of the receipients of this Storable object.
     */
    public String[] getRecipientNames();
    
    /**
     * Set the date this Storable object was last modified or created on.
     * 
     * @param date The date this Storable object was last modified or created on.
     */
    public void setDate(String date);
    
    /**
     * Get the date this Storable object was last modified or created on.
     * 
     * @return The date this Storable object was last modified or created on.
     */
    public String getDate();
    
    /**
     * Get the title of this Storable object.
     * 
     * @return The title of this Storable object.
     */
    public String getTitle();
    
    /**
     * Get the type of Storable this is: file, letter, or board.
     * 
     * @return The type of Storable this is: file, letter, or board.
     */
    public int getType();
    
    /**
     * Set whether or not this item needs to be sent by email.
     * 
     * @param offline Whether or not this item needs to be sent by email.
     */
    public void setOffline(boolean offline);
    
    /**
     * Get whether or not this item needs to be sent by email.
     * 
     * @return Whether or not this item needs to be sent by email.
     */
    public boolean offline();
    
    /**
     * Get the name of the sender of this Storable item.
     * 
     * @return The name of the sender of this Storable item.
     */
    public String getSenderName();
    
}
