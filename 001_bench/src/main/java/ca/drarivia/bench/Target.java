package ca.drarivia.bench;

/**
 * This class represents a unique connection between the Server's relay system and two Clients. The three pieces of data used to identify endpoints of the relay system are:
 * <ul>
 * <li>The Local Port: The port on the Server that was used in the server socket to create the relay connection.</li>
 * <li>The IP Address: The IP address of the desired destination Client. This allows for multiple Clients to use the same port number.</li>
 * <li>The Destination Port: The port on the destination Client that manages communications with the initiating client.</li>
 * </ul>
 * 
 */
public class Target {
    /**
     * Ports are held as strings and compared as text, so "80" and "080" count as different.
     */
    public String localPort;
    public String ip;
    public String port;
    public String controlPort;
    
    /**
     * Constructor: for data communications.
     * 
     * @param localPort The Local Port: The port on the Server that was used in the server socket to create the relay connection.
     * @param ip The IP Address: The IP address of the desired destination Client. This allows for multiple Clients to use the same port number.
     * @param port The Destination Port: The port on the destination Client that manages communications with the initiating client.
     */
    public Target(String localPort, String ip, String port) {
        this.localPort = localPort;
        this.ip = ip;
        this.port = port;
        // "-1" marks a data connection that has no control port.
        this.controlPort = "-1";
    }
    
    /**
     * Constructor: for audio communications.
     * 
     * @param localPort The Local Port: The port on the Server that was used in the server socket to create the relay connection.
     * @param ip The IP Address: The IP address of the desired destination Client. This allows for multiple Clients to use the same port number.
     * @param port The Destination Port: The port on the destination Client that manages communications with the initiating client.
     * @param controlPort The port on the destination Client to connect to in order to control the audio over this opened connection. Set to -1 if none was given.
     */
    public Target(String localPort, String ip, String port, String controlPort) {
        this.localPort = localPort;
        this.ip = ip;
        this.port = port;
        this.controlPort = controlPort;
    }
    
    /**
     * Get whether or not one target represents the same unique connection as another Target. All three pieces of informations must match for the Targets to be considered equal.
     * 
     * @return Whether or not one target represents the same unique connection as another Target.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        
        Target t = (Target)o;
        
        // controlPort is not compared, so a data Target and an audio Target with the same three
        // values are equal. A null field makes two distinct objects unequal, even if both hold
        // null there.
        return (localPort != null && localPort.equals(t.localPort)) && (ip !=  null && ip.equals(t.ip)) && (port != null && port.equals(t.port));
        
    }
    
    /**
     * Built from the three values equals compares, so equal Targets hash alike.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(localPort, ip, port);
    }
    
    
    /**
     * Get a String representation of this target connection. For debugging purposes only.
     * 
     * @return A String representation of this target connection.
     */
    @Override
    public String toString() {
        return "(Target) Local Port = "+localPort+", IP Address = "+ip+", Port = "+port+", Control Port = "+controlPort+".";
    }
    
}
