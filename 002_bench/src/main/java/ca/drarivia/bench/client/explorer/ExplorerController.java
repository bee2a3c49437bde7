/*
 * Links the explorer window, with its item tables, letter panel and board preview, to the
 * controller. Incoming, sent and draft items are saved as SaveWrapper files whose paths come from
 * getFilePathFor, then added to the window's tables. Selecting a table row loads its letter, board
 * or file into the letter panel and board model. sendButtonPressed builds an outgoing
 * LetterMessage from the panel, its file attachments and optionally the current board. The total
 * attachment size is capped at MAX_FILE_SIZE_BYTES both when files are attached and when a letter
 * is sent. Received items are saved on new threads, so getFilePathFor is synchronized around its
 * shared counter.
 */
package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.GlobalHelper;
import ca.drarivia.bench.ImageKit;
import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientHelper;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.TimeoutOptionPane;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.Storable;
import ca.drarivia.bench.whiteboard.BoardModel;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExplorerController
{
  // max 600 kb
  public static final long MAX_FILE_SIZE_BYTES=614400;
  private Controller controller;
  private ClientModel model;
  private ExplorerWindow gui;
  /**
   * Added to every generated path. It separates files that share the same formatted date within
   * this instance.
   */
  private int savedFileCount=0;
  private JFileChooser fileChooser=new JFileChooser();
  private BoardModel boardModel;
  private LetterPanel letterPanel;

  public ExplorerController(Controller client, ClientModel model, ClientGUI mainGUI)
  {
    this.controller=client;
    this.model=model;
    // The window is built with this controller. Its letter panel and board model are then taken
    // from it and used directly by the methods below.
    mainGUI.setExplorer(gui=new ExplorerWindow(controller.getFrame(),this));
    letterPanel=gui.getLetterPanel();
    boardModel=gui.getBoardModel();
    fileChooser.setMultiSelectionEnabled(true);
  }

  private static void log(String str)
  {
  }

  public void initializeData()
  {
    gui.initializeTables();
  }

  @SuppressWarnings("deprecation")
  public synchronized String getFilePathFor(Storable object)
  {
    String ext;
    if(object instanceof LetterMessage) ext=ClientModel.LETTERS_EXTENSION;
    else if(object instanceof BoardMessage) ext=ClientModel.BOARDS_EXTENSION;
    else ext=ClientModel.FILE_EXTENSION;
    return ClientModel.RECEIVE_FOLDER.getAbsolutePath()+File.separator+ClientModel.getFormattedSaveDate()+
      "_"+(++savedFileCount)+ext;
  }

  private boolean hasBoardAttachment(LetterMessage letter)
  {
    // A null board array and an empty one both count as having no attachment.
    return letter.getAttachedBoards()!=null && letter.getAttachedBoards().length>0;
  }

  public void resizeLetterPanel()
  {
    gui.resizeLetterPanel();
  }

  public void loadBoardToPreview(List shapeList, Background background)
  {
    gui.loadBoardToPreview(shapeList, background);
  }

  public void handleTableRowSelection(SaveWrapper wrapper)
  {
    Object contents=wrapper.getContents();

    // The viewed flag is set and saved only on the first selection of a row.
    if(!wrapper.hasBeenViewed())
    {
      wrapper.setViewed(true);
      wrapper.update();
    }

    if(contents instanceof BoardMessage)
    {
      BoardMessage b=(BoardMessage)contents;
      boardModel.loadBoard(Arrays.asList(b.getShapeList()), b.getBackground());
    }
    else if(contents instanceof LetterMessage)
    {
      LetterMessage letter=(LetterMessage)contents;

      // Clearing first removes the previous entry's attachments and board checkbox before the new
      // letter loads.
      clearButtonPressed();
      letterPanel.loadLetter(letter);

      if(hasBoardAttachment(letter))
        boardModel.loadBoard(letter.getAttachedBoards()[0]);
      else
        boardModel.clearBoard();

      if(GlobalHelper.containsFileAttachment(letter))
        loadAttachments(GlobalHelper.extractFileAttachmentsFrom(letter));
    }
    else if(contents instanceof FileStorable)
    {
      FileStorable fs=(FileStorable)contents;
      // A single received file replaces any attachments shown, and the board preview is left as it
      // was.
      letterPanel.clearAttachments();
      loadAttachments(new Content[] { fs.getContent() });
    }

    gui.repaint();
  }

  private void loadAttachments(Content[] fileAttachments)
  {
    for(Content file:fileAttachments)
      letterPanel.addAttachment(file);
  }

  @SuppressWarnings("deprecation")
  public void saveAttachmentsButtonPressed(List<Content> attachments)
  {
    // One save dialog opens per attachment, prefilled with the attachment's name. Cancelling skips
    // only that file, and a failed write is printed while the loop moves on to the next one.
    if(attachments.isEmpty()) return;

    for(Content file:attachments)
    {
      fileChooser.setSelectedFile(new File(file.getContentName()));
      if(fileChooser.showSaveDialog(gui)==JFileChooser.CANCEL_OPTION) continue;
      try
      {
        ClientHelper.writeBytesToFile(file.getContent(), fileChooser.getSelectedFile());
      } catch(Exception e) { e.printStackTrace(); }
    }
  }

  public String getUserName()
  {
    return controller.getUserName();
  }

  public void receiveStorableMessage(final Storable message)
  {
    new Thread(new Runnable() {
      public void run()
      {
        String senderName=message.getSenderName();
        ClientStatus senderStatus=model.getClientStatus(senderName);

        // Only letters are checked. Boards, files, and letters from the sender "parkbench" (in any
        // case) are saved without asking. A sender with no known status counts as unverified.
        if(message instanceof LetterMessage && !message.getSenderName().equalsIgnoreCase("parkbench") &&
            (senderStatus == null || !senderStatus.isVerified()))
        {
          int result=JOptionPane.showConfirmDialog(gui,
              "Incoming mail from an unknown or unverified\n"+
              "user: "+senderName+". Do you wish to accept?", "Mail from unknown or unverified user.",
              JOptionPane.YES_NO_OPTION);

          // Only an explicit No drops the letter. Closing the dialog returns CLOSED_OPTION, so the
          // letter is still saved.
          if(result==JOptionPane.NO_OPTION) return;
        }

        try
        {
          // Boards received online are stored as viewed. Letters, files and offline boards are
          // stored unviewed.
          boolean viewed=(message instanceof BoardMessage) ? !message.offline() : false;
          SaveWrapper wrapper=new SaveWrapper(controller.getUserName(),
              viewed, SaveWrapper.RECEIVED, message);
          SaveWrapper.saveWrapper(wrapper, getFilePathFor(message));
          // The table entry is added only after the file has been written. A save failure shows an
          // error dialog instead.
          gui.addTableEntry(wrapper);
        } catch(Exception e)
        {
          log("Error saving incoming storable: "+e.getMessage());
          ClientHelper.spawnInformationDialog(gui, "Error", "A received item from "+senderName+" could not be saved: "+e.getMessage());
        }
      }
    }).start();
  }

  public void saveDraft(String title, Content[] content)
  {
    LetterMessage lm;
    try
    {
      // A draft has no recipients, boards or nested letters, and is saved locally as unviewed
      // without being sent.
      lm=new LetterMessage(title, getUserName(), new String[0], new String[0],
        content, new BoardMessage[0], new LetterMessage[0]);
      lm.setDate(ClientModel.getFormattedViewDate());

      SaveWrapper wrapper=new SaveWrapper(getUserName(), false, SaveWrapper.DRAFT, lm);
      SaveWrapper.saveWrapper(wrapper, getFilePathFor(lm));
      gui.addTableEntry(wrapper);
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  @SuppressWarnings("deprecation")
  public void saveJPGPressed()
  {
    // Only an image background can be exported; with any other background the method does nothing.
    if(boardModel.getBackground().isAnImage())
    {
      byte[] imageData=((ImageBackground)boardModel.getBackground()).getCompressedImageData();

      int option=fileChooser.showSaveDialog(gui);

      if(option==JFileChooser.CANCEL_OPTION) return;

      FileOutputStream fos=null;

      try
      {
        File saveFile=fileChooser.getSelectedFile();
        // Names already ending in .jpg, .JPG, .jpeg or .JPEG are kept. Any other name gets ".jpg"
        // appended, so "photo.Jpg" becomes "photo.Jpg.jpg".
        if(!(saveFile.getAbsolutePath().endsWith(".jpg") || saveFile.getAbsolutePath().endsWith(".JPG")
            || saveFile.getAbsolutePath().endsWith(".jpeg") || saveFile.getAbsolutePath().endsWith(".JPEG")))
          saveFile=new File(saveFile.getAbsolutePath()+".jpg");

        fos=new FileOutputStream(saveFile);
        ImageKit.write(ImageKit.read(imageData), 1, fos);
      } catch(Exception e)
      {
        e.printStackTrace();
      } finally
      {
        // The stream is closed even after a failed write, and errors from close are ignored.
        if(fos!=null) try { fos.close(); } catch(Exception e) { }
      }
    }
  }

  public void loadJPG()
  {
    int option=fileChooser.showOpenDialog(gui);

    if(option==JFileChooser.CANCEL_OPTION) return;

    try
    {
      File loadFile=fileChooser.getSelectedFile();
      Image image=Toolkit.getDefaultToolkit().getImage(loadFile.getAbsolutePath());
      BufferedImage bi=ImageKit.convertToBuffered(image);
      // Loading an image replaces the board: the shape list becomes empty and the image becomes
      // the background, sized to the picture's width and height.
      boardModel.loadBoard(new ArrayList(), new ImageBackground(ImageKit.toByteArray(bi, 0.5f),
          bi.getWidth(), bi.getHeight()));
    } catch(Exception e) { e.printStackTrace(); }
  }

  public void sendButtonPressed(String title, Content bodyContent, List<Content> fileAttachments)
  {
    String[] recipientNames=controller.getSelectedParkBenchNames();
    String[] emailRecipients=letterPanel.getEmailRecipients();
    int totalAttachmentSize=0;

    // Only file attachments count; the body content is not included. For example, attachments of
    // 400000 and 300000 bytes total 700000, which exceeds 614400, so nothing is sent.
    for(Content file:fileAttachments)
      totalAttachmentSize+=file.getContent().length;

    if(totalAttachmentSize>MAX_FILE_SIZE_BYTES)
    {
      ClientHelper.spawnInformationDialog(letterPanel,
          "Attachment is too large.",
          "Attachment exceeds the maximum file size of "+
          MAX_FILE_SIZE_BYTES+" bytes.");
      return;
    }

    // The checks run in order: size first, then recipients, then title. Either a ParkBench name or
    // an e-mail address is enough to pass the recipient check.
    if(recipientNames.length==0 && emailRecipients.length==0)
    {
      ClientHelper.spawnInformationDialog(gui, "", "Please select some recipients");
      return;
    }
    else if(title.equals(""))
    {
      JOptionPane.showMessageDialog(gui, "Please enter a title.", "", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    BoardMessage[] attachedBoards;

    // When the box is ticked, the board is attached as a single BoardMessage that holds a snapshot
    // of the current shapes and background.
    if(gui.isWhiteboardAttached())
      attachedBoards=new BoardMessage[] {
        new BoardMessage("", "", new String[0], boardModel.getShapeList().toArray(new Shape[boardModel.getShapeList().size()]),
            boardModel.getBackground(), "") };
    else
      attachedBoards=new BoardMessage[] {};

    // The body goes first and the file attachments follow it, in that order, in the letter's
    // content array.
    List<Content> con=new ArrayList<Content>();
    con.add(bodyContent);
    con.addAll(fileAttachments);
    Content[] letterContent=con.toArray(new Content[con.size()]);

    LetterMessage letter=new LetterMessage(title, controller.getUserName(), recipientNames, emailRecipients, letterContent, attachedBoards, new LetterMessage[] {});
    // The letter is sent before the local copy is saved, so a save failure below does not stop
    // delivery.
    controller.sendMessage(letter);

    try
    {
      letter.setDate(ClientModel.getFormattedViewDate());
      // letter has been sent, save it
      SaveWrapper wrapper=new SaveWrapper(getUserName(), false, SaveWrapper.SENT, letter);
      getFilePathFor(letter);
      SaveWrapper.saveWrapper(wrapper, getFilePathFor(letter));
      gui.addTableEntry(wrapper);
    } catch(Exception e)
    {
      e.printStackTrace();
    }

    // The panel is cleared even if saving the sent copy failed.
    clearButtonPressed();

    // The confirmation is shown from a new thread, so this method returns without waiting for the
    // pane.
    new Thread(new Runnable()
      {
        public void run()
        {
          TimeoutOptionPane.showTimeoutPane(new JOptionPane("Your message has been sent.", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION),
              letterPanel, "Message sent.", 2000);
        }
      }).start();
  }

  public void clearButtonPressed()
  {
    gui.setAttachBoxSelected(false);
    letterPanel.clearButtonPressed();
  }

  @SuppressWarnings("deprecation")
  public void attachFilePressed()
  {
    List<Content> newAttachments=new ArrayList<Content>();

    int action=fileChooser.showOpenDialog(gui);

    if(action==JFileChooser.CANCEL_OPTION) return;

    File[] fileList=fileChooser.getSelectedFiles();
    byte[] fileBytes;
    int totalFileSize=0;

    // The running total uses each file's length on disk. If any file pushes the total over the
    // limit, the method returns and none of this selection is attached. For example, 500000 and
    // 200000 bytes reach 700000 on the second file. Attachments already in the panel are not
    // counted here; the limit is checked again in sendButtonPressed.
    for(File f:fileList)
    {
      totalFileSize+=f.length();

      if(totalFileSize>MAX_FILE_SIZE_BYTES)
      {
        ClientHelper.spawnInformationDialog(letterPanel,
            "Attachment is too large.",
            "Attachment exceeds the maximum file size of "+
            MAX_FILE_SIZE_BYTES+" bytes.");
        return;
      }

      try
      {
        fileBytes=ClientHelper.getBytesFromFile(f);
        // Every attached file is labelled application/octet-stream whatever its real type. A file
        // that fails to read is skipped, but its size still counts toward the total above.
        newAttachments.add(new Content("application/octet-stream", f.getName(), fileBytes));
      } catch(Exception e) { e.printStackTrace(); }
    }

    if(!newAttachments.isEmpty())
      loadAttachments(newAttachments.toArray(new Content[newAttachments.size()]));
  }

  public BoardModel getBoardModel()
  {
    return boardModel;
  }

  public void loadPreviewFullscreen()
  {
    // Syncs the board with the argument true, then switches the controller's view.
    controller.boardSync(true);
    controller.switchViewButtonPressed();
  }

  public void loadPreviewFromFullscreen()
  {
    // Syncs the board back with the argument false; no view switch is made here.
    controller.boardSync(false);
  }
}
