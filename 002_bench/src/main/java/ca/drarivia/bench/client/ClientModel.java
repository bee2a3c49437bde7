/*
 * Keeps the client-side state that the GUI and controller read: the list and selection models
 * behind the user and client lists, the documents behind the chat area and chat field,
 * conversation text per set of participants, and the local user's name and status. Lookups
 * translate between client names, IDs and ClientStatus entries by checking the local user first
 * and then scanning the client list model. A static block makes sure a "Received Files" folder
 * exists under the working directory as soon as the class loads. receiveUserModel must run before
 * any lookup by ID, because getUserID reads the stored user status.
 */
package ca.drarivia.bench.client;

import ca.drarivia.bench.ClientStatus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class ClientModel
{
    
    public final static String CHAT_SOUND = "ca/drarivia/bench/client/media/pop1.wav";
    public final static String FILE_SOUND = "ca/drarivia/bench/client/media/misc293.wav";
    public final static String BOARD_SOUND = "ca/drarivia/bench/client/media/paintcanclickfast.wav";
    public final static String MISC_SOUND = "ca/drarivia/bench/client/media/misc239.wav";
    public final static String PHONE_SOUND = "ca/drarivia/bench/client/media/phone03.wav";
    public final static String TRAY_EVENT_SOUND = "ca/drarivia/bench/client/media/Ding89.wav";
    
    /**
     * Assigned once, by the static block below.
     */
    public final static File RECEIVE_FOLDER;
    public final static String LETTERS_EXTENSION = ".sdm";
    public final static String BOARDS_EXTENSION = ".pwb";
    public final static String FILE_EXTENSION = ".psv";
    
    /**
     * The save format uses hyphens where the view format uses slashes and colons, characters that
     * are path separators or not allowed in file names on common platforms.
     */
    public final static SimpleDateFormat DATE_SAVE_FORMAT = new SimpleDateFormat("MM-dd-yyyy (HH-mm-ss)");
    public final static SimpleDateFormat DATE_VIEW_FORMAT = new SimpleDateFormat("MM/dd/yyyy (HH:mm:ss)");

    static // Set the place our received files will go
    {
        // The canonical path of "." is the working directory itself; if that fails, the absolute
        // path ends in the separator and "." (as in /home/a/.), and dropping its last two
        // characters leaves the directory.
        File workingDir = new File(".");
        String receivePath;
        try
        {
            receivePath = workingDir.getCanonicalPath() + File.separator + "Received Files";
        }
        catch (IOException ioe)
        {
            receivePath = workingDir.getAbsolutePath().substring(0, workingDir.getAbsolutePath().length() - 2) + File.separator + "Received Files";
        } 
        RECEIVE_FOLDER = new File(receivePath);
        if (!RECEIVE_FOLDER.exists())
        {
            // mkdir creates only the final folder level, and its boolean result is ignored.
            RECEIVE_FOLDER.mkdir();
        } 
    }
    
    private String adHyperLink = "";
    private ClientStatus userStatus;
    
    private String userName;
    
    /**
     * The user model holds at most the one local-user entry; the client model holds the other
     * clients, whose entries the lookups cast to ClientStatus.
     */
    private final DefaultListModel userModel = new DefaultListModel();
    private final DefaultListSelectionModel userSelectionModel = new DefaultListSelectionModel();
    private final DefaultListModel clientModel = new DefaultListModel();
    private final DefaultListSelectionModel clientSelectionModel = new DefaultListSelectionModel();
    /**
     * Names of the current chat partners; getChattingWith returns this list itself, so callers
     * change it in place.
     */
    private ArrayList chattingWith = new ArrayList();
    
    private final Document chatAreaDoc = new DefaultStyledDocument();
    private final Document chatFieldDoc = new DefaultStyledDocument();
    
    /**
     * Keyed by the set of participant names, so the order and repeats of names in a request do not
     * matter.
     */
    private final HashMap<HashSet, StringBuffer> conversations = new HashMap<HashSet, StringBuffer>();
    
    public ClientModel()
    {
        
    }
    
    public Document getChatAreaDoc()
    {
        return chatAreaDoc;
    }
    
    public Document getChatFieldDoc()
    {
        return chatFieldDoc;
    }
    
    /**
     * Both date helpers format the current time in the default time zone.
     */
    public static String getFormattedSaveDate()
    {
        return DATE_SAVE_FORMAT.format(Calendar.getInstance(TimeZone.getDefault()).getTime());
    }
    
    public static String getFormattedViewDate()
    {
        return DATE_VIEW_FORMAT.format(Calendar.getInstance(TimeZone.getDefault()).getTime());
    }
    
    public void initUserListWithModels(JList uList)
    {
        uList.setModel(userModel);
        uList.setSelectionModel(userSelectionModel);
    }
    
    public void initClientListWithModels(JList cList)
    {
        cList.setModel(clientModel);
        cList.setSelectionModel(clientSelectionModel);
    }
    
    public boolean clientModelContains(ClientStatus cs)
    {
        return clientModel.contains(cs);
    }
    
    public List getChattingWith()
    {
        return chattingWith;
    }
    
    /**
     * Replaces the single local-user entry and marks the new status connected before showing it;
     * this is also the status the ID lookups rely on.
     */
    public void receiveUserModel(ClientStatus cs)
    {
        userModel.clear();
        
        userStatus = cs;
        userStatus.connect();
        userModel.addElement(userStatus);
    }
    
    /**
     * Replaces the whole client list with the given entries, keeping their order.
     */
    public void receiveClientModel(List model)
    {
        clientModel.clear();
        for (Object o : model)
        {
            clientModel.addElement(o);
        }
    }
    
    public DefaultListSelectionModel getUserSelectionModel()
    {
        return userSelectionModel;
    }
    
    public void addToClientModel(Object object)
    {
        clientModel.addElement(object);
    }
    
    public void removeFromClientModel(Object object)
    {
        clientModel.removeElement(object);
    }
    
    public boolean clientModelContains(Object object)
    {
        return clientModel.contains(object);
    }
    
    /**
     * index must lie within the current model range, otherwise DefaultListModel throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setElementAtClientModel(Object value, int index)
    {
        clientModel.setElementAt(value, index);
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    
    public ClientStatus getUserStatus()
    {
        return userStatus;
    }
    
    public StringBuffer getConversationWith(List<String> clientNames)
    {
        // Example: ["ann","bob"] and ["bob","ann","ann"] give the same set and so the same buffer.
        // The buffer itself is returned, so appending to it updates the stored conversation; names
        // are compared case-sensitively here, unlike in getClientStatus.
        HashSet<String> clientSet = new HashSet<String>(clientNames);
        
        if (conversations.containsKey(clientSet))
        {
            return conversations.get(clientSet);
        }
        else
        {
            StringBuffer newConversation = new StringBuffer("");
            conversations.put(clientSet, newConversation);
            return newConversation;
        }
    }
    
    public void setAdHyperLink(String s)
    {
        adHyperLink = s;
    }

    public String getAdHyperLink()
	{
		return adHyperLink;
	}
    
    public ClientStatus getClientStatus(String theClientName)
    {
        // Case-insensitive match; the local user is checked first, then the client list in order,
        // and null comes back if nothing matches.
        if (theClientName.equalsIgnoreCase(userName))
        {
            return userStatus;
        }
        Enumeration e = clientModel.elements();
        while (e.hasMoreElements())
        {
            ClientStatus nextClient = (ClientStatus) e.nextElement();
            if (nextClient.getUserName().equalsIgnoreCase(theClientName))
            {
                return nextClient;
            } 
        } 
        return null;
    }
    
    public ClientStatus getClientStatus(int clientID)
    {
        // getUserID reads the user status, so receiveUserModel must have run first.
        if (clientID == getUserID())
        {
            return userStatus;
        }
        Enumeration e = clientModel.elements();
        while (e.hasMoreElements())
        {
            ClientStatus nextClient = (ClientStatus) e.nextElement();
            if (nextClient.getID() == clientID)
            {
                return nextClient;
            } 
        } 
        return null;
    }
    
    public int nameToID(String clientName)
    {
        ClientStatus cs = getClientStatus(clientName);
        if (cs == null)
        {
            // -1 marks an unknown name; namesToIDS relies on that value to drop entries.
            return -1;
        }
        return cs.getID();
    }
    
    public String idToName(int clientID)
    {
        ClientStatus cs = getClientStatus(clientID);
        if (cs == null)
        {
            return null;
        }
        return cs.getUserName();
    }
    
    /**
     * Unknown names are dropped, so the result can be shorter than the input: ["ann","nobody"]
     * gives just ann's ID.
     */
    public int[] namesToIDS(List clientNames)
    {
        ArrayList ids = new ArrayList();
        
        Iterator i = clientNames.iterator();
        while (i.hasNext())
        {
            int nextClientID = nameToID((String) i.next());
            if (nextClientID != -1)
            {
                ids.add(nextClientID);
            } 
        } 
        
        // Copies the boxed Integer list into a primitive int array.
        Integer[] ints = (Integer[])ids.toArray(new Integer[ids.size()]);
        int[] returnArray = new int[ints.length];
        for (int j = 0; j < ints.length; j++)
        {
            returnArray[j] = ints[j].intValue();
        } 
        
        return returnArray;
    }
    
    /**
     * IDs with no matching entry are skipped, as in namesToIDS.
     */
    public ArrayList idsToNames(int[] array)
    {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length; i++)
        {
            String nextClientName = idToName(array[i]);
            if (nextClientName != null)
            {
                list.add(nextClientName);
            } 
        } 
        return list;
    }
    
    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean intArrayContains(int[] array, int value)
    {
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] == value)
            {
                return true;
            } 
        } 
        return false;
    }
    
    public int getUserID()
    {
        return userStatus.getID();
    }
}
