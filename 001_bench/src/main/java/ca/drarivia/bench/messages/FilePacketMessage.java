package ca.drarivia.bench.messages;

/**
 * This class is a simple container for a message packet. It is used in file transfer communication after a transfer has been established: a message type and a data packet (can be null).
 * 
 * 
 */
public class FilePacketMessage {

    /**
     * Type: DATA_PACKET.
     * 
     * @see #type
     */
    public static final short DATA_PACKET = 0;
    
    /**
     * Type: ACK_PACKET.
     * 
     * @see #type
     */
    public static final short ACK_PACKET = 1;
    
    /**
     * Type: RESPONSE_YES.
     * 
     * @see #type
     */
    public static final short RESPONSE_YES = 2;
    
    /**
     * Type: RESPONSE_NO.
     * 
     * @see #type
     */
    public static final short RESPONSE_NO = 3;
    
    /**
     * Type: TRANSFER_COMPLETE. Notifies the other side that the transfer has completed.
     * 
     * @see #type
     */
    public static final short TRANSFER_COMPLETE = 4;
    
    /**
     * Type: ERROR_PACKET_UNKNOWN. For communications errors not directly related to the presence and state of other peer(s).
     * 
     * @see #type
     */
    public static final short ERROR_PACKET_UNKNOWN = 5;
    
    /**
     * Type: ERROR_PACKET_PEERS_LEFT. The other peer(s) have terminated the connection.
     * 
     * @see #type
     */
    public static final short ERROR_PACKET_PEERS_LEFT = 6;
    
    /**
     * Meant to hold 0 to 6 from the constants above; the constructor accepts any short.
     */
    private short type;
    /**
     * May be null. Readers should check for null before use, since for non-data types it may be
     * absent or ignored.
     */
    private byte[] data;
    
    /**
     * Constructor.
     * 
     * @param type The type of message.
     * @param data The data to send. Can be null and/or unused for certain types.
     */
    public FilePacketMessage(short type, byte[] data) {
        this.type = type;
        this.data = data;
    }
    
    /**
     * Returns the message's type (see the introduction for type variant descriptions).
     * 
     * @return the message's type.
     * 
     */
    public short getType() {
        return type;
    }
    
    /**
     * Return the block of file data carried by this packet.
     * 
     * @return the block of file data carried by this packet.
     * 
     */
    public byte[] getData() {
        return this.data;
    }

}
