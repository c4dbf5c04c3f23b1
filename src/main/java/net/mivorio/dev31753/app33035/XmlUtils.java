/*
 * Two XmlPullParser helpers. readText reads an element's text, leaving the parser on a tag.
 * readAttribute finds an attribute's value by name, ignoring case.
 */
package net.mivorio.dev31753.app33035;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtils {
    /**
     * If the parser is not already on END_TAG after nextText, it is moved on to the next tag.
     */
    public static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String nextText = xmlPullParser.nextText();
        if (xmlPullParser.getEventType() != XmlPullParser.END_TAG) {
            xmlPullParser.nextTag();
        }
        return nextText;
    }

    public static String readAttribute(XmlPullParser xmlPullParser, String name) {
        String value = "";
        // A null or empty name, or no match, returns the empty string. The first case-insensitive
        // match wins, so "ID" matches an attribute named "id".
        if (name != null && !"".equals(name)) {
            int attributeCount = xmlPullParser.getAttributeCount();
            for (int i = 0; i < attributeCount; i++) {
                if (name.equalsIgnoreCase(xmlPullParser.getAttributeName(i))) {
                    return xmlPullParser.getAttributeValue(i);
                }
            }
        }
        return value;
    }
}
