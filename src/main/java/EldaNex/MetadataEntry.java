/*
 * Holds one entry's catalog, schema, size, nullability and remarks, of which only the remarks can
 * be read back; clone is Object's shallow copy, so a copy shares the same TextValue objects.
 */
package EldaNex;

public class MetadataEntry  implements Cloneable {
	private TextValue catalog = new TextValue();
	private TextValue schema = new TextValue();
	private long size;
	private boolean nullable;
	private TextValue remarks = new TextValue();
	
	public MetadataEntry() {
		nullable = false;
		size = 0;
	}
	
	public MetadataEntry(String cat, String sch, boolean nullable, long size, String remarks) {
	    this.catalog.set(cat);
	    this.schema.set(sch);
	    this.nullable = nullable;
	    this.size = size;
	    this.remarks.set(remarks);
	}
	
	public String getRemarks() {
		return remarks.get();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
