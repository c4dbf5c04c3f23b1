/*
 * Stand-in for the parser (XMLParser, shrunk) of the XML rule-parsing library the app was built
 * with; that library is not available from a repository. A namespace-aware pull parser walks the
 * document and runs every rule whose location path equals the current path.
 */
package com.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class b {
    private final List<a> rules;

    public b(List<a> rules) {
        this.rules = rules;
    }

    /**
     * At a start tag the TAG rules run first, then the ATTRIBUTE rules; at an end tag the CHARACTER
     * rules run first, then the TAG rules. Rules of one kind run in list order.
     */
    public void parse(InputStream in, String encoding, Object target) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, encoding);
        StringBuilder path = new StringBuilder();
        ArrayList<Integer> pathLengths = new ArrayList<Integer>();
        ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                pathLengths.add(path.length());
                path.append('/');
                String namespace = parser.getNamespace();
                if (namespace != null && namespace.length() > 0) {
                    path.append('[').append(namespace).append(']');
                }
                path.append(parser.getName());
                texts.add(new StringBuilder());
                String location = path.toString();
                for (a rule : rules) {
                    if (rule.getType() == c.TAG && location.equals(rule.getLocationPath())) {
                        rule.handleTag(true, target);
                    }
                }
                for (a rule : rules) {
                    if (rule.getType() == c.ATTRIBUTE && location.equals(rule.getLocationPath())) {
                        String[] names = rule.getAttributeNames();
                        for (int i = 0; i < names.length; i++) {
                            rule.a(i, attributeValue(parser, names[i]), target);
                        }
                    }
                }
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                texts.get(texts.size() - 1).append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String location = path.toString();
                String text = texts.remove(texts.size() - 1).toString().trim();
                if (text.length() > 0) {
                    for (a rule : rules) {
                        if (rule.getType() == c.CHARACTER && location.equals(rule.getLocationPath())) {
                            rule.handleParsedCharacters(text, target);
                        }
                    }
                }
                for (a rule : rules) {
                    if (rule.getType() == c.TAG && location.equals(rule.getLocationPath())) {
                        rule.handleTag(false, target);
                    }
                }
                path.setLength(pathLengths.remove(pathLengths.size() - 1));
            }
        }
    }

    /**
     * name is "local" (no namespace) or "[namespaceUri]local".
     */
    private static String attributeValue(XmlPullParser parser, String name) {
        String namespace = "";
        if (name.startsWith("[")) {
            int end = name.indexOf(']');
            namespace = name.substring(1, end);
            name = name.substring(end + 1);
        }
        return parser.getAttributeValue(namespace, name);
    }
}
