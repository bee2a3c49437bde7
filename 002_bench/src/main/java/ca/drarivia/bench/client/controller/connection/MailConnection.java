/*
 * Keeps a MINA connection to the post-office port open on its own thread. The connection sends a
 * JOIN message with the user name and version as soon as it opens, and passes every received
 * object to the controller. run blocks until the session closes, so the thread lasts exactly as
 * long as the connection. sendMail writes through the session that run stores, so it only works
 * once run has connected.
 */
package ca.drarivia.bench.client.controller.connection;

import ca.drarivia.bench.Constants;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.messages.ConnectionMessage;
import ca.drarivia.bench.messages.Storable;
import ca.drarivia.bench.messages.codec.MyCodecFactory;

import java.net.InetSocketAddress;

import javax.swing.JOptionPane;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class MailConnection extends IoHandlerAdapter implements Runnable
{
  private String clientName;
  private Controller controller;
  private IoSession session;

  public MailConnection(String clientName, Controller controller)
  {
    this.clientName=clientName;
    this.controller=controller;
  }

  private void log(String str)
  {
  }

  /**
   * Meant to run on its own thread, because it blocks first on the connect and then on the
   * session's close future.
   */
  public void run()
  {
    try
    {
      SocketConnector connector=new SocketConnector();
      SocketConnectorConfig cfg=new SocketConnectorConfig();
      cfg.setConnectTimeout(30);
      cfg.getFilterChain().addLast("codec",
          new ProtocolCodecFilter(new MyCodecFactory(false)));
      ConnectFuture future=connector.connect(new InetSocketAddress(Constants.CENTRAL_SERVER_ADDRESS, Constants.POST_OFFICE_PORT), this, cfg);
      future.join();
      // getSession throws when the connect failed, which sends control to the error dialog below.
      session=future.getSession();
      // Blocks until the mail session closes, whether the server ends it or exceptionCaught does.
      session.getCloseFuture().join();
    } catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(controller.getFrame(),
        "Error connecting with mail server.\n"+e.getMessage()+"\n" +
        "Verify internet connection or try again later.",
        "Error", JOptionPane.ERROR_MESSAGE);
      log("Cannot connect to server:\n"+e.getMessage());
    }
  }

  /**
   * session is null until run has connected, so a call made earlier cannot send.
   */
  public void sendMail(Storable message)
  {
    session.write(message);
  }

  public void messageReceived(IoSession session, Object message)
  {
    log("Message Received: "+message.getClass().getName());
    // Every decoded object goes to the controller whatever its type; the controller decides what
    // to do with it.
    controller.handleIncomingMessage(message);
  }

  public void sessionOpened(IoSession session) throws Exception
  {
    log("Session opened, sending ConnectionMessage.");
    // Reads the user name from the controller, so setUserName must have been called before this
    // connection is started.
    session.write(new ConnectionMessage(ConnectionMessage.JOIN, controller.getUserName(), Constants.VERSION));
  }

  public void exceptionCaught(IoSession session, Throwable cause)
  {
    cause.printStackTrace();
    // Closing the session ends the close-future join in run, which lets the thread finish.
    session.close();
  }

  public void messageSent(IoSession session, Object message)
  {
    log("Message sent: "+message.getClass().getName());
  }
}
