package ca.drarivia.bench.client;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Dialog and file helpers shared by the client's controllers.
 */
public class ClientHelper {

    /**
     * Shows an information dialog over the parent. The dialog is shown later on the event
     * thread, so a caller on a network thread goes on without waiting for OK.
     *
     * @param parent The component the dialog is centred on.
     * @param title The dialog's title.
     * @param message The message shown.
     */
    public static void spawnInformationDialog(final Component parent, final String title, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     */
    public static void writeBytesToFile(byte[] bytes, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
    }

    /**
     * Reads the whole file.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return fis.readAllBytes();
        } finally {
            fis.close();
        }
    }
}
