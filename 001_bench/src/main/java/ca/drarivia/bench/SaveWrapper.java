package ca.drarivia.bench;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.Storable;
import ca.drarivia.bench.messages.codec.Constants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * The SaveWrapper class is used to describe the save status of a Task Park Bench item object. It encapsulates the object and its save status to allow the Save Load Manager to keep track of save items.
 * 
 */
public class SaveWrapper {
    /**
     * The Save Type is a draft object not yet sent.
     */
    public static final int DRAFT = 0;
    
    /**
     * The Save Type is an item that was sent by the user.
     */
    public static final int SENT = 1;
    
    /**
     * The Save Type is an item that was received by the user.
     */
    public static final int RECEIVED = 2;
    
    /**
     * The header fields below come either from the contents at construction or from the file
     * header. This lets a wrapper be listed without decoding its contents. After loadWrapper,
     * contents stays null until getContents() is first called.
     */
    private boolean viewed = false;
    /**
     * Holds DRAFT, SENT or RECEIVED; setSaveType and the constructors do not check the value.
     */
    private int saveType;
    private String filePath;
    private Storable contents;
    private String forUser;
    private String date;
    private String title;
    private String senderName;
    /**
     * BOARD_MESSAGE_TYPE, LETTER_MESSAGE_TYPE or FILE_STORABLE_TYPE. These are the getType() values
     * of BoardMessage, LetterMessage and FileStorable and the only ones loadWrapper accepts.
     */
    private int contentType;
    
    /**
     * Constructor
     * 
     * @param forUser The contact name of the user whose inbox or outbox this item is included in.
     * @param viewed Whether or not the item has been opened.
     * @param type An integer representing the type of Save object this is: a draft item, a previously sent item, or a received item.
     * @param contents The Storable item (Board Message, Letter Message, or File Storable) that this Save Wrapper encapsulates.
     */
    public SaveWrapper(String forUser, boolean viewed, int type, Storable contents) {
        this.forUser = forUser;
        this.viewed = viewed;
        this.saveType = type;
        this.contents = contents;
        // Date, title and sender name are snapshots taken here. A later setDate on the contents
        // does not change them, and these copies are what saveWrapper writes in the header. A null
        // contents throws NullPointerException.
        this.date = contents.getDate();
        this.title = contents.getTitle();
        this.senderName = contents.getSenderName();
        this.contentType = contents.getType();
    }
    
    
    
    /**
     * Contents is left null so getContents() decodes it from filePath on demand. filePath must be
     * set before then, as loadWrapper does.
     */
    private SaveWrapper(String forUser, boolean viewed, int type, String date, String title, String senderName, int contentType) { //only to be used as first step to load in a wrapper from a file
        this.forUser = forUser;
        this.viewed = viewed;
        this.saveType = type;
        this.date = date;
        this.title = title;
        this.senderName = senderName;
        this.contentType = contentType;
    }
    
    /**
     * Returns the name of the user whose box this wrapper is being stored in.
     * 
     * @return The name of the user whose box this wrapper is being stored in.
     */
    public String forUser() {
        return forUser;
    }
    
    /**
     * Returns whether or not the wrapper has been viewed.
     * 
     * @return Whether or not the wrapper has been viewed.
     */
    public boolean hasBeenViewed() {
        return viewed;
    }
    /**
     * Returns the storable contents object.
     * 
     * @return The contents of the wrapper.
     */
    public Storable getContents() {
        // Lazy load from filePath, which must hold a file written by saveWrapper. If decoding
        // fails, contents stays null and null is returned; the next call tries again.
        if (contents == null) {
            unstreamContents();
        }
        return contents;
    }
    /**
     * Sets the viewed status. Does not change the file on the disk.
     * 
     * @param viewed Whether or not the item has been viewed.
     */
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
    /**
     * Sets the save type. Does not change the file on the disk.
     * 
     * @param type The save type.
     */
    public void setSaveType(int type) {
        this.saveType = type;
    }
    /**
     * Get the save type: DRAFT, SENT, or RECEIVED.
     * 
     * @return The save type.
     */
    public int getSaveType() {
        return saveType;
    }
    /**
     * Get the file path this wrapper is stored at.
     * 
     * @return The file path.
     */
    public String getFilePath() {
        return filePath;
    }
    
    /**
     * Sets the file path this wrapper is stored at. Does not change the file on the disk.
     * 
     * @param path The file path.
     */
    public void setFilePath(String path) {
        this.filePath = path;
    }
    
    /**
     * Get the save date.
     * 
     * @return The save date.
     */
    public String getDate() {
        return this.date;
    }
    
    /**
     * Get the type of the contents this wrapper holds.
     * 
     * @return The type of the contents this wrapper holds.
     */
    public int getContentType() {
        return this.contentType;
    }
    
    /**
     * Update the wrap to the file system. Currently only stores the viewed boolean.
     * 
     */
    public void update() {
        // A wrapper that was never saved has no file, so there is nothing to update.
        if (filePath == null || filePath.equals("")) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(new File(filePath), "rw")) {
            // Skipping the version string puts the write on the viewed flag, which saveWrapper
            // places right after it. With version "1.30", readUTF consumes a 2-byte length plus 4
            // bytes, so the flag sits at byte offset 6. Only that one byte is rewritten.
            raf.readUTF();
            raf.writeBoolean(viewed);
        } catch (Exception e) {
            // Errors are printed, not thrown, so after a failure the viewed value in memory may
            // differ from the one on disk.
            System.out.println("(SaveWrapper) Error updating wrapper: "+e.getMessage());
        }
    }
    
    /**
     * Save the wrapper to the disk in the specified file path.
     * 
     * @param wrapper The wrapper to save.
     * @param filePath The file to save the wrapper as.
     * 
     * @exception Exception if something goes wrong with the save operation.
     */
    public static void saveWrapper(SaveWrapper wrapper, String filePath) throws Exception {
        
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        // For a wrapper from loadWrapper, getContents() decodes the contents from its current
        // file, so this happens before the file is opened, which may empty that same file.
        Storable contents = wrapper.getContents();
        int contentType = contents.getType();
        boolean written = false;
        try {
            fos = new FileOutputStream(filePath);
            dos = new DataOutputStream(fos);
            // The header order is version, viewed, content type, user, save type, date, title,
            // sender. It must match loadWrapper and the skips in unstreamContents, and update()
            // relies on viewed being second. writeUTF throws on a null string, so every header
            // string must be non-null.
            dos.writeUTF("1.30");
            dos.writeBoolean(wrapper.hasBeenViewed());
            dos.writeInt(contentType);
            dos.writeUTF(wrapper.forUser());
            dos.writeInt(wrapper.getSaveType());
            dos.writeUTF(wrapper.getDate());
            dos.writeUTF(wrapper.getTitle());
            dos.writeUTF(wrapper.getSenderName());
            
            // Anything that is not a board or a letter is cast to FileStorable, so any other
            // Storable type throws ClassCastException here.
            if (contents instanceof BoardMessage) {
                BoardStream.encodeBoard((BoardMessage)contents, dos);
            } else if (contents instanceof LetterMessage) {
                LetterStream.encodeLetter((LetterMessage)contents, dos);
            } else {
                FileStorableStream.encodeFile((FileStorable)contents, dos);
            }
            
            // Set only after every field and the contents are written; if encoding throws, the
            // wrapper keeps its previous path.
            wrapper.setFilePath(filePath);
            written = true;

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {}
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignore) {}
            }
            // A save that failed after the file was opened leaves no partial file behind.
            if (!written && fos != null) {
                new File(filePath).delete();
            }
        }
    }
    
    /**
     * Load a wrapper from the disk in the specified file path. Does not load the contents (which is read at getContents() time).
     * 
     * @param filePath The file to load the wrapper from.
     * 
     * @exception Exception if something goes wrong with the loading operation.
     */
    public static SaveWrapper loadWrapper(String filePath) throws Exception {
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(filePath);
            dis = new DataInputStream(fis);
            // The version string is read to move past it; its value is not checked.
            dis.readUTF(); // read the version
            boolean viewed = dis.readBoolean();
            int cType = dis.readInt();
            // Rejecting other types here lets unstreamContents treat anything but a board or a
            // letter as a file.
            if (cType != Constants.BOARD_MESSAGE_TYPE && cType != Constants.LETTER_MESSAGE_TYPE
                    && cType != Constants.FILE_STORABLE_TYPE) {
                throw new Exception("Cannot unstream wrapper contents: unrecognized type: "+cType);
            }
            String forUserName = dis.readUTF();
            int sType = dis.readInt();
            String date = dis.readUTF();
            String title = dis.readUTF();
            String senderName = dis.readUTF();
            SaveWrapper loadedWrap = new SaveWrapper(forUserName, viewed, sType, date, title, senderName, cType);
            // Needed later by getContents() for lazy loading and by update().
            loadedWrap.setFilePath(filePath);
            
            return loadedWrap;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {}
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ignore) {}
            }
        }
    }
    
    
    
    
    private void unstreamContents() {
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(filePath);
            dis = new DataInputStream(fis);
            // Skips the same eight header fields loadWrapper reads, leaving the stream at the
            // start of the encoded contents.
            dis.readUTF(); // read the version
            dis.readBoolean(); // viewed
            dis.readInt(); // contenttype
            dis.readUTF();
            dis.readInt();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            
            // The branch uses the type already held by the wrapper, not the value just skipped.
            if (this.contentType == Constants.BOARD_MESSAGE_TYPE) {
                this.contents = BoardStream.decodeBoard(dis);
            } else if (this.contentType == Constants.LETTER_MESSAGE_TYPE) {
                this.contents = LetterStream.decodeLetter(dis);
            } else {
                this.contents = FileStorableStream.decodeFile(dis);
            }
        } catch (Exception e) {
            System.out.println("(SaveWrapper) Error extracting contents from:\n\t"+filePath+"\n\t"+e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {}
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Get the title of the wrapper item.
     * 
     * @return The title of the wrapper item.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Get the String representation of this wrapper: the sender's name
     * 
     * @return The String representation of this wrapper: the sender's name
     */
    @Override
    public String toString() {
        return this.senderName;
    }

    /**
     * Get the sender name of the wrapper item.
     * 
     * @return The sender name of the wrapper item.
     */
    public String getSenderName() {
        return this.senderName;
    }
}
