package ca.drarivia.bench.client.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.messages.ProfileMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * What the personal information window sends, where the server's answer does not show it: nothing
 * for an unchanged profile, and the shown user's name, ID, verified flag and PO box number kept.
 * The job test (ContactJobsTest) covers editing, refusing invalid data and the server's answer.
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
  public void savingSendsNothingUnchangedAndKeepsWhatTheUserCannotEdit() throws Exception {
    PersonalInformationWindow window = new PersonalInformationWindow(gui, controller);
    ClientInformationPanel panel = get(window, "informationPanel");
    edt(() -> window.setData(status("me", 1), true));
    click(window, "saveButton");
    assertTrue("unchanged, nothing sent", sent.isEmpty());

    edt(() -> panel.getPhoneField().setText("777"));
    click(window, "saveButton");
    ProfileMessage save = (ProfileMessage) sent.remove(0);
    assertEquals(ProfileMessage.SAVE_PROFILE, save.getType());
    ClientStatus p = save.getProfile();
    assertEquals("me", p.getUserName());
    assertEquals(1, p.getID());
    assertTrue(p.isVerified());
    assertEquals(1234567890L, p.getPoBoxNum());
    assertEquals("777", p.getPhone());
  }
}
