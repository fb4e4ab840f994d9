/*
 * Checks that uniconvert's two converters turn Tamil Unicode into the Meezan letters and back.
 * both asserts both directions, so each pair passes only when the mapping is exact both ways.
 * Cases that hold in one direction only are asserted alone: two-part vowel signs, the "+"
 * lengthening, and "FHMd;".
 */
package com.allania.quran;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class uniconvertTest {
	private static void both(String unicode, String meezan) {
		assertEquals(meezan, uniconvert.UnicodeToMeezan(unicode));
		assertEquals(unicode, uniconvert.MeezanToUnicode(meezan));
	}

	@Test
	public void theBismillahLineOfUtilConvertsBothWays() {
		both("அளவற்ற அருளாளனும், நிகரற்ற அன்புடையோனுமாகிய அல்லாஹ்வின் திருப்பெயரால்(துவங்குகிறேன்)",
				"mstw;w mUshsDk;> epfuw;w md;GilNahDkhfpa my;yh`;tpd; jpUg;ngauhy;(Jtq;FfpNwd;)");
	}

	@Test
	public void prefixAndTwoPartVowelSignsWrapTheirConsonant() {
		both("கெ கே கை", "nf Nf if");
		both("கொண்டு கோபம் கௌரவம்", "nfhz;L Nfhgk; nf%utk;");
		both("ஔவை", "x%it");
		// o and au written as two signs come out as the single sign
		assertEquals("nfhz;L", uniconvert.UnicodeToMeezan("கெ\u0bbeண்டு"));
		assertEquals("nf%", uniconvert.UnicodeToMeezan("கெ\u0bd7"));
	}

	@Test
	public void eachConsonantHasItsOwnUAndUuForms() {
		both("கு ஙு சு ஞு டு ணு து நு பு மு யு ரு லு வு ழு ளு று னு", "F @ R # L Z J E G K A U Y T O S W D");
		both("கூ ரூ வூ னூ", "$ & \u00cb \u00cf");
		both("ஜு ஸூ", "[^ ]{");
		// a u form followed by "+" is lengthened, as in the settings screen's credits
		assertEquals("ரவூஃப்", uniconvert.MeezanToUnicode("uT+/g;"));
	}

	@Test
	public void ttiTteeGranthaLettersAndPunctuation() {
		both("டி டீ டா", "b B lh");
		both("ஜ ஷ ஸ ஹ க்ஷ ஸ்ரீ ஃ", "[ \\ ] ` * = /");
		both("ர், இ ஈ", "u;> , <");
		assertEquals("குர்ஆன்", uniconvert.MeezanToUnicode("FHMd;"));
		// Digits, colons, brackets and punctuation pass through both converters unchanged.
		both("2:255. (1-2)!", "2:255. (1-2)!");
	}
}
