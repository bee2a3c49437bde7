/*
 * Offers static checks on strings and on the Content parts of a LetterMessage, choosing parts by a
 * substring match on their content type.
 */
package ca.drarivia.bench;

import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;

import java.util.ArrayList;
import java.util.List;

public class GlobalHelper {
	/**
	 * Returns false for an empty string and true only if every character is a digit according to
	 * Character.isDigit, so "-5" and "1.0" give false.
	 */
	public static boolean isNumber(String s) {
		if (s.length() == 0) return false;
		
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i))) return false;
		return true;
	}
	
	public static boolean containsFileAttachment(LetterMessage lm) {
		Content[] content = lm.getContent();
		for (Content c : content) {
			if (c.getContentType().contains("application/octet-stream")) return true;
		}
		return false;
	}
	
	/**
	 * Keeps every part whose type contains application/octet-stream, in their original order, and
	 * returns an empty array if none match.
	 */
	public static Content[] extractFileAttachmentsFrom(LetterMessage lm) {
		List<Content> contentList = new ArrayList<Content>();
		Content[] content = lm.getContent();
		for (Content c : content) {
			if (c.getContentType().contains("application/octet-stream")) contentList.add(c);
		}
		return contentList.toArray(new Content[contentList.size()]);
	}
	
	/**
	 * Returns the first part whose type contains text/html, such as "text/html; charset=UTF-8", or
	 * null if no part does.
	 */
	public static Content extractTextContentFrom(LetterMessage lm) {
		Content[] content = lm.getContent();
		for (Content c : content) {
			if (c.getContentType().contains("text/html")) return c;
		}
		return null;
	}
}
