/*
 * Declares RowBuffer, an empty public class with no fields or methods.
 */
package EldaNex;

public class RowBuffer {
}
