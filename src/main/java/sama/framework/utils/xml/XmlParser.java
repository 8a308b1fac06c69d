package sama.framework.utils.xml;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class XmlParser
{
	/**
	 * Advances once so the reader sits on the root start tag before parsing.
	 */
	public final XmlElement parse(XmlPullParser xmlReader) throws IOException, XmlPullParserException
	{
		xmlReader.next();
		return this.parseElement(xmlReader, true);
	}

   // event types: 2 = start tag, 3 = end tag, 4 = text
   @SneakyThrows
   private XmlElement parseElement(XmlPullParser xmlReader, boolean omitWhitespace)
   {

	  XmlElement elem = new XmlElement(1);

	  // Each call must start on a start tag; anything else is reported with the current name and
	  // type.
	  if (xmlReader.getEventType() != 2)
		 throw new Exception("Illegal XML state: " + xmlReader.getName() + ", " + xmlReader.getEventType());

	  elem.tag = xmlReader.getName();

	  for (int i = 0; i < xmlReader.getAttributeCount(); i++)
	  {
		 String n = xmlReader.getAttributeName(i), v = xmlReader.getAttributeValue(i);

		 elem.attributes.put(n, v);
	  }

	  // Moves past the start tag; the loop then consumes events until this element's matching end
	  // tag.
	  xmlReader.next();

	  while (xmlReader.getEventType() != 3)
	  {
		 // Nested start tags recurse, and the recursive call returns positioned on the child's end
		 // tag, which the next() below skips.
		 if (xmlReader.getEventType() == 2)
			 elem.addChild(this.parseElement(xmlReader, omitWhitespace));

		 else if (xmlReader.getEventType() == 4 && !(omitWhitespace && xmlReader.isWhitespace()))
		 {
			 XmlElement textNode = new XmlElement(0);

			 textNode.text = xmlReader.getText();

			 elem.addChild(textNode);
		 }
		 xmlReader.next();
	  }

	  return elem;
	}
}
