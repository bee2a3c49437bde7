package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.GlobalHelper;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor for one letter: styled body, title, hidden recipient field and attachment list. Button
 * actions are handed to the ExplorerController given to the second constructor.
 */
public class LetterPanel extends JPanel {

	private List<Content> fileAttachments = new ArrayList<Content>();

	private static final String DEFAULT_CONTENT_TYPE = "text/html";

	// Model for styled document manipulation
	private MutableAttributeSet attrs;

	/**
	 * True while the toolbar is set from the text at the caret, so its controls do not restyle the
	 * selection.
	 */
	private boolean syncing = false;

	//Refrence to explorer controler
	private ExplorerController explorer;

	/** Creates new form LetterPanel */
	public LetterPanel() {
		initComponents();
	}

	/**
	 * Only this constructor sets the content type, attrs and the caret listener. The no-argument
	 * one leaves explorer and attrs null.
	 */
	public LetterPanel(ExplorerController explorer) {
		this.explorer = explorer;

		initComponents();
		// The content type must be set before reading the input attributes. setContentType
		// installs a new editor kit, and attrs must be that kit's input attributes.
		this.textPane.setContentType(DEFAULT_CONTENT_TYPE);
		attrs = textPane.getInputAttributes();
		textPane.addCaretListener(new javax.swing.event.CaretListener() {

			public void caretUpdate(javax.swing.event.CaretEvent e) {
				StyledDocument doc = textPane.getStyledDocument();
				// At offset 0 no character precedes the caret, so the toolbar's values are pushed
				// into attrs instead. Otherwise the toolbar mirrors the character just before the
				// caret, which is the one new typing continues.
				Element modelElement = e.getDot() == 0 ? null : doc.getCharacterElement(e.getDot() - 1);
				if (modelElement != null) {
					syncInterfaceToElement(modelElement);
				} else {
					syncAttributesWithComponents();
				}
			}
		});

		refreshUnderlineButtonImage();
		refreshBoldButtonImage();
		refreshItalicButtonImage();

		// Seeds attrs from the toolbar defaults: plain, size "14" (index 3) and "Black" (the first
		// colour).
		syncAttributesWithComponents();
	}

	private void syncAttributesWithComponents() {
		refreshUnderlineAttribute();
		refreshFontSizeAttribute();
		refreshItalicAttribute();
		refreshBoldAttribute();
		refreshColorAttribute();
	}

	/* ******************************************************************* *
	 * File Attachment Logic
	 * ******************************************************************* */

	/**
	 * Adds the given attachment to the list of file attachments that will
	 * eventually be sent with this letter.
	 * 
	 * @param attachment
	 *            The attachment to add
	 */
	public void addAttachment(Content attachment) {
		fileAttachments.add(attachment);
		refreshFileField();
	}

	/**
	 * Updates the file field by concatenating the complete list of file
	 * attachments that will be sent with this letter.
	 */
	private void refreshFileField() {
		fileField.setText("");
		for (Content file : fileAttachments) {
			// Entries are joined with ", ". The trailing separator is cut below, so one file shows
			// just its name and no files gives "".
			fileField.setText(fileField.getText() + file.getContentName() + ", ");
		}

		// remove last comma+space
		if (!fileField.getText().equals(""))
			fileField.setText(fileField.getText().substring(0, fileField.getText().length() - 2));
	}

	/**
	 * Clears all file attachments, removing them from the view and the
	 * collection.
	 */
	public void clearAttachments() {
		// The list is cleared in place. The same list object is what save and send pass to the
		// controller.
		this.fileAttachments.clear();
		refreshFileField();
	}

	/* ******************************************************************* *
	 * Document Formatting Logic
	 * ******************************************************************* */

	/**
	 * Sync Interface Components with specified element (used to represent
	 * attributes of styled document)
	 * 
	 * @param elementToModel
	 */
	private void syncInterfaceToElement(Element elementToModel) {
		if (elementToModel == null)
			return; // Step Out

		// Element Attributes
		AttributeSet attributesToModel = elementToModel.getAttributes();

		// Sync Interface elements to attributes
		boldToggleButton.setSelected(StyleConstants.isBold(attributesToModel));
		italicToggleButton.setSelected(StyleConstants.isItalic(attributesToModel));
		underlineToggleButton.setSelected(StyleConstants.isUnderline(attributesToModel));

		// setSelectedItem on a combo box fires its ActionListener, so this and the colour
		// selection below also rewrite attrs; while syncing they are not applied to the
		// selection. A size not in the list, e.g. 13, leaves the previous choice selected.
		syncing = true;
		fontSizeComboBox.setSelectedItem(String.valueOf(StyleConstants.getFontSize(attributesToModel)));

		// StyleConstants returns black when no foreground is set. Colours outside the seven names
		// leave the combo unchanged.
		Color c = StyleConstants.getForeground(attributesToModel);

		if (c.equals(Color.BLACK))
			colorComboBox.setSelectedItem("Black");
		else if (c.equals(Color.RED))
			colorComboBox.setSelectedItem("Red");
		else if (c.equals(Color.GREEN))
			colorComboBox.setSelectedItem("Green");
		else if (c.equals(Color.BLUE))
			colorComboBox.setSelectedItem("Blue");
		else if (c.equals(Color.YELLOW))
			colorComboBox.setSelectedItem("Yellow");
		else if (c.equals(Color.PINK))
			colorComboBox.setSelectedItem("Pink");
		else if (c.equals(Color.GRAY))
			colorComboBox.setSelectedItem("Gray");
		syncing = false;

		// setSelected on a toggle button fires no ActionEvent, so the icons are refreshed here
		// explicitly.
		refreshBoldButtonImage();
		refreshItalicButtonImage();
		refreshUnderlineButtonImage();

	}

	/**
	 * Refreshes bold toggle button image
	 */
	private void refreshBoldButtonImage() {
		if (boldToggleButton.isSelected()) {
			boldToggleButton.setIcon(Images.TOGGLE_BUTTON_BOLD_DOWN);
		} else {
			boldToggleButton.setIcon(Images.TOGGLE_BUTTON_BOLD_UP);
		}
	}

	private void refreshItalicButtonImage() {
		if (italicToggleButton.isSelected()) {
			italicToggleButton.setIcon(Images.TOGGLE_BUTTON_ITALIC_DOWN);
		} else {
			italicToggleButton.setIcon(Images.TOGGLE_BUTTON_ITALIC_UP);
		}
	}

	private void refreshUnderlineButtonImage() {
		if (underlineToggleButton.isSelected()) {
			underlineToggleButton.setIcon(Images.TOGGLE_BUTTON_UNDERLINE_DOWN);
		} else {
			underlineToggleButton.setIcon(Images.TOGGLE_BUTTON_UNDERLINE_UP);
		}
	}

	private void updateSelectedText() {
		if (syncing)
			return;
		// Merges attrs into the selection (replace=false). An empty selection has length 0 and
		// changes nothing. attrs holds all five toolbar values, so changing one control reapplies
		// the others to the selection too.
		textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(),
				textPane.getSelectionEnd() - textPane.getSelectionStart(), attrs, false);
	}

	/**
	 * Refreshes underline attribute using underlineToggleButton
	 */
	private void refreshUnderlineAttribute() {
		StyleConstants.setUnderline(attrs, this.underlineToggleButton.isSelected());
	}

	/**
	 * Refreshes italic attribute using italicToggleButton
	 */
	private void refreshItalicAttribute() {
		StyleConstants.setItalic(attrs, this.italicToggleButton.isSelected());
	}

	/**
	 * Refreshes bold attribute using boldToggleButton
	 */
	private void refreshBoldAttribute() {
		StyleConstants.setBold(attrs, this.boldToggleButton.isSelected());
	}

	/**
	 * Refreshes font size attribute using fontSizeComboBox
	 */
	private void refreshFontSizeAttribute() {
		StyleConstants.setFontSize(attrs, Integer.parseInt((String) this.fontSizeComboBox.getSelectedItem()));
	}

	/* ******************************************************************* *
	 * Message Access Logic
	 * ******************************************************************* */

	/**
	 * Loads the given letter's HTML data into the panel for editing.
	 * 
	 * @param message
	 *            The e-mail message to load
	 */
	public void loadLetter(LetterMessage message) {
		emailField.setText("");

		Content textContent = GlobalHelper.extractTextContentFrom(message);
		if (textContent == null) {
			return;
		}
		String cType = textContent.getContentType();
		// Drops parameters after ';', e.g. "text/html; charset=UTF-8" becomes "text/html".
		cType = new StringTokenizer(cType, ";").nextToken();
		// Changing the content type replaces the document; the same type keeps it, which the
		// explorer empties before loading a letter. The body is read in at offset 0.
		textPane.setContentType(cType);
		EditorKit editorKit = textPane.getEditorKitForContentType(cType);
		try {
			editorKit.read(new ByteArrayInputStream(textContent.getContent()), textPane.getDocument(), 0);
			// The title is set only when the body reads without error. emailField is cleared even
			// when there is no text content and the method returns early.
			this.titleField.setText(message.getTitle());
			repaint();
		} catch (IOException ioe) {
			System.out.println("Cannot load letter body: " + ioe.getMessage());
		} catch (BadLocationException ble) {
			System.out.println("Cannot load letter body: " + ble.getMessage());
		}
	}

	/**
	 * Refreshes Color Attribute using colorComboBox
	 */
	private void refreshColorAttribute() {
		String c = (String) this.colorComboBox.getSelectedItem();

		// A name not matched below stays black. These names must match the combo items and the
		// mapping in syncInterfaceToElement.
		Color selectedColor = Color.BLACK;
		if (c.equals("Black")) {
			selectedColor = Color.BLACK;
		} else if (c.equals("Red")) {
			selectedColor = Color.RED;
		} else if (c.equals("Green")) {
			selectedColor = Color.GREEN;
		} else if (c.equals("Blue")) {
			selectedColor = Color.BLUE;
		} else if (c.equals("Yellow")) {
			selectedColor = Color.YELLOW;
		} else if (c.equals("Pink")) {
			selectedColor = Color.PINK;
		} else if (c.equals("Gray")) {
			selectedColor = Color.GRAY;
		}

		StyleConstants.setForeground(attrs, selectedColor);
	}

	/**
	 * Returns a list of e-mail address Strings, indicating all e-mail
	 * recipients that this letter should be sent to. These recipients are
	 * specified in the e-mail recipient field.
	 * 
	 * @return A String array containing all e-mail recipients
	 */
	public String[] getEmailRecipients() {
		ArrayList emails = new ArrayList();

		// Splits on commas and trims, e.g. "a, b" gives {"a", "b"}. Empty text gives an empty
		// array. A blank between commas, as in "a, ,b", yields "".
		StringTokenizer st = new StringTokenizer(emailField.getText(), ",");
		while (st.hasMoreTokens()) {
			String email = st.nextToken().trim();
			emails.add(email);
		}

		return (String[]) emails.toArray(new String[emails.size()]);
	}

	/**
	 * Returns the MIME type of the text content this panel is editing.
	 * 
	 * @return The content MIME type
	 */
	private String getContentType() {
		return this.textPane.getContentType();
	}

	/**
	 * Creates a new Content object containing the CTYPE/DATA information for
	 * the text content in this LetterPanel. The LetterPanel does not contain a
	 * separate <code>contentName</code>, so the <code>contentName</code> field
	 * of the Content object is set to the empty String.
	 * 
	 * @return A new Content object containing the text content
	 * @throws IOException
	 *             If Content can't be created from the HTML document
	 */
	public Content getTextContent() throws IOException, BadLocationException {
		// The panel has no content name, so "" is used.
		return new Content(getContentType(), "", getDocumentBytes());
	}

	/**
	 * Returns the HTML document as a byte array.
	 * 
	 * @return The document byte array
	 */
	private byte[] getDocumentBytes() throws IOException, BadLocationException {
		String cType = textPane.getContentType();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		EditorKit editorKit = textPane.getEditorKitForContentType(cType);
		Document doc = textPane.getDocument();

		// Writes the whole document with the kit for the current content type, so the bytes match
		// getContentType().
		editorKit.write(baos, doc, 0, doc.getLength());
		return baos.toByteArray();
	}

	/**
	 * Clears the panel
	 */
	public void clearButtonPressed() {

		this.clearAttachments();
		try {
			// Empties the body but keeps the current content type and editor kit.
			this.textPane.getDocument().remove(0, this.textPane.getDocument().getLength());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.titleField.setText("");
		this.emailField.setText("");
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    private void initComponents() {

    	titleField = new JTextField();
    	boldToggleButton = new JToggleButton();
    	italicToggleButton = new JToggleButton();
    	underlineToggleButton = new JToggleButton();
    	fontSizeComboBox = new JComboBox<String>();
    	colorComboBox = new JComboBox<String>();
    	jScrollPane1 = new JScrollPane();
    	textPane = new JTextPane();
    	titleLabel = new JLabel();
    	clearButton = new JButton();
    	draftButton = new JButton();
    	sendButton = new JButton();
    	attachFileButton = new JButton();
    	fileField = new JTextField();
    	removeFileButton = new JButton();
    	changeLetterSizeButton = new JButton();
    	saveFileButton = new JButton();
    	emailLabel = new JLabel();
    	emailField = new JTextField();

    	// Toolbar controls take no focus, so the text pane keeps focus while formatting.
    	boldToggleButton.setFocusable(false);
    	boldToggleButton.addActionListener(new ActionListener() {

    		public void actionPerformed(ActionEvent evt) {
    			boldToggleButtonActionPerformed(evt);
    		}
    	});

		italicToggleButton.setFocusable(false);
		italicToggleButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				italicToggleButtonActionPerformed(evt);
			}
		});

		underlineToggleButton.setFocusable(false);
		underlineToggleButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				underlineToggleButtonActionPerformed(evt);
			}
		});

		fontSizeComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "8", "10", "12", "14", "16", "18",
				"20", "22", "24", "26", "28", "30" }));
		// Index 3 selects "14".
		fontSizeComboBox.setSelectedIndex(3);
		fontSizeComboBox.setFocusable(false);
		fontSizeComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				fontSizeComboBoxActionPerformed(evt);
			}
		});

		colorComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "Black", "Red", "Blue", "Green",
				"Yellow", "Pink", "Gray" }));
		colorComboBox.setFocusable(false);
		colorComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				colorComboBoxActionPerformed(evt);
			}
		});

		jScrollPane1.setViewportView(textPane);

		titleLabel.setFont(new Font("Arial", Font.BOLD, 12));
		titleLabel.setText("TITLE");

		clearButton.setText("Clear");
		clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				clearButtonActionPerformed(evt);
			}
		});

		draftButton.setText("Save");
		draftButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				draftButtonActionPerformed(evt);
			}
		});

		sendButton.setText("Send");
		sendButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				sendButtonActionPerformed(evt);
			}
		});

		attachFileButton.setText("Attach File(s)");
		attachFileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				attachFileButtonActionPerformed(evt);
			}
		});

		fileField.setEditable(false);

		removeFileButton.setText("Remove");
		removeFileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				removeFileButtonActionPerformed(evt);
			}
		});

		changeLetterSizeButton.setText("+/-");
		changeLetterSizeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				changeLetterSizeButtonActionPerformed(evt);
			}
		});

		saveFileButton.setText("Save");
		saveFileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				saveFileButtonActionPerformed(evt);
			}
		});

		emailLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		emailLabel.setText("Email Recipients:");
		emailLabel.setVisible(false);

    	// The recipient row starts hidden. The +/- button toggles it.
    	emailField.setVisible(false);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(attachFileButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(fileField, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(saveFileButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(removeFileButton))
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 663, Short.MAX_VALUE)
					.add(layout.createSequentialGroup()
						.add(titleLabel, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(titleField, GroupLayout.DEFAULT_SIZE, 628, Short.MAX_VALUE))
					.add(GroupLayout.TRAILING, layout.createSequentialGroup()
						.add(boldToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(italicToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(underlineToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(colorComboBox, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(fontSizeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(draftButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(clearButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(sendButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(changeLetterSizeButton)
						.add(76, 76, 76)
						.add(emailLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(emailField, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)));
    	layout.linkSize(new Component[] {boldToggleButton, italicToggleButton, underlineToggleButton}, GroupLayout.HORIZONTAL);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(GroupLayout.LEADING)
    				.add(layout.createSequentialGroup()
    					.addContainerGap()
    					.add(layout.createParallelGroup(GroupLayout.BASELINE)
    						.add(boldToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    						.add(italicToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    						.add(underlineToggleButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
    						.add(colorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    						.add(fontSizeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    						.add(emailLabel)
    						.add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    						.add(draftButton)
    						.add(clearButton)
    						.add(sendButton)
    						.add(changeLetterSizeButton))
    					.add(8, 8, 8)
    					.add(layout.createParallelGroup(GroupLayout.BASELINE)
    						.add(titleLabel)
    						.add(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    					.addPreferredGap(LayoutStyle.RELATED)
    					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
    					.addPreferredGap(LayoutStyle.RELATED)
    					.add(layout.createParallelGroup(GroupLayout.BASELINE)
    						.add(attachFileButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
    						.add(removeFileButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
    						.add(saveFileButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
    						.add(fileField, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))));
    	layout.linkSize(new Component[] {boldToggleButton, colorComboBox, fontSizeComboBox, italicToggleButton, underlineToggleButton}, GroupLayout.VERTICAL);
    	layout.linkSize(new Component[] {attachFileButton, fileField, removeFileButton, saveFileButton}, GroupLayout.VERTICAL);
	}

    private void saveFileButtonActionPerformed(ActionEvent evt) {
    	// Passes the live attachment list, not a copy.
    	this.explorer.saveAttachmentsButtonPressed(this.fileAttachments);
    }

    private void changeLetterSizeButtonActionPerformed(ActionEvent evt) {
    	this.explorer.resizeLetterPanel();
    	// Each press flips the visibility of the recipient label and field along with the
    	// controller's resize.
    	emailField.setVisible(!emailField.isVisible());
    	emailLabel.setVisible(!emailLabel.isVisible());
    }

    private void removeFileButtonActionPerformed(ActionEvent evt) {
    	// Removes every attachment, not just one.
    	this.clearAttachments();
    }

    private void attachFileButtonActionPerformed(ActionEvent evt) {

    	this.explorer.attachFilePressed();
    }

    private void draftButtonActionPerformed(ActionEvent evt) {

		try {
			// A draft carries only the text content. Attachments are sent only by Send.
			this.explorer.saveDraft(titleField.getText(), new Content[] { getTextContent() });
		} catch (IOException ioe) {
			System.out.println("Error while extracting document bytes: " + ioe.getMessage());
		} catch (BadLocationException ble) {
			System.out.println("Error while extracting document bytes: " + ble.getMessage());
		}
    }

    private void sendButtonActionPerformed(ActionEvent evt) {

    	try {
    		// Send button: any failure, including building the content, is printed and shown, and
    		// the letter is not sent.
    		this.explorer.sendButtonPressed(titleField.getText(), getTextContent(), this.fileAttachments);
    	} catch (Exception e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(this, "The letter was not sent: " + e.getMessage());
    	}
    }

    private void clearButtonActionPerformed(ActionEvent evt) {

    	// The Clear button does not clear here. It hands off to the controller.
    	this.explorer.clearButtonPressed();
    }

    private void colorComboBoxActionPerformed(ActionEvent evt) {

    	this.refreshColorAttribute();
        this.updateSelectedText();
    }

    private void fontSizeComboBoxActionPerformed(ActionEvent evt) {

		this.refreshFontSizeAttribute();
		this.updateSelectedText();
    }

    private void underlineToggleButtonActionPerformed(ActionEvent evt) {

    	// Icon first, then attrs from the new toggle state, then the selection.
    	this.refreshUnderlineButtonImage();
		this.refreshUnderlineAttribute();
		this.updateSelectedText();
    }

    private void italicToggleButtonActionPerformed(ActionEvent evt) {

		this.refreshItalicButtonImage();
		this.refreshItalicAttribute();
		this.updateSelectedText();
    }

    private void boldToggleButtonActionPerformed(ActionEvent evt) {

		this.refreshBoldButtonImage();
		this.refreshBoldAttribute();
		this.updateSelectedText();
    }

    // Variables declaration - do not modify
    private JButton attachFileButton;
    private JToggleButton boldToggleButton;
    private JButton changeLetterSizeButton;
    private JButton clearButton;
    private JComboBox<String> colorComboBox;
    private JButton draftButton;
    private JTextField emailField;
    private JLabel emailLabel;
    private JTextField fileField;
    private JComboBox<String> fontSizeComboBox;
    private JToggleButton italicToggleButton;
    private JButton sendButton;
    private JLabel titleLabel;
    private JScrollPane jScrollPane1;
    private JButton removeFileButton;
    private JButton saveFileButton;
    private JTextPane textPane;
    private JTextField titleField;
    private JToggleButton underlineToggleButton;
    // End of variables declaration
}
