/*
 * Descriptive text for a node, with a reference back to the node it belongs to.
 */
package bookmap.map2;

public final class NodeInfo{
	public Node owner;
	public int code;
	public String title;
	public String subtitle;
	public String detail;
	public String extra;
}
