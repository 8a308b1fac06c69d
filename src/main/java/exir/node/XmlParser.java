/*
 * Turns pull-parser events into an XmlElement tree. parse steps the reader to the root start tag.
 * parseElement then copies that tag's attributes, recurses on nested start tags and adds a text
 * node per text event until the matching end tag, dropping whitespace-only text. Anything thrown
 * leaves unwrapped through rethrow.
 */
package exir.node;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser {
    private XmlElement parseElement(final XmlPullParser reader, final boolean ignoreWhitespace) {
        XmlElement element;
        try {
            element = new XmlElement(1);

            if (reader.getEventType() != XmlPullParser.START_TAG)
                throw new Exception("Illegal XML state: "
                        + reader.getName() + ", " + reader.getEventType());

            element.tagName = reader.getName();
            for (int attr = 0; attr < reader.getAttributeCount(); ++attr)
                element.setAttribute(reader.getAttributeName(attr), reader.getAttributeValue(attr));
            reader.next();

            // Each recursive call returns with the reader on its own end tag; the next() below
            // then steps past it.
            while (reader.getEventType() != XmlPullParser.END_TAG) {
                if (reader.getEventType() == XmlPullParser.START_TAG)
                    element.addChild(parseElement(reader, ignoreWhitespace));
                else if (reader.getEventType() == XmlPullParser.TEXT)
                    if (!ignoreWhitespace || !reader.isWhitespace()) {
                        XmlElement text = new XmlElement(0);
                        text.text = reader.getText();
                        element.addChild(text);
                    }
                reader.next();
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
        return element;
    }

    public final XmlElement parse(final XmlPullParser reader) throws IOException, XmlPullParserException {
        reader.next();
        return parseElement(reader, true);
    }

    /**
     * The unchecked cast to a type variable lets checked exceptions leave without being declared
     * or wrapped; the return type only serves the form throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
