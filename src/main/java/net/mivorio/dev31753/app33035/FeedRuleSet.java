package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Atom entry elements to entry keys, with the feed's xml:base and the entry links.
 */
final class FeedRuleSet extends EntryRules {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final String getItemPath() {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }

    @Override
    public final Map getRulePaths() {
        HashMap hashmap = new HashMap();
        hashmap.put("title", getItemPath() + "/" + ATOM + "title");
        hashmap.put("description", getItemPath() + "/" + ATOM + "summary");
        hashmap.put("content", getItemPath() + "/" + ATOM + "content");
        hashmap.put("pubdate", getItemPath() + "/" + ATOM + "published");
        hashmap.put("updated", getItemPath() + "/" + ATOM + "updated");
        hashmap.put("ITEM", getItemPath());
        return hashmap;
    }

    /**
     * The feed's xml:base becomes the base of each entry's own xml:base, which relative links are
     * resolved against.
     */
    @Override
    public final void addExtraRules(ArrayList arraylist) {
        arraylist.add(new FeedXmlBaseRule(this, com.a.a.a.c.ATTRIBUTE, "/" + ATOM + "feed", XML_BASE));
        arraylist.add(new com.a.a.a.a(com.a.a.a.c.ATTRIBUTE, getItemPath(), XML_BASE) {
            @Override
            public void a(int i, String s, Object obj) {
                if (s != null) {
                    ((FeedEntry) obj).putValue("xmlbase", s);
                }
            }
        });
        arraylist.add(new FeedLinkRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", "rel", "type", "href"));
    }
}
