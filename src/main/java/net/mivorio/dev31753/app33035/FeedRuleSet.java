/*
 * Describes where Atom entry fields sit in a feed. getItemPath names each entry element under the
 * root feed element, and getRulePaths maps entry keys to that element's children. addExtraRules
 * adds attribute rules for the feed's xml:base, each entry's xml:base and the entry links. Every
 * path is built from names that carry their namespace in brackets before the local name.
 */
package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Atom entry elements to entry keys, with the feed's xml:base and the entry links.
 */
final class FeedRuleSet extends EntryRules {
    /**
     * The namespace in brackets goes before each local name, the form every path here uses.
     */
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final String getItemPath() {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }

    @Override
    public final Map getRulePaths() {
        // A new map is built on each call. The summary element fills the description key, and ITEM
        // names the entry element itself.
        HashMap paths = new HashMap();
        paths.put("title", getItemPath() + "/" + ATOM + "title");
        paths.put("description", getItemPath() + "/" + ATOM + "summary");
        paths.put("content", getItemPath() + "/" + ATOM + "content");
        paths.put("pubdate", getItemPath() + "/" + ATOM + "published");
        paths.put("updated", getItemPath() + "/" + ATOM + "updated");
        paths.put("ITEM", getItemPath());
        return paths;
    }

    /**
     * The feed's xml:base becomes the base of each entry's own xml:base, which relative links are
     * resolved against.
     */
    @Override
    public final void addExtraRules(ArrayList rules) {
        rules.add(new FeedXmlBaseRule(this, com.a.a.a.c.ATTRIBUTE, "/" + ATOM + "feed", XML_BASE));
        rules.add(new com.a.a.a.a(com.a.a.a.c.ATTRIBUTE, getItemPath(), XML_BASE) {
            @Override
            public void a(int index, String value, Object target) {
                // An entry without its own xml:base leaves the xmlbase key unset.
                if (value != null) {
                    ((FeedEntry) target).putValue("xmlbase", value);
                }
            }
        });
        rules.add(new FeedLinkRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", "rel", "type", "href"));
    }
}
