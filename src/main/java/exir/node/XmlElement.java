package exir.node;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import exir.context.VariableBase;
import sama.framework.app.AppConfig;
import sama.framework.text.StringUtils;

/**
 * Tree node that is either a tag with attributes and children, or a text node whose content is in
 * text.
 */
public final class XmlElement {
    /**
     * XML node type. There are two types - tag and text.
     */
    private int kind = 0;



    /**
     * Element name, null for text nodes
     */
    public String tagName = null;

    /**
     * Content of a text node; stays null for tag nodes.
     */
    public String text = null;

    /**
     * the element children
     */
    public Vector children = null;

    private Hashtable attributes = null;

    /**
     * Type is 0 for text and 1 for tag; both kinds get empty containers so later code need not
     * check for null.
     */
    public XmlElement(final int type) {
        kind = type;
        children = new Vector();
        attributes = new Hashtable();
    }

    /**
     * Serialises without escaping, so attribute values or text containing quotes, < or & are
     * written as-is. Attribute order follows Hashtable iteration, not document order.
     */
    private void appendElement(StringBuffer sb, XmlElement element) {
        String[] names;
        int i, size;
        // A null tagName is what marks a text node here, not the kind field.
        if(element.tagName != null){
            sb.append("<" + element.tagName);
            names = element.attributeNames();
            for (i = 0; i < names.length; i++)
                sb.append(" " + names[i] +
                        "=\"" + element.getAttribute(names[i]) + "\"");
            sb.append(">");
            for (i = 0, size = element.children.size(); i < size; i++)
                appendElement(sb, ((XmlElement) element.children.elementAt(i)));
            sb.append("</" + element.tagName + ">");
        }else{
            sb.append(element.text);
        }
    }
    /**
     * Snapshot of attribute keys; its length equals attributes.size() at the time of the call.
     */
    private String[] attributeNames() {
        String[] names = new String[attributes.size()];
        int counter = 0;
        for (Enumeration enumeration = attributes.keys();
             enumeration.hasMoreElements(); ) {
            names[counter++] = (String) enumeration.nextElement();
        }
        return names;
    }

    /**
     * gets a string XML attribute
     *
     * @param attrId string attribute name
     * @return string attribute value
     */
    private String getAttribute(final String attrId) {
        return (String) attributes.get(attrId);
    }

    /**
     * gets a sub element
     *
     * @param elName sub element name
     * @return found XML element or null if not element with such name
     *         found among children list
     */
    public final XmlElement getChild(final String elName) {
        XmlElement child;
        int i, size;

        // Linear scan; with duplicate names the first child wins. Text children never match
        // because their tagName is null.
        for (i = 0, size = children.size(); i < size; i++) {
            child = (XmlElement) children.elementAt(i);
            if (elName.equals(child.tagName)) return child;
        }

        return null;
    }

    /**
     * <p>
     * gets an attribute of the current XML element
     * </p><p>
     * this attribute can contain variables (or properties) that must be replaced
     * with their corresponding values.
     * </p>
      * @param facade
     * @param attrId attribute name
     * @return attribute value after substitution
     */
    public final String getLocalizedAttribute(VariableBase facade, final String attrId) {
        // Returns null when the attribute is absent; empty values are returned unchanged without
        // variable resolution.
        final String attr = getAttribute(attrId);
        String result = attr;

        // in native mode the Farsi yeh is replaced by the Arabic yeh
        if (AppConfig.nativeMode && result != null) {
            StringBuffer sb = new StringBuffer(result);
            // U+06CC is replaced by U+064A so native-mode text uses the code point that mode
            // expects.
            StringUtils.replaceAll(sb, "\u06cc", "\u064a");
            result = sb.toString();
        }


        // Substitution runs after the character swap, so resolved variable values are not
        // themselves swapped.
        if (facade != null && (result != null && result.length() != 0))
            result = facade.resolveValue(result);
        return result;
    }

    /**
     * adds the XML element identified from the parameter passed to
     * this method as a child element to the current XML element
     *
     * @param child XML element to be added as a child of the current XML element
     */
    public final void addChild(final XmlElement child) {
        children.addElement(child);

    }

    /**
     * sets a string XML element attribute
     *
     * @param attrId string attribute name
     * @param value  string attribute value
     */
    public final void setAttribute(final String attrId, final String value) {
        // Hashtable rejects null keys and values, so a null value here throws.
        attributes.put(attrId, value);
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        this.appendElement(buffer, this);
        return buffer.toString();
    }

}
