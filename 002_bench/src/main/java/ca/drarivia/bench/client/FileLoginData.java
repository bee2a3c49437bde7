package ca.drarivia.bench.client;

import java.io.Serializable;

/**
 * The login information remembered in info.tp by the login window.
 */
public class FileLoginData implements Serializable {
    private String userName;
    private String password;

    public FileLoginData(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
