/*
 * Declares an empty type with no members.
 */
package EldaNex;

public class QueryParser {
}
