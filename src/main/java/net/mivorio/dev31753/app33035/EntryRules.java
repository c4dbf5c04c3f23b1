/*
 * Base for format-specific item rule sets: subclasses supply the item path and a path map, and the
 * shared methods append media and media-group rules to a caller's list. Every rule gets this
 * object as owner and a path joined from getItemPath() or getGroupPath() and a namespaced element
 * name, so changing getItemPath moves every rule at once.
 */
package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.Map;

abstract class EntryRules
{
    public abstract String getItemPath();

    /**
     * Maps keys to element paths; Rss20EntryRules, for example, maps "title" to
     * "/rss/channel/item/title" and adds an "ITEM" key for the item element itself.
     */
    public abstract Map getRulePaths();
    
    /**
     * Hook for format-specific rules; the default adds nothing.
     */
    public void addExtraRules(ArrayList rules) {
    	
    }

    /**
     * Both the slashed and unslashed namespace spellings of the thumbnail are registered so either
     * form matches, and every thumbnail rule writes the same "thumb" key, so a later match
     * overwrites an earlier one.
     */
    public void addMediaRules(ArrayList rules, boolean addGroupThumbnail, boolean addMediaContent)
    {
        rules.add(new MrssThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        rules.add(new MrssThumbnailNoSlashRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss]thumbnail").toString(), new String[] {
            "url"
        }));
        rules.add(new MrssContentThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        String logMsg = (new StringBuilder("Enclosure rule: ")).append(getItemPath()).append("/enclosure ").toString();
        rules.add(new EnclosureRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/enclosure").toString(), new String[] {
            "type", "url", "length"
        }));
        // Optional because MrssContentRule writes the media link as well and may set the
        // thumbnail.
        if(addMediaContent)
            rules.add(new MrssContentRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
                "url", "type"
            }));
        rules.add(new AtomLinkRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://www.w3.org/2005/Atom]link").toString(), new String[] {
            "type", "rel", "href"
        }));
        // Text inside the item's image element, or its url child, also feeds the thumbnail.
        RuleBuilder.addTextRule(rules, "thumb", (new StringBuilder()).append(getItemPath()).append("/image/url").toString());
        RuleBuilder.addTextRule(rules, "thumb", (new StringBuilder()).append(getItemPath()).append("/image").toString());
        // When asked, a thumbnail inside the item's media group also sets the thumbnail.
        if(addGroupThumbnail)
            rules.add(new ItemGroupThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
                "url"
            }));
    }
    
    /**
     * Reads media group children: a thumbnail url, a content url whose format attribute decides
     * whether it becomes the media link, and the uploaded date and description as text.
     */
    public void addGroupRules(ArrayList rules) {
        rules.add(new GroupThumbnailUrlRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        rules.add(new MediaFormatRule(this, com.a.a.a.c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
            "url", "[http://gdata.youtube.com/schemas/2007]format"
        }));
        RuleBuilder.addTextRule(rules, "updated", (new StringBuilder()).append(getGroupPath()).append("/[http://gdata.youtube.com/schemas/2007]uploaded").toString());
        RuleBuilder.addTextRule(rules, "description", (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]description").toString());
    	
    }
    
    public String getGroupPath() {
    	return (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]group").toString();
    }
}
