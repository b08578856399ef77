/*
 * The kinds of node TypeParser gives a Glue type: plain, array, struct or map.
 */
package EldaNex;

public enum TypeKind {
	PRIMITIVE, ARRAY, STRUCT, MAP
}
