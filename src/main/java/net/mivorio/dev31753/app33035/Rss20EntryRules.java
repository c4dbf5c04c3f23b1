package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps RSS 2.0 item elements to entry keys using absolute paths from the rss root.
 */
public final class Rss20EntryRules extends EntryRules
{
    private boolean mediaEnabled;

    public Rss20EntryRules(boolean flag)
    {
        mediaEnabled = false;
        mediaEnabled = flag;
    }

    @Override
    public final Map getRulePaths()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("title", "/rss/channel/item/title");
        hashmap.put("link", "/rss/channel/item/link");
        hashmap.put("description", "/rss/channel/item/description");
        hashmap.put("pubdate", "/rss/channel/item/pubDate");
        hashmap.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        // ITEM uses the same path as getItemPath; keep the two in step.
        hashmap.put("ITEM", "/rss/channel/item");
        return hashmap;
    }

    @Override
    public final void addExtraRules(ArrayList arraylist)
    {
        RuleBuilder.addTextRule(arraylist, "channel_image", "/rss/channel/image/url");
        (new StringBuilder("RSS20Entries addExtraRules: ")).append(mediaEnabled);
        // The media:content rule is added only when the constructor flag is true. The channel
        // image rule is always added.
        if(mediaEnabled)
            arraylist.add(new MediaContentLinkRule(this, com.a.a.a.c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {
                "url", "type"
            }));
    }

    @Override
    public final String getItemPath()
    {
        return "/rss/channel/item";
    }
}
