/*
 * Stand-in for the rule base class (DefaultRule, shrunk to com.a.a.a.a) of the XML rule-parsing
 * library the app was built with; that library is not available from a repository.
 * The attribute callback keeps its shrunk name a(int, String, Object) because the app's rules
 * override it; the other members are called only by the stand-in driver b and keep readable names.
 */
package com.a.a.a;

public abstract class a {
    private final c type;
    private final String locationPath;
    private final String[] attributeNames;

    /**
     * locationPath is "/"-separated, each step "[namespaceUri]localName" or a plain local name for
     * elements without a namespace. Attribute names take the same form.
     */
    public a(c type, String locationPath, String... attributeNames) {
        this.type = type;
        this.locationPath = locationPath;
        this.attributeNames = attributeNames;
    }

    public c getType() {
        return type;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public String[] getAttributeNames() {
        return attributeNames;
    }

    /**
     * ATTRIBUTE rules: index into the declared names, the value or null when the element lacks
     * it, and the parse target.
     */
    public void a(int index, String value, Object target) {
    }

    /**
     * CHARACTER rules: the element's text, trimmed, delivered at the end tag when not empty.
     */
    public void handleParsedCharacters(String text, Object target) {
    }

    /**
     * TAG rules: true at the start tag, false at the end tag.
     */
    public void handleTag(boolean isStartTag, Object target) {
    }
}
