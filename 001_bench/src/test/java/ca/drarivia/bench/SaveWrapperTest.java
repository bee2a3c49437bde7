package ca.drarivia.bench;

import static ca.drarivia.bench.Samples.assertSameContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.Storable;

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
			assertEquals(item.getTitle() + item.getSenderName() + item.getDate() + SaveWrapper.SENT,
					loaded.getTitle() + loaded.getSenderName() + loaded.getDate() + loaded.getSaveType());
			assertFalse(loaded.hasBeenViewed());
			assertSameContent(item.getTitle(), item, loaded.getContents());
		}
	}
}
