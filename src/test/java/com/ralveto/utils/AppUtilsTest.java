/*
 * Checks AppUtils.parseQQ: surrounding spaces are trimmed, 5 to 11 digits are returned, and input
 * that is too short, too long, non-digit or null gives null.
 */
package com.ralveto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppUtilsTest {

	@Test
	public void parseQQ_acceptsOnly5To11Digits() {
		assertEquals("12345", AppUtils.parseQQ(" 12345 "));
		assertEquals("12345678901", AppUtils.parseQQ("12345678901"));
		assertNull(AppUtils.parseQQ("1234"));
		assertNull(AppUtils.parseQQ("123456789012"));
		assertNull(AppUtils.parseQQ("12a456"));
		assertNull(AppUtils.parseQQ(null));
	}
}
