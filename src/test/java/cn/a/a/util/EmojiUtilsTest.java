/*
 * Pins three helper rules with fixed examples: counts above ten thousand written with 万, integer
 * parsing that falls back to the default on a malformed or null string, and lowercase hex MD5.
 */
package cn.a.a.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The count, number and cache-key rules that lists and the image cache rest on. */
public class EmojiUtilsTest {
	@Test
	public void countsAboveTenThousandShowInWan() {
		assertEquals("10000", EmojiUtils.formatWanCount(10000));
		assertEquals("1.2万", EmojiUtils.formatWanCount(12345));
		assertEquals("1万", EmojiUtils.formatWanCount(11000));
	}

	@Test
	public void numbersFallBackOnBadInput() {
		assertEquals(42, EmojiUtils.parseIntOrDefault("42", 7));
		assertEquals(7, EmojiUtils.parseIntOrDefault("4x2", 7));
		assertEquals(7, EmojiUtils.parseIntOrDefault(null, 7));
	}

	@Test
	public void cacheKeyIsLowercaseMd5() {
		// "abc" is the standard MD5 test vector, so this checks the digest and its lowercase hex
		// form.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EmojiUtils.md5Hex("abc"));
	}
}
