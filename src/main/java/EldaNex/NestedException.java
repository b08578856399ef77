/*
 * Wraps any exception as a MetadataException. It keeps the cause's message, and its code when the
 * cause is a MetadataException (null otherwise); initCause keeps the original exception reachable.
 */
package EldaNex;

public class NestedException extends MetadataException {
	public NestedException(Exception cause) {
		super(cause instanceof MetadataException ? ((MetadataException) cause).code : null, cause.getMessage());
		initCause(cause);
	}
}
