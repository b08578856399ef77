/*
 * Static string helpers used across the package; "empty" always means null or zero length.
 */
package EldaNex;

import java.util.Arrays;
import java.util.Map;

public class Util {
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		// Trims, then accepts only "true" in any case: "TRUE " gives true, "yes" gives false, and
		// "" gives the default.
		return isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static boolean parseFlag(String value, boolean defaultValue) {
		return toBoolean(value, defaultValue);
	}

	public static int toInt(String value, int defaultValue) {
		try {
			// " 42 " gives 42; text such as "4x", or a number beyond the int range, throws
			// NumberFormatException and gives the default.
			return isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String format(String pattern, String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Replaces placeholders literally: "Table {0}.{1} does not exist." with db and t gives
			// "Table db.t does not exist."; a null argument prints as "null".
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	/**
	 * Skips nulls and empty strings; returns null when every value is empty.
	 */
	public static String firstNonEmpty(String... values) {
		for (String value : values) {
			if (!isEmpty(value)) {
				return value;
			}
		}
		return null;
	}

	public static boolean sameText(String a, String b) {
		return equalsText(a, b, true);
	}

	public static boolean equalsText(String a, String b, boolean ignoreCase) {
		// Two nulls are equal; a null and a non-null value never are.
		return a == null ? b == null : ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	public static String[] keysOf(Map<String, ?> map) {
		return map.keySet().toArray(new String[0]);
	}

	public static String[] sortedKeys(Map<String, ?> map) {
		String[] keys = keysOf(map);
		// Uses natural String order, which is case-sensitive, so "Zeta" sorts before "alpha",
		// unlike Row's own ordering.
		Arrays.sort(keys);
		return keys;
	}

	public static String normalizeType(String type) {
		// Upper-cases with the default locale.
		return type == null ? null : type.toUpperCase();
	}

	public static void copyRow(Row from, Row to, boolean keepExisting) {
		for (Map.Entry<String, String> e : from.entrySet()) {
			// With keepExisting, names already present in the target, matched without case for a
			// Row, are left untouched.
			if (!keepExisting || !to.containsKey(e.getKey())) {
				to.set(e.getKey(), e.getValue());
			}
		}
	}
}
