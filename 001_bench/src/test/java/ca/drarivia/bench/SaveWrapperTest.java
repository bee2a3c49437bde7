/*
 * Round-trips a letter, a board and a file item through SaveWrapper's save and load on disk,
 * comparing header fields and every content field, and checks that a save which fails while
 * encoding throws and leaves no file behind.
 */
package ca.drarivia.bench;

import static ca.drarivia.bench.Samples.assertSameContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.Storable;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveWrapperTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedLetterBoardAndFileLoadBackEqual() throws Exception
	{
		FileStorable file = new FileStorable(new String[] { "bob" }, "ann", "a.bin", new byte[] { 1, 2, -3 });
		file.setDate("now");
		Storable[] items = { Samples.letter(), Samples.board(Samples.image()), file };
		for (Storable item : items) {
			String path = folder.newFile().getPath();
			SaveWrapper.saveWrapper(new SaveWrapper("ann", false, SaveWrapper.SENT, item), path);
			SaveWrapper loaded = SaveWrapper.loadWrapper(path);
			// Joined into one string so that a mismatch shows all four fields at once.
			assertEquals(item.getTitle() + item.getSenderName() + item.getDate() + SaveWrapper.SENT,
					loaded.getTitle() + loaded.getSenderName() + loaded.getDate() + loaded.getSaveType());
			assertFalse(loaded.hasBeenViewed());
			assertSameContent(item.getTitle(), item, loaded.getContents());
			// saved again to its own file before its contents were read
			SaveWrapper.saveWrapper(SaveWrapper.loadWrapper(path), path);
			assertSameContent(item.getTitle(), item, SaveWrapper.loadWrapper(path).getContents());
		}
	}

	@Test
	public void aSaveThatCannotEncodeFailsAndLeavesNoFile() throws Exception
	{
		LetterMessage letter = Samples.letter();
		// A null recipient name makes encoding fail; this relies on getRecipientNames handing back
		// the message's own array.
		letter.getRecipientNames()[0] = null;
		BoardMessage board = Samples.board(Samples.image());
		board.getRecipientNames()[0] = null;
		for (Storable item : new Storable[] { letter, board }) {
			// Unlike newFile, this path is not created in advance, so exists() afterwards shows
			// whether the failed save wrote anything.
			File file = new File(folder.getRoot(), item.getTitle());
			try {
				SaveWrapper.saveWrapper(new SaveWrapper("ann", false, SaveWrapper.SENT, item), file.getPath());
				fail("saved");
			} catch (NullPointerException expected) {
			}
			assertFalse(file.exists());
		}
	}
}
