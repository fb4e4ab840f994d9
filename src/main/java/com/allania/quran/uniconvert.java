/*
 * Builds a one-character decoding map at class load from character tables paired by index, and
 * uses the same tables in two static single-pass converters that share no state besides them.
 * UnicodeToMeezan reads a consonant and the sign after it, and writes them in Meezan order.
 * MeezanToUnicode first tries a prefix followed by a consonant, and otherwise decodes one
 * character at a time. The suffixes '+', '}' and '%' change the character it has already written.
 * Characters outside the tables are copied unchanged in both directions.
 */
package com.allania.quran;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts Tamil text between Unicode and the Meezan font encoding, in which font/Meezan.ttf draws
 * Latin code points as Tamil letters (a Bamini-style layout). The vowel signs e, ee and ai are
 * typed before their consonant (n, N, i), o, oo and au wrap it (n..h, N..h, n..%), u and uu have a
 * character of their own for each consonant, "+" after a u form lengthens it, and a comma is
 * written ">" since "," stands for the vowel i. Text outside the encoding passes through.
 */
public class uniconvert {
	/**
	 * Index k of CONSONANTS matches index k of M_CONSONANTS, and the first 18 entries also match
	 * M_U and M_UU, so reordering one of these strings means reordering all of them.
	 */
	private static final String CONSONANTS = "\u0b95\u0b99\u0b9a\u0b9e\u0b9f\u0ba3\u0ba4\u0ba8\u0baa\u0bae\u0baf\u0bb0\u0bb2\u0bb5\u0bb4\u0bb3\u0bb1\u0ba9\u0b9c\u0bb7\u0bb8\u0bb9";
	private static final String M_CONSONANTS = "fqrQlzjegkauytoswd[\\]`";
	// u and uu forms of the 18 Tamil consonants; the grantha letters take "^" and "{" instead.
	private static final String M_U = "F@R#LZJEGKAUYTOSWD";
	private static final String M_UU = "$\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9&\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf";
	private static final String VOWELS = "\u0b85\u0b86\u0b87\u0b88\u0b89\u0b8a\u0b8e\u0b8f\u0b90\u0b92\u0b93\u0b83";
	private static final String M_VOWELS = "mM,<cCvVIxX/";
	private static final String KSSA = "\u0b95\u0bcd\u0bb7", SRI = "\u0bb8\u0bcd\u0bb0\u0bc0";
	private static final char PULLI = '\u0bcd', AA = '\u0bbe', I = '\u0bbf', II = '\u0bc0', U = '\u0bc1', UU = '\u0bc2',
			E = '\u0bc6', EE = '\u0bc7', AI = '\u0bc8', O = '\u0bca', OO = '\u0bcb', AU = '\u0bcc', AU_MARK = '\u0bd7';
	private static final Map<Character, String> DECODE = new HashMap<Character, String>();
	static {
		for (int k = 0; k < M_CONSONANTS.length(); k++) {
			DECODE.put(M_CONSONANTS.charAt(k), String.valueOf(CONSONANTS.charAt(k)));
		}
		for (int k = 0; k < M_U.length(); k++) {
			DECODE.put(M_U.charAt(k), CONSONANTS.charAt(k) + String.valueOf(U));
			DECODE.put(M_UU.charAt(k), CONSONANTS.charAt(k) + String.valueOf(UU));
		}
		for (int k = 0; k < M_VOWELS.length(); k++) {
			DECODE.put(M_VOWELS.charAt(k), String.valueOf(VOWELS.charAt(k)));
		}
		// signs and usigns are paired by index. 'n', 'N' and 'i' decode to a lone sign only when
		// MeezanToUnicode finds no consonant after them.
		String signs = "hpP;nNi^{";
		String usigns = "" + AA + I + II + PULLI + E + EE + AI + U + UU;
		for (int k = 0; k < signs.length(); k++) {
			DECODE.put(signs.charAt(k), String.valueOf(usigns.charAt(k)));
		}
		DECODE.put('b', "\u0b9f" + I);
		DECODE.put('B', "\u0b9f" + II);
		DECODE.put('H', "\u0bb0" + PULLI);
		DECODE.put('*', KSSA);
		DECODE.put('=', SRI);
		DECODE.put('>', ",");
	}

	public static String UnicodeToMeezan(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// SRI is tested first because it starts with a consonant and would otherwise be split
			// into a consonant and its signs.
			if (text.startsWith(SRI, i)) {
				out.append('=');
				i += SRI.length();
				continue;
			}
			// KSSA is taken as one unit written '*'. k stays -1 for it, so tamil is false and its
			// u forms fall back to cons plus '^' or '{': for example, KSSA followed by U gives
			// "*^".
			boolean kssa = text.startsWith(KSSA, i);
			int k = kssa ? -1 : CONSONANTS.indexOf(c);
			if (!kssa && k < 0) {
				int v = VOWELS.indexOf(c);
				if (v >= 0) out.append(M_VOWELS.charAt(v));
				else if (c == '\u0b94') out.append("x%");
				else if (c == ',') out.append('>');
				else out.append(c);
				i++;
				continue;
			}
			String cons = kssa ? "*" : String.valueOf(M_CONSONANTS.charAt(k));
			boolean tamil = k >= 0 && k < M_U.length();
			i += kssa ? KSSA.length() : 1;
			char sign = i < text.length() ? text.charAt(i) : 0;
			char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			// o, oo and au may also come as two signs: e or ee followed by aa, e followed by the au mark.
			if ((sign == E || sign == EE) && next == AA || sign == E && next == AU_MARK) {
				// EE and AA give OO, E and AA give O, and E and the au mark give AU. The i++
				// consumes the second sign, so cons, EE, AA comes out as 'N' + cons + 'h'.
				sign = sign == EE ? OO : next == AA ? O : AU;
				i++;
			}
			i++;
			if (sign == PULLI) out.append(cons).append(';');
			else if (sign == AA) out.append(cons).append('h');
			else if (sign == I) out.append(c == '\u0b9f' && !kssa ? "b" : cons + "p");
			else if (sign == II) out.append(c == '\u0b9f' && !kssa ? "B" : cons + "P");
			else if (sign == U) out.append(tamil ? String.valueOf(M_U.charAt(k)) : cons + "^");
			else if (sign == UU) out.append(tamil ? String.valueOf(M_UU.charAt(k)) : cons + "{");
			else if (sign == E) out.append('n').append(cons);
			else if (sign == EE) out.append('N').append(cons);
			else if (sign == AI) out.append('i').append(cons);
			else if (sign == O) out.append('n').append(cons).append('h');
			else if (sign == OO) out.append('N').append(cons).append('h');
			else if (sign == AU) out.append('n').append(cons).append('%');
			else {
				// No sign followed, which includes the 0 read at the end of the text. The
				// consonant is written alone, and i steps back so that the next character starts
				// the next unit.
				out.append(cons);
				i--;
			}
		}
		return out.toString();
	}

	public static String MeezanToUnicode(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// A prefix n, N or i counts only when a consonant follows it. cons is looked up for
			// every character but used only in that case.
			int prefix = "nNi".indexOf(c);
			String cons = i + 1 < text.length() ? consonant(text.charAt(i + 1)) : null;
			if (prefix >= 0 && cons != null) {
				i += 2;
				char after = i < text.length() ? text.charAt(i) : 0;
				char sign = ("" + E + EE + AI).charAt(prefix);
				if (prefix < 2 && after == 'h') {
					sign = prefix == 0 ? O : OO;
					i++;
				} else if (prefix == 0 && after == '%') {
					sign = AU;
					i++;
				}
				out.append(cons).append(sign);
				continue;
			}
			i++;
			int last = out.length() - 1;
			if ((c == '+' || c == '}') && last >= 0 && out.charAt(last) == U) out.setCharAt(last, UU);
			else if (c == '%' && last >= 0 && out.charAt(last) == '\u0b92') out.setCharAt(last, '\u0b94');
			else if (c == '%') out.append(AU_MARK);
			else if (DECODE.containsKey(c)) out.append(DECODE.get(c));
			else out.append(c);
		}
		return out.toString();
	}

	/** The Unicode consonant that a Meezan character stands for, or null. */
	private static String consonant(char m) {
		if (m == '*') return KSSA;
		int k = M_CONSONANTS.indexOf(m);
		return k >= 0 ? String.valueOf(CONSONANTS.charAt(k)) : null;
	}
}
