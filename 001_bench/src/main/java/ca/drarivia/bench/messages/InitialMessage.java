package ca.drarivia.bench.messages;

/**
 * This class is used to pass information from a client to the server describing the desired action by the user in the initial connection and authentication phase of communication.
 * 
 * 
 */

public class InitialMessage {
    /**
     * Log in with the username and password.
     * 
     * @see #type
     */
    public static final int LOGIN = 0;
    
    /**
     * Attempt to register a new username with the desired password and email.
     * 
     * @see #type
     */
    public static final int REGISTER = 1;
    
    /**
     * Meant to be LOGIN or REGISTER, but the constructor accepts any int.
     */
    private int type;
    private String userName;
    private String version;
    private String password;
    private String email;
    
    /**
     * Constructor.
     * 
     * @param type The desired action by the user, log in or registration.
     * @param userName The desired username for this user.
     * @param version The current version of this client.
     * @param password The user's requested password.
     * @param email The user's email which either identifies their new account or their existing one.
     */
    public InitialMessage(int type, String userName, String version, String password, String email) {
        // Every string is stored as passed, nulls included; nothing here checks the username,
        // password or email format.
        this.type = type;
        this.userName = userName;
        this.version = version;
        this.password = password;
        this.email = email;
    }
    
    /**
     * Get the desired action the user wishes to perform: LOGIN or REGISTER
     * 
     * @return The desired action.
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * Get the username entered by the user.
     * 
     * @return The username entered by the user.
     */
    public String getUserName() {
        return this.userName;
    }
    
    /**
     * Get the current version of this client.
     * 
     * @return The version of this client.
     */
    public String getVersion() {
        return this.version;
    }
    
    /**
     * Get the password entered by the user.
     * 
     * @return The password entered by the user.
     */
    public String getPassword() {
        return this.password;
    }
    
    /**
     * Get the email entered by the user.
     * 
     * @return The email entered by the user.
     */
    public String getEmail() {
        return this.email;
    }
    
}
