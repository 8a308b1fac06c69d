package sama.framework.table;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import sama.framework.utils.xml.XmlElement;
import sama.framework.utils.xml.XmlParser;
import android.util.Xml;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlLoader {


    /**
     * Returns null when reading or parsing fails; the exception is printed and not passed on.
     */
    private static XmlElement parseReader(Reader reader) {
        XmlPullParser xmlReader = Xml.newPullParser();   /** reader to load the XML */
        XmlParser parser;   /** parser to parse the XML */
        XmlElement rootNode = null;   /** stores the root document element */

        try{
            xmlReader.setInput(reader);
            parser = new XmlParser();
            rootNode = parser.parse(xmlReader);
        }catch (XmlPullParserException xe){
            xe.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootNode;
    }

    /** Parses a string into an object
     * @param xml string containing the xml data
     * @return reference to the topmost XmlElement object
     */
    public static XmlElement parseString(String xml){
        InputStreamReader xmlReader = null;   /** reader to load the XML */
        byte[] bytes;
        ByteArrayInputStream byteArrayStream;

        try{
            bytes = xml.getBytes("UTF-8");
            byteArrayStream = new ByteArrayInputStream(bytes);
            // Bytes are encoded as UTF-8 and decoded back as UTF-8, so characters are kept
            // unchanged. A null xml throws NullPointerException, since it is not caught here.
            xmlReader = new InputStreamReader(byteArrayStream,"UTF-8");
        }catch(UnsupportedEncodingException encEx){
            encEx.printStackTrace();
            xmlReader = null;
        }
        // If the encoding is not supported, null is passed on to parseReader and its failure is
        // caught there.
        return parseReader(xmlReader);
    }

}
