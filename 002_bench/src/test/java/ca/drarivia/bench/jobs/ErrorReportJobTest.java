package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import ca.drarivia.bench.messages.AdMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Job 17: an exception while handling a server message is mailed. The test's hosts file (see the
 * surefire argLine) points ErrorEmailer's mail server at the listener here, on the SMTP port 25.
 */
public class ErrorReportJobTest {
	@Test
	public void anErrorHandlingAServerMessageIsMailed() throws Exception {
		Client c = register(newName("Err"), "pw");
		try (ServerSocket smtp = new ServerSocket(25, 5, InetAddress.getByName("smtp.gmail.com"))) {
			smtp.setSoTimeout((int) WAIT);
			// an ad whose image cannot be read
			c.controller.handleIncomingMessage(new AdMessage("http://localhost/", new byte[] { 1, 2, 3 }, 1, 1));
			String mail;
			do
				mail = receive(smtp.accept());
			while (!mail.contains("receiveAdMessage"));
			assertTrue(mail, mail.contains("Error Handling Server Event") && mail.contains("NullPointerException"));
		}
	}

	/** Speaks just enough SMTP (AUTH LOGIN, no STARTTLS) and returns the message sent as DATA. */
	static String receive(Socket s) throws IOException {
		try (Socket socket = s) {
			socket.setSoTimeout((int) WAIT);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1");
			StringBuilder mail = new StringBuilder();
			reply(out, "220 ready");
			for (String line; (line = in.readLine()) != null;) {
				String verb = line.toUpperCase();
				if (verb.startsWith("EHLO"))
					reply(out, "250-hello\r\n250 AUTH LOGIN");
				else if (verb.startsWith("AUTH")) {
					reply(out, "334 VXNlcm5hbWU6");
					in.readLine();
					reply(out, "334 UGFzc3dvcmQ6");
					in.readLine();
					reply(out, "235 accepted");
				} else if (verb.startsWith("DATA")) {
					reply(out, "354 go on");
					for (String l; !(l = in.readLine()).equals(".");)
						mail.append(l).append('\n');
					reply(out, "250 kept");
				} else if (verb.startsWith("QUIT")) {
					reply(out, "221 bye");
					break;
				} else
					reply(out, "250 ok");
			}
			return mail.toString();
		}
	}

	static void reply(Writer out, String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
	}
}
