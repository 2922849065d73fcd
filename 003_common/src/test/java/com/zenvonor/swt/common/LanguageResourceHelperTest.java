/*
 * Checks how LanguageResourceHelper.setParameters fills numbered %n placeholders, and what it
 * gives back on null input.
 */
package com.zenvonor.swt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LanguageResourceHelperTest {

	@Test
	public void tenIsReplacedBeforeOneSoItsDigitsStayTogether() {
		// If %1 were replaced before %10, the %10 would become a0; the expected "j" shows %10 was
		// filled whole.
		assertEquals("a..j (a)", LanguageResourceHelper.setParameters("%1..%10 (%1)", "a", "b", "c", "d", "e", "f",
				"g", "h", "i", "j"));
	}

	@Test
	public void dollarsAndBackslashesInAParameterAreKeptAsText() {
		assertEquals("Total $1 \\ $0", LanguageResourceHelper.setParameters("Total %1", "$1 \\ $0"));
	}

	@Test
	public void aNullResourceOrParameterGivesTheResourceBackUnchanged() {
		assertNull(LanguageResourceHelper.setParameters(null, "x"));
		assertEquals("%1 of %2", LanguageResourceHelper.setParameters("%1 of %2", "a", null));
	}
}
