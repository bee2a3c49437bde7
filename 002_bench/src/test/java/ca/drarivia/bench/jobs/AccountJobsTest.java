/*
 * Runs the register and sign-in jobs against the client and server through the shared Jobs
 * helpers. Each step opens a window, fills its fields, submits it and then answers the next
 * expected window or message. The tests cover three refusals at registration, a sign-in that fails
 * and then succeeds, and the login file in the user's home. That file is written when "Remember
 * login information" is ticked and removed when a later sign-in leaves it unticked.
 */
package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Jobs 2 and 3: register, then sign in; the mistakes each window or the server refuses. */
public class AccountJobsTest {
	/**
	 * The text the tests use to find a client's start window.
	 */
	static final String WELCOME = "Welcome! Please select an option:";

	@Test
	public void registerThenSignIn() throws Exception {
		String name = newName("Reg");
		register(name, "pw1");
		signIn(name, "pw1");
	}

	/**
	 * The name is registered first so that the last refusal, a taken name, has something to hit.
	 */
	@Test
	public void registerRefusesEmptyOrIllegalFieldsAndATakenName() throws Exception {
		String name = newName("Reg");
		register(name, "pw1");
		Client c = new Client();
		click(button(c.window(WELCOME), "Register"));
		Window w = c.window("Confirm Password:");
		// An empty email address gives the "All fields must be filled in." refusal.
		signUp(w, name, "", "pw1");
		click(button(c.window("All fields must be filled in."), "OK"));
		// All fields are filled, but the apostrophe in the name is refused as an illegal
		// character.
		signUp(w, "o'" + name, name + "@example.com", "pw1");
		click(button(c.window("Your fields contain illegal characters."), "OK"));
		signUp(w, name, name + "@example.com", "pw1");
		// The refusal names the taken name in lower case.
		click(button(c.window("The name " + name.toLowerCase() + " is taken."), "OK"));
		// the prompt again, on a new session
		click(button(c.window(WELCOME), "Register"));
		String other = newName("Reg");
		signUp(c.window("Confirm Password:"), other, other + "@example.com", "pw1");
		joined(c, other);
	}

	@Test
	public void signInRetriesAfterAWrongPasswordAndRemembersTheLogin() throws Exception {
		String name = newName("Sig");
		register(name, "pw1");
		Client c = new Client();
		Window w = login(c);
		fill(w, "Username:", name, "Password:", "wrong");
		submit(w);
		click(button(c.window("Wrong password."), "OK"));
		// After the "Wrong password." message, the sign-in window is opened again from the start
		// window.
		w = login(c);
		fill(w, "Username:", name, "Password:", "pw1");
		remember(w, true);
		submit(w);
		joined(c, name);
		// kept in the user's home, readable by the user alone
		File info = new File(System.getProperty("user.home"), "info.tp");
		// getPosixFilePermissions throws UnsupportedOperationException on a file system without
		// POSIX attributes, so this check needs one.
		assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(info.toPath()));
		// the next start refills the fields; signing in without the box forgets them
		Client d = new Client();
		w = login(d);
		assertEquals(name, field(w, "Username:").getText());
		assertEquals("pw1", field(w, "Password:").getText());
		// Unticking the box before signing in must delete info.tp, which is checked once d has
		// joined.
		remember(w, false);
		submit(w);
		joined(d, name);
		assertFalse(info.exists());
	}

	/**
	 * Clicks Sign In on the start window and returns the window that shows the remember checkbox.
	 */
	static Window login(Client c) {
		click(button(c.window(WELCOME), "Sign In"));
		return c.window("Remember login information");
	}

	static void remember(Window w, final boolean on) {
		final AbstractButton box = button(w, "Remember login information");
		onEdt(() -> box.setSelected(on));
	}

	/**
	 * Both password fields get the same value, so only the name, address and illegal characters
	 * can cause a refusal here.
	 */
	static void signUp(Window w, String name, String email, String password) {
		fill(w, "Username:", name, "Email Address:", email, "Choose a Password:", password, "Confirm Password:", password);
		submit(w);
	}
}
