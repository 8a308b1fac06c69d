/*
 * In-memory XML tree node that is either an element with a tag, attributes and ordered children,
 * or a text node holding only text. Elements serialize recursively through toString, writing text
 * nodes verbatim. XmlParser builds these trees.
 */
package sama.framework.utils.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement
{
	// 0 for a text node, 1 for an element
	private int kind = 0;

	/**
	 * tag is null for text nodes, which is how writeElement tells the two kinds apart.
	 */
	public String tag = null, text = null;

	public Vector children = null;
	public Hashtable attributes = null;

	/**
	 * Both collections are allocated even for text nodes, so code can read children and attributes
	 * without null checks.
	 */
	public XmlElement(int kind)
	{
		this.kind = kind;

		this.children = new Vector();
		this.attributes = new Hashtable();
	}

	/**
	 * Recursive depth-first writer: an element is written as an opening tag, its children, then a
	 * closing tag, so an empty element becomes a pair such as <a x="1"></a>.
	 */
	private void writeElement(StringBuffer buffer, XmlElement value)
	{
		if (value.tag != null)
		{
			buffer.append("<" + value.tag);
			String[] attsNames = value.attributeNames();
			// Attribute order follows the Hashtable's enumeration, not the order they were added.
			for (int i = 0; i < attsNames.length; i++)
				buffer.append(" " + attsNames[i] + "=\"" + value.getAttribute(attsNames[i]) + "\"");

			buffer.append(">");
			for (int i = 0, childCount = value.children.size(); i < childCount; i++)
				this.writeElement(buffer, (XmlElement)value.children.elementAt(i));
			buffer.append("</" + value.tag + ">");
		}
		else
			buffer.append(value.text);
	}

	private String[] attributeNames()
	{
		String[] attributes = new String[this.attributes.size()];
		Enumeration keys = this.attributes.keys();
		int i = 0;
		while (keys.hasMoreElements())
			attributes[i++] = (String)keys.nextElement();

		return attributes;
	}

	public final String getAttribute(String name)
	{
		return (String)this.attributes.get(name);
	}

	public final void addChild(XmlElement child)
	{
		this.children.addElement(child);
	}

	/**
	 * Searches only direct children and returns the first match, or null; text children have a
	 * null tag and never match.
	 */
	public final XmlElement getChild(String tagName)
	{	
		for (int i = 0, childCount = this.children.size(); i < childCount; i++)
		{
			XmlElement child = (XmlElement)this.children.elementAt(i);
			if (tagName.equals(child.tag))
				return child;
		}
		return null;
	}

	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		this.writeElement(sb, this);
		return sb.toString();
	}
}
