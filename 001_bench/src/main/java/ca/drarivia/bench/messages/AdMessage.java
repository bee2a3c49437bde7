package ca.drarivia.bench.messages;

/**
 * This class is a simple container for an advertisement sent from the server to the client: the compressed image, its size, and the hyperlink to open when it is clicked.
 * 
 */
public class AdMessage {
    private String hyperLink;
    private byte[] imageBytes;
    private int width;
    private int height;
    
    /**
     * Constructor.
     * 
     * @param hyperLink The web address to open when the advertisement is clicked.
     * @param imageBytes The compressed image data of the advertisement.
     * @param width The width of the image.
     * @param height The height of the image.
     */
    public AdMessage(String hyperLink, byte[] imageBytes, int width, int height) {
        this.hyperLink = hyperLink;
        this.imageBytes = imageBytes;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Get the web address to open when the advertisement is clicked.
     * 
     * @return The web address of the advertisement.
     */
    public String getHyperLink() {
        return this.hyperLink;
    }
    
    /**
     * Get the compressed image data of the advertisement.
     * 
     * @return The compressed image data.
     */
    public byte[] getImageBytes() {
        return this.imageBytes;
    }
    
    /**
     * Get the width of the advertisement's image.
     * 
     * @return The width of the image.
     */
    public int getWidth() {
        return this.width;
    }
    
    /**
     * Get the height of the advertisement's image.
     * 
     * @return The height of the image.
     */
    public int getHeight() {
        return this.height;
    }
}
