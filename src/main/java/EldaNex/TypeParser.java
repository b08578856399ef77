/*
 * Builds a TypeNode tree by recursive descent. Arrays recurse into their element, structs split
 * their fields at top-level commas and recurse into each field type, and maps and all other types
 * end as leaves.
 */
package EldaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses Glue types such as {@code struct<a:int,b:array<struct<c:varchar(10)>>>}.
 */
public class TypeParser {
	public static TypeNode parse(String name, String type) {
		type = type.trim();
		// Prefixes are matched case-insensitively, but the node keeps the original text.
		String lower = type.toLowerCase();
		List<TypeNode> children = new ArrayList<TypeNode>();
		if (lower.startsWith("array<")) {
			// The element node takes the array's own name, so array<int> named tags gives an
			// element also named tags.
			children.add(parse(name, inner(type)));
			return new TypeNode(name, TypeKind.ARRAY, type, children);
		}
		if (lower.startsWith("struct<")) {
			for (String field : splitTopLevel(inner(type))) {
				int colon = field.indexOf(':');
				// The field name is the text before the first colon, trimmed. The rest is passed
				// on and trimmed by the recursive call.
				children.add(parse(field.substring(0, colon).trim(), field.substring(colon + 1)));
			}
			return new TypeNode(name, TypeKind.STRUCT, type, children);
		}
		return new TypeNode(name, lower.startsWith("map<") ? TypeKind.MAP : TypeKind.PRIMITIVE, type, children);
	}

	private static String inner(String type) {
		// Spans from the first "<" to the last ">", so nested brackets stay inside:
		// "array<struct<c:int>>" gives "struct<c:int>".
		return type.substring(type.indexOf('<') + 1, type.lastIndexOf('>'));
	}

	/**
	 * "a:int,d:decimal(10,2),b:array<struct<c:int,e:int>>" splits into three parts, because commas
	 * inside "()" or "<>" sit at depth 1 or more.
	 */
	private static List<String> splitTopLevel(String text) {
		List<String> parts = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<' || c == '(') {
				depth++;
			} else if (c == '>' || c == ')') {
				depth--;
			} else if (c == ',' && depth == 0) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		// The last part is added after the loop, so text with no top-level comma yields one part,
		// and empty text yields one empty part.
		parts.add(text.substring(start));
		return parts;
	}
}
