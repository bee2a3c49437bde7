/*
 * Gets the user's name from the central server. It connects to the connection port, asks the user
 * on the Swing thread to sign in or register, sends that message and waits for a verdict.
 * getConnectionName starts the connection and waits on this object's monitor. The MINA callbacks
 * then run in order: sessionOpened calls promptUser, which writes initialData; messageReceived
 * passes the reply to handleCentralServerResponse, which shows any server text and then
 * terminates, sets retry, or notifies the waiting caller. While retry is set, sessionClosed
 * reconnects and the prompt repeats, so the caller wakes only on a granted reply.
 */
package ca.drarivia.bench.client.controller.connection;

import ca.drarivia.bench.Constants;
import ca.drarivia.bench.client.InitialWindow;
import ca.drarivia.bench.client.LoginWindow;
import ca.drarivia.bench.client.SignUpWindow;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.popup.ServerInformationWindow;
import ca.drarivia.bench.messages.InitialMessage;
import ca.drarivia.bench.messages.InitialResponse;
import ca.drarivia.bench.messages.codec.MyCodecFactory;

import java.net.InetSocketAddress;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class CentralServerConnection extends IoHandlerAdapter
{
  private IoConnector connector;
  private IoServiceConfig connectorConfig;
  /**
   * Holds the last message sent to the server. Its user name, lower-cased, is what
   * getConnectionName returns after a granted reply.
   */
  private InitialMessage initialData;
  private final Controller controller;
  /**
   * Set by handleCentralServerResponse before it closes the session, and read in sessionClosed to
   * decide whether to reconnect.
   */
  private boolean retry=false;

  public CentralServerConnection(Controller controller)
  {
    this.controller=controller;
  }

  private void log(String s)
  {
  }

  /**
   * Blocks the caller on this object's monitor until a granted response calls notify. The
   * caller must not be the Swing thread, because promptUser and the response window need
   * invokeAndWait to run there.
   */
  public String getConnectionName()
  {
    // The caller holds the monitor from before the connection starts until wait releases it. The
    // notify in handleCentralServerResponse also needs the monitor, so it cannot fire before this
    // thread is waiting.
    synchronized(this)
    {
      connectToCentralServer();
      log("going to wait");

      try {
      log("waiting...");
      this.wait();
      log("finised waiting");
      } catch(InterruptedException ie)
    {
      ie.printStackTrace();
    }
    }

    log("returning");
    return initialData.getUserName().toLowerCase();
  }

  private void connectToCentralServer()
  {
    try
    {
      // A new connector and config are built for each call. sessionClosed reuses both fields for
      // every retry.
      connector=new SocketConnector();
      connectorConfig=new SocketConnectorConfig();
      ((SocketConnectorConfig)connectorConfig).setConnectTimeout(10);
      connectorConfig.getFilterChain().addLast("codec",
          new ProtocolCodecFilter(new MyCodecFactory(false)));

      ConnectFuture future=connector.connect(
          new InetSocketAddress(Constants.CENTRAL_SERVER_ADDRESS, Constants.CONNECTION_SERVER_PORT),
          this, connectorConfig);
      // join waits until the connect attempt finishes. The session itself is then driven through
      // this handler's callbacks.
      future.join();
      // join does not throw; getSession throws when the connection failed.
      future.getSession();
    } catch(Exception e)
    {
      // On any connect failure the user sees the error and the controller shuts the application
      // down.
      JOptionPane.showMessageDialog(controller.getFrame(),
        "Error connecting to central server.\n"+e.getMessage()+
        "\nVerify internet connection or try again later.",
        "Error", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      log("Cannot connect to central server:\n"+e.getMessage());
      controller.terminateAll();
    }
  }

  /**
   * Runs on the I/O thread from sessionOpened. invokeAndWait holds this thread until Prompter.run
   * has returned on the Swing thread, so getInitialWindow reads the window that run created.
   */
  private void promptUser(IoSession theSession)
  {
    // ask the user to sign in or register on the Swing thread
    Prompter prompter=new Prompter();

    try
    {
      SwingUtilities.invokeAndWait(prompter);
    } catch(Exception e)
    {
      e.printStackTrace();
      controller.terminateAll();
    }

    final InitialWindow iw=prompter.getInitialWindow();

    initialData=iw.getConnectionMessage();

    // The connection message has already been read, so the window is only disposed of. That work
    // is queued on the Swing thread rather than done from this I/O thread.
    SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            iw.dispose();
          }
        });

    theSession.write(initialData);
  }

  private void handleCentralServerResponse(InitialResponse res, IoSession session)
  {
    final String message=res.getResponseMessage();
    final String title=res.getResponseTitle();
    final String linkText=res.getHyperLinkText();
    final String linkAddress=res.getHyperLinkAddress();
    int central_server_response=res.getResponse();
    log("handling response");

    // A server message of null or "" skips the window. Otherwise invokeAndWait keeps the outcome
    // below, including a terminate, from happening until the window's setup has run.
    if(message!=null && !message.equals(""))
    {
      try
      {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
              new ServerInformationWindow(controller.getFrame(), controller, true, title, message, linkText, linkAddress).setActive(true);
            }
          });
      } catch(Exception e) { e.printStackTrace(); }
    }

    // anything but terminal or granted = try again
    if(central_server_response==InitialResponse.TERMINAL)
    {
      retry=false;
      controller.terminateAll();
    }
    else if(central_server_response==InitialResponse.GRANTED)
    {
      log("granted");
      retry=false;

      // Wakes the thread blocked in getConnectionName, which then reads initialData's user name.
      synchronized(this)
      {
        this.notify();
      }
    }
    else retry=true;

    // Closing fires sessionClosed, which reconnects only when retry was set above.
    session.close();
  }

  public void messageReceived(IoSession session, Object message)
  {
    log("Message Received: "+message.getClass().getName());
    handleCentralServerResponse((InitialResponse)message, session);
    session.close();
  }

  public void sessionOpened(IoSession session)
  {
    promptUser(session);
  }

  public void exceptionCaught(IoSession session, Throwable cause)
  {
    cause.printStackTrace();
    session.close();
  }

  /**
   * The reconnect uses the same handler and config. Its sessionOpened therefore prompts the user
   * again with a fresh window.
   */
  public void sessionClosed(IoSession session)
  {
    if(retry)
      connector.connect(session.getRemoteAddress(), this, connectorConfig);
  }

  /**
   * A Runnable run through invokeAndWait. It keeps the window it opened so the I/O thread can read
   * it afterwards.
   */
  private class Prompter implements Runnable
  {
    private InitialWindow initialWindow=null;

    public void run()
    {
      Object[] options={"Sign In","Register"};
      int option=JOptionPane.showOptionDialog(controller.getFrame(),
          "Welcome! Please select an option:", "",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
          null, options, options[0]);

      // showOptionDialog returns 0 for "Sign In" and 1 for "Register". Any other result, such as
      // closing the dialog, shuts the application down.
      if(option==0)
      {
        initialWindow=new LoginWindow(controller, controller.getFrame());
        initialWindow.setVisible(true);
      }
      else if(option==1)
      {
        initialWindow=new SignUpWindow(controller, controller.getFrame());
        initialWindow.setVisible(true);
      }
      else controller.terminateAll();
    }

    public InitialWindow getInitialWindow()
    {
      return initialWindow;
    }
  }
}
