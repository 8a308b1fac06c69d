/*
 * Converts an XmlPullParser event stream into an XmlElement tree by recursive descent. Each
 * element's events are consumed up to its own end tag, and whitespace-only text is dropped.
 */
package sama.framework.utils.xml;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class XmlParser
{
	public final XmlElement parse(XmlPullParser xmlReader) throws IOException, XmlPullParserException
	{
		// Advances from the document start to the root; the reader must not already be past it.
		xmlReader.next();
		return this.parseElement(xmlReader, true);
	}

   /**
    * SneakyThrows lets the checked exceptions thrown here escape without a throws clause.
    */
   @SneakyThrows
   private XmlElement parseElement(XmlPullParser xmlReader, boolean omitWhitespace)
   {

	  XmlElement elem = new XmlElement(1);

	  if (xmlReader.getEventType() != XmlPullParser.START_TAG)
		 throw new Exception("Illegal XML state: " + xmlReader.getName() + ", " + xmlReader.getEventType());

	  elem.tag = xmlReader.getName();

	  for (int i = 0; i < xmlReader.getAttributeCount(); i++)
	  {
		 String n = xmlReader.getAttributeName(i), v = xmlReader.getAttributeValue(i);

		 elem.attributes.put(n, v);
	  }

	  // Moves past the start tag so the loop sees the first child event.
	  xmlReader.next();

	  // The loop ends on this element's END_TAG and leaves the reader there, so the caller's
	  // next() steps past it.
	  while (xmlReader.getEventType() != XmlPullParser.END_TAG)
	  {
		 if (xmlReader.getEventType() == XmlPullParser.START_TAG)
			 elem.addChild(this.parseElement(xmlReader, omitWhitespace));

		 else if (xmlReader.getEventType() == XmlPullParser.TEXT && !(omitWhitespace && xmlReader.isWhitespace()))
		 {
			 XmlElement textNode = new XmlElement(0);

			 textNode.text = xmlReader.getText();

			 elem.addChild(textNode);
		 }
		 // Events other than start tags and kept text are skipped here.
		 xmlReader.next();
	  }

	  return elem;
	}
}
