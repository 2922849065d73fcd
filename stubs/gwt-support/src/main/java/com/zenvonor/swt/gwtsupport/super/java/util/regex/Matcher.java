// Stand-in for the JRE's java.util.regex.Matcher, which GWT's JRE emulation lacks: only quoteReplacement,
// which com.zenvonor.swt.common.LanguageResourceHelper calls.
package java.util.regex;

public final class Matcher {

	// Escapes \ and $ so that String.replaceAll takes the replacement as literal text.
	public static String quoteReplacement(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '$') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
