package ca.drarivia.bench.client.popup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.UserListMessage;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

/**
 * What the search, request and personal information windows send for the user's input.
 */
public class PopupWindowsTest {

  private static final List<Object> sent = new ArrayList<Object>();

  /** Records what the windows send. Made without Controller's constructor, which starts the client. */
  public static class RecordingController extends Controller {
    @Override
    public void sendMessage(Object message) {
      sent.add(message);
    }
  }

  private Controller controller;
  private ClientGUI gui;

  @Before
  public void setUp() throws Exception {
    sent.clear();
    controller = (Controller) sun.reflect.ReflectionFactory.getReflectionFactory()
        .newConstructorForSerialization(RecordingController.class, Object.class.getDeclaredConstructor()).newInstance();
    edt(() -> gui = new ClientGUI());
  }

  private static ClientStatus status(String name, int id) {
    return new ClientStatus(name, name + "@x.org", "", "First", "Last", "City", "Country", "State", "1 Road", "555", "", true, "A1B2C3", id, 1234567890L);
  }

  private static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  private static void click(Object window, String button) throws Exception {
    AbstractButton b = get(window, button);
    edt(b::doClick);
  }

  @Test
  public void searchSendsTheTermsAndAsksTheChosenResults() throws Exception {
    ClientModel model = new ClientModel();
    edt(() -> {
      model.receiveUserModel(status("me", 1));
      model.addToClientModel(status("friend", 2));
    });
    SearchWindow window = new SearchWindow(gui, controller, model);
    edt(() -> {
      try {
        ((JTextComponent) get(window, "userNameField")).setText("bo");
        ((JTextComponent) get(window, "cityField")).setText("Paris");
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    click(window, "searchButton");
    SearchMessage search = (SearchMessage) sent.remove(0);
    assertEquals(SearchMessage.SEARCH, search.getType());
    ClientStatus terms = search.getClientStatus()[0];
    assertEquals("bo", terms.getUserName());
    assertEquals("Paris", terms.getCity());
    // The encoder writes every string, so blank terms must be "" rather than null.
    assertEquals("", terms.getFirstName());
    assertEquals("", terms.getComments());

    // Results arrive on the connection thread; the user and the contacts already listed are left out.
    window.receiveSearchResults(Arrays.asList(status("me", 1), status("friend", 2), status("bob", 7), status("bobby", 9)));
    edt(() -> {});
    JList results = get(window, "resultList");
    assertEquals(2, results.getModel().getSize());
    assertTrue(window.isActive());

    click(window, "addButton");
    assertTrue("nothing chosen, nothing asked", sent.isEmpty());
    edt(() -> results.setSelectionInterval(0, 1));
    click(window, "addButton");
    UserListMessage ask = (UserListMessage) sent.remove(0);
    assertEquals(UserListMessage.CLIENT_ADD_REQUEST, ask.getType());
    assertArrayEquals(new int[] {7, 9}, ask.getClientIDS());
  }

  @Test
  public void requestsAreAcceptedOrDeniedByTheirIds() throws Exception {
    RequestWindow window = new RequestWindow(gui, controller);
    edt(() -> window.initialize(Arrays.asList(status("ann", 3), status("ben", 4))));
    click(window, "acceptButton");
    UserListMessage yes = (UserListMessage) sent.remove(0);
    assertEquals(UserListMessage.CLIENT_ADD_RESPONSE_YES, yes.getType());
    assertArrayEquals(new int[] {3, 4}, yes.getClientIDS());
    assertFalse("everyone answered", window.isActive());

    edt(() -> window.initialize(Arrays.asList(status("cid", 5))));
    click(window, "denyButton");
    UserListMessage no = (UserListMessage) sent.remove(0);
    assertEquals(UserListMessage.CLIENT_ADD_RESPONSE_NO, no.getType());
    assertArrayEquals(new int[] {5}, no.getClientIDS());
    assertTrue(sent.isEmpty());
  }

  @Test
  public void savingSendsTheEditedProfileOnlyWhenChangedAndValid() throws Exception {
    PersonalInformationWindow window = new PersonalInformationWindow(gui, controller);
    ClientInformationPanel panel = get(window, "informationPanel");
    edt(() -> window.setData(status("me", 1), true));
    click(window, "saveButton");
    assertTrue("unchanged, nothing sent", sent.isEmpty());

    edt(() -> window.setData(status("me", 1), true));
    edt(() -> panel.getFirstNameField().setText(""));
    // The panel refuses the empty field with a modal message; dismiss it.
    SwingUtilities.invokeLater(() -> {
      try {
        ((AbstractButton) get(window, "saveButton")).doClick();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    JDialog message = null;
    for (int i = 0; i < 100 && message == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          message = (JDialog) w;
        }
      }
    }
    assertTrue("invalid data is reported", message != null);
    final JDialog shown = message;
    edt(shown::dispose);
    edt(() -> {});
    assertTrue("invalid, nothing sent", sent.isEmpty());

    edt(() -> {
      panel.getFirstNameField().setText("Zoe");
      panel.getPhoneField().setText("777");
    });
    click(window, "saveButton");
    ProfileMessage save = (ProfileMessage) sent.remove(0);
    assertEquals(ProfileMessage.SAVE_PROFILE, save.getType());
    ClientStatus p = save.getProfile();
    assertEquals("me", p.getUserName());
    assertEquals(1, p.getID());
    assertTrue(p.isVerified());
    assertEquals(1234567890L, p.getPoBoxNum());
    assertEquals("Zoe", p.getFirstName());
    assertEquals("777", p.getPhone());
    assertEquals("A1B2C3", p.getPostalCode());
    assertFalse(window.isActive());
  }
}
