/*
 * Runs client start-up on its own thread. It first gets the user name through
 * CentralServerConnection, blocking until a granted reply. It then stores the name on the
 * controller, starts MailConnection on another thread, connects to the main server port, and waits
 * until that session closes. Leaving run, either after a normal close or after a failure, always
 * ends with controller.terminateAll. Objects from the main server go to
 * controller.handleIncomingMessage. sendMessage writes to the main session, and sendMail hands off
 * to the mail connection.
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

public class ServerConnection extends IoHandlerAdapter implements Runnable
{
  private Controller controller;
  private IoSession session;
  private MailConnection mailConnection;

  public ServerConnection(Controller client)
  {
    this.controller=client;
  }

  private void log(String str)
  {
  }

  public void run()
  {
    try
    {
      // getConnectionName blocks until the central server grants a name. It also uses
      // invokeAndWait, so this must not run on the Swing thread.
      String userName=new CentralServerConnection(controller).getConnectionName();
      // Set before either connection opens, because both sessionOpened handlers read the name from
      // the controller for their JOIN messages.
      controller.setUserName(userName);
      // The mail connection runs on its own thread, because its run also blocks until its session
      // closes.
      new Thread(mailConnection=new MailConnection(userName, controller)).start();
      SocketConnector connector=new SocketConnector();
      SocketConnectorConfig cfg=new SocketConnectorConfig();
      cfg.setConnectTimeout(30);

      cfg.getFilterChain().addLast("codec",
          new ProtocolCodecFilter(new MyCodecFactory(false)));

      ConnectFuture future=connector.connect(new InetSocketAddress(Constants.CENTRAL_SERVER_ADDRESS, Constants.MAIN_SERVER_PORT), this, cfg);
      future.join();
      session=future.getSession();
      // Holds this thread for the life of the main session. The terminateAll below therefore runs
      // only once that session has ended.
      session.getCloseFuture().join();
    } catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(controller.getFrame(),
        "Error connecting with server.\n"+e.getMessage()+"\n" +
        "Verify internet connection or try again later.",
        "Error", JOptionPane.ERROR_MESSAGE);
      log("Cannot connect to server:\n"+e.getMessage());
    }
    
    controller.terminateAll();
  }

  /**
   * Requires run to have connected; session is null before then.
   */
  public void sendMessage(Object message)
  {
    session.write(message);
  }

  public void sendMail(Storable message)
  {
    mailConnection.sendMail(message);
  }

  public void messageReceived(IoSession session, Object message)
  {
    log("Message Received: "+message.getClass().getName());
    controller.handleIncomingMessage(message);
  }

  public void sessionOpened(IoSession session)
  {
    // Identifies this client to the main server as soon as the session opens.
    session.write(new ConnectionMessage(ConnectionMessage.JOIN, controller.getUserName(), Constants.VERSION));
  }

  public void exceptionCaught(IoSession session, Throwable cause)
  {
    cause.printStackTrace();
    session.close();
  }

  public void messageSent(IoSession session, Object message)
  {
    log("Message Sent: "+message.getClass().getName());
  }
}
