/*
 * Declares an empty type with no fields or methods.
 */
package EldaNex;

public class ExecutionContext {
}
