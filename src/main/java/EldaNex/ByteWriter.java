/*
 * Writes an int as four big-endian bytes; write keeps only the low byte of each shifted value, so
 * 258 gives 0, 0, 1, 2.
 */
package EldaNex;

import java.io.ByteArrayOutputStream;

public class ByteWriter extends ByteArrayOutputStream {
	public void writeInt(int value) {
		write(value >>> 24);
		write(value >>> 16);
		write(value >>> 8);
		write(value);
	}
}
