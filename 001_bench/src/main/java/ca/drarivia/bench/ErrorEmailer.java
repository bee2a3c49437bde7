/*
 * Runs as a background thread that mails the stack traces of reported exceptions. Callers queue a
 * subject and an exception with scheduleErrorEmail, which wakes the thread. run loops forever,
 * taking the oldest queued item and sending it over authenticated SMTP with STARTTLS. The list is
 * the only shared state and is touched only inside synchronized methods. A failed send is logged
 * and dropped, and the loop goes on.
 */
package ca.drarivia.bench;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class ErrorEmailer extends Thread
{
	private ArrayList<AnEmail> list = new ArrayList<AnEmail>();

	public void run() {
		while (true)
			sendEmail(getNext());
	}

	/**
	 * Appends to the queue and notifies the waiting sender thread. It returns right away and does
	 * not wait for delivery.
	 */
	public synchronized void scheduleErrorEmail(String subject, Exception exception)
	{
		log("Scheduling email.");
		
		list.add(new AnEmail(subject, exception));
		notifyAll();
	}

	/**
	 * Blocks while the queue is empty, re-checking after each wake-up, then removes items oldest
	 * first. An interrupt is ignored and the wait resumes.
	 */
	private synchronized AnEmail getNext()
	{
		while (list.isEmpty())
			try { wait(); } catch (Exception ignore) {}
		
		return list.remove(0);
	}

	private void log(String message)
	{
		System.out.println("(Emailer) " + message);
	}

	/**
	 * Builds and sends one message. Any failure is logged with its message, and the email is not
	 * retried.
	 */
	private void sendEmail(AnEmail email)
	{
		try {
			Security.addProvider(new Provider());
			
			Properties props = new Properties();
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.starttls.enable","true");
			props.put("mail.smtp.host","smtp.gmail.com");
			props.put("mail.smtp.auth","true");
			Authenticator auth = new SMTPAuthenticator();
			
			Session session = Session.getDefaultInstance(props, auth);
			
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress("alerts@mailhost.example", "ParkBench"));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress("alerts@mailhost.example"));
			message.setSubject(email.subject);
			message.setText(exceptionToString(email.exception));
			message.setSentDate(new Date());
			log("Sending email...");
			Transport.send(message);
			log("...finished sending email.");
		}
		catch (Exception e) { log("Error sending error email (oh the irony):\n" + e.getMessage()); }
	}

	/**
	 * Renders the exception's full stack trace as text for the message body.
	 */
	private String exceptionToString(Exception e) throws Exception
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		sw.close();
		pw.close();
		return sw.toString();
	}

	class SMTPAuthenticator extends Authenticator
	{
		public PasswordAuthentication getPasswordAuthentication()
		{
			String username = "SMTP_USERNAME";
			String password = "SMTP_PASSWORD";
			return new PasswordAuthentication(username, password);
		}
	}
	
	private class AnEmail
	{
		String subject;
		Exception exception;
		
		public AnEmail(String subject, Exception exception)
		{
			this.subject = subject;
			this.exception = exception;
		}
	}
}
