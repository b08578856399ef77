/*
 * A node of a parsed type tree. An array holds its element type as child 0, a struct holds its
 * fields in declared order, and maps and plain types hold none. typeName keeps the type text as
 * written, parameters included.
 */
package EldaNex;

import java.util.List;

public class TypeNode {
	private final String name;
	private final TypeKind kind;
	private final String typeName;
	private final List<TypeNode> children;

	public TypeNode(String name, TypeKind kind, String typeName, List<TypeNode> children) {
		this.name = name;
		this.kind = kind;
		this.typeName = typeName;
		this.children = children;
	}

	public String getName() {return name;}

	public TypeKind getKind() {return kind;}

	public String getTypeName() {return typeName;}

	public int getChildCount() {return children.size();}

	public TypeNode getChild(int i) {return children.get(i);}

	/**
	 * Reads child 0, so it only means something for ARRAY; on a node with no children the list
	 * throws IndexOutOfBoundsException.
	 */
	public TypeNode getElementType() {return children.get(0);}
}
