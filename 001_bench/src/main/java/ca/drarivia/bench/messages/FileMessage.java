package ca.drarivia.bench.messages;

/**
 * This class represents a File message sent between clients. It should be used for initial file transfer connections. File connection packets are sent using the {@link FilePacketMessage FilePacketMessage} class.
 * 
 * 
 */
public class FileMessage {
    /**
     * Type: FILE_TRANSFER_REQUEST. This variant is used when initiating the a transfer.
     * 
     * @see #type
     */
    public static final int FILE_TRANSFER_REQUEST = 0;
    
    /**
     * Type: COMMENCE_TRANSFER. This variant is used when responding to an incoming file transfer request.
     * 
     * @see #type
     */
    public static final int COMMENCE_TRANSFER = 1;
    
    /**
     * Meant to be FILE_TRANSFER_REQUEST or COMMENCE_TRANSFER; the constructor accepts any int.
     */
    private int type;
    private String senderName;
    private String[] recipientNames;
    private String fileName;
    /**
     * A long, so sizes past the int limit of 2147483647 bytes can be described.
     */
    private long fileSize;
    /**
     * The constructor always overwrites this default, so getServerAddress returns whatever was
     * passed, null included.
     */
    private String serverAddress = "";
    private int port;
    
    /**
     * Constructor.
     * 
     * @param type The type of communication being done. 
     * @param senderName The name of the sending client.
     * @param recipientNames The names of the receivers.
     * @param fileName The name of the file to be sent.
     * @param fileSize The size of this file in bytes.
     * @param serverAddress The address of the server the initiating client has reserved resources at while waiting for the response.
     * @param port The port the initiating client is awaiting traffic on.
     */
    public FileMessage(int type, String senderName, String[] recipientNames, String fileName, long fileSize, String serverAddress, int port) {
        // All values are stored as given. The recipient array is not copied, and fileSize and port
        // are not range-checked.
        this.type = type;
        this.senderName = senderName;
        this.recipientNames = recipientNames;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.serverAddress = serverAddress;
        this.port = port;
    }
    
    /**
     * Get the message type (see the class introduction for variant explanations).
     * 
     * @return The message type.
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * Get the contact name of the sender.
     * 
     * @return The contact name of the sender.
     */
    public String getSenderName() {
        return senderName;
    }
    
    /**
     * Get the contact names of the recipients.
     * 
     * @return The contact names of the recipients.
     */
    public String[] getRecipientNames() {
        return recipientNames;
    }

    /**
     * Get the name of the file to be transferred.
     * 
     * @return The name of the file to be transferred.
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Get the size in bytes of the file to be transferred.
     * 
     * @return The size in bytes of the file to be transferred.
     */
    public long getFileSize() {
        return this.fileSize;
    }
    
    /**
     * Get address of the server the initiating client has reserved an initial port resource on.
     * 
     * @return The address of the server the initiating client has reserved an initial port resource on.
     */
    public String getServerAddress() {
        return this.serverAddress;
    }
    
    /**
     * Get the port: the port number the server has reserved.
     * 
     * @return The port: the port number the server has reserved.
     */
    public int getPort() {
        return this.port;
    }
}
