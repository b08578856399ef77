/*
 * A mutable holder for one string, null until set.
 */
package EldaNex;

public class TextValue {
	private String value;

	public void set(String value) {this.value = value;}

	public String get() {return value;}
}
