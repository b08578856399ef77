/*
 * Serializes type, data, flags, extra and trailer, in that order, into one byte array; each byte
 * field is written as an int length and then its bytes, and a null or empty field writes length 0
 * and no bytes.
 */
package EldaNex;

class BinaryMessage {
	public int type = 0;
	public byte[] data;
	public int flags = 0;
	public byte[] extra;
	public byte[] trailer;
	
	public byte[] serialize() {
		ByteWriter buf = new ByteWriter();
		buf.writeInt(type);
		int len = (data == null ? 0 : data.length);
		buf.writeInt(len);
		if (len > 0) {
			buf.writeBytes(data);
		}
		buf.writeInt(flags);
		len = (extra == null ? 0 : extra.length);
		buf.writeInt(len);
		if (len > 0) {
			buf.writeBytes(extra);
		}
		len = (trailer == null ? 0 : trailer.length);
		buf.writeInt(len);
		if (len > 0) {
			buf.writeBytes(trailer);
		}
		return buf.toByteArray();
	}
}
