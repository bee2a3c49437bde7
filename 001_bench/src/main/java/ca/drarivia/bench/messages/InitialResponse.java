package ca.drarivia.bench.messages;

/**
 * This class is passed back from the server to the client in response to an InitialMessage request. It can depict retry situations, terminal situations, and also optionally show links to webpages for additional information for the user.
 * 
 * 
 */
public class InitialResponse {
    /**
     * Response Type: GRANTED. Variant used by servers to indicate the request was accepted and to let the client proceed.
     * 
     * @see #response
     */
    public static final int GRANTED = 0;
    
    /**
     * Response Type: RETRY. Variant used by servers to indicate the request was failed and the user should be allowed to retry (not disconnected).
     * 
     * @see #response
     */
    public static final int RETRY = 1;
    
    
    /**
     * Response Type: TERMINAL. Variant used by servers to indicate the request was failed and the client should be disconnected.
     * 
     * @see #response
     */
    public static final int TERMINAL = 2;
    
    /**
     * None of the strings is checked. The hyperlink text and address may be null or empty, so
     * anything that shows a link should check both.
     */
    private String responseTitle;
    private String responseMessage;
    private String hyperLinkText;
    private String hyperLinkAddress;
    /**
     * GRANTED, RETRY or TERMINAL (0 to 2), though any int is accepted. RETRY leaves the client
     * connected; TERMINAL means it should be disconnected.
     */
    private int response;
    
    /**
     * Constructor.
     * 
     * @param responseTitle The String to use in dialogs as the dialogs's title
     * @param responseMessage The string to show to the user describing why/what has happened.
     * @param hyperLinkText The String to use as the label for the web address (hyperLinkAddress).
     * @param hyperLinkAddress The address to web address to offer the user to follow for more information.
     * @param response An integer value describing if the information should be granted, cause the user to retry, or cause the client to be disconnected.
     * 
     */
    public InitialResponse(String responseTitle, String responseMessage, String hyperLinkText, String hyperLinkAddress, int response) {
        // Stored as passed, with no null replacement and no check of the response value.
        this.responseTitle = responseTitle;
        this.responseMessage = responseMessage;
        this.hyperLinkText = hyperLinkText;
        this.hyperLinkAddress = hyperLinkAddress;
        this.response = response;
    }
    
    /**
     * Get the title of this message to be used in dialogs.
     * 
     * @return The title of this message to be used in dialogs.
     */
    
    public String getResponseTitle() {
        return this.responseTitle;
    }
    /**
     * Get the message explaining the error, warning, or confirmation.
     * 
     * @return The the message explaining the error, warning, or confirmation.
     */
    public String getResponseMessage() {
        return this.responseMessage;
    }
    /**
     * Get the customized text to show instead of the actual URL address.
     * 
     * @return The customized text to show instead of the actual URL address.
     */
    public String getHyperLinkText() {
        return this.hyperLinkText;
    }
    /**
     * Get that hyperlink address that the user should visit to get more information.
     * 
     * @return That hyperlink address that the user should visit to get more information.
     */
    public String getHyperLinkAddress() {
        return this.hyperLinkAddress;
    }
    /**
     * Get an integer value describing if this message is a Granted, Retry or Terminal message.
     * 
     * @return An integer value describing if this message is a Granted, Retry or Terminal message.
     */
    public int getResponse() {
        return this.response;
    }
    
    
}
