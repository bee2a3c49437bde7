package ca.drarivia.bench.messages;

/**
 * This class describes a piece of content associated with another type of item, like an email. Contains all the information to describe a MIME type object, like a pdf file, jpg file, or text file.
 * 
 * 
 */

public class Content {
    private String contentType;
    private String contentName;
    private byte[] content;
    
    /**
     * Constructor.
     * 
     * @param contentType The mime type of the contents.
     * @param contentName The name to be given this piece of content, e.g. photo.jpg or my document.pdf.
     * @param content The actual data to include.
     */
    public Content(String contentType, String contentName, byte[] content) {
        
        // Nulls are replaced, so the getters never return null: "" for type and name, an empty
        // array for data. A non-null array is kept, not copied, so later changes to it show in
        // getContent.
        this.contentType = contentType == null ? "" : contentType;
        this.contentName = contentName == null ? "" : contentName; 
        this.content = content == null ? new byte[0] : content;
        
    }
    /**
     * Get the type of this content.
     * 
     * @return The type of this content.
     */
    
    public String getContentType() {
        return this.contentType;
    }
    
    /**
     * Get the given name for this content.
     * 
     * @return The given name for this content.
     */
    public String getContentName() {
        return this.contentName;
    }
    
    /**
     * Get the actual content data.
     * 
     * @return The actual content data.
     */
    public byte[] getContent() {
        return this.content;
    }
    
}
