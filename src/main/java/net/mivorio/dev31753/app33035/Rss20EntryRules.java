/*
 * RSS 2.0 item rules: items sit at /rss/channel/item, and the path map covers title, link,
 * description, pubDate and the content-module encoded element. The extra rules add the channel
 * image url and, only when media was enabled at construction, a media content link rule.
 */
package net.mivorio.dev31753.app33035;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20EntryRules extends EntryRules
{
    private boolean mediaEnabled;

    public Rss20EntryRules(boolean withMedia)
    {
        mediaEnabled = false;
        mediaEnabled = withMedia;
    }

    @Override
    public final Map getRulePaths()
    {
        HashMap paths = new HashMap();
        paths.put("title", "/rss/channel/item/title");
        paths.put("link", "/rss/channel/item/link");
        paths.put("description", "/rss/channel/item/description");
        paths.put("pubdate", "/rss/channel/item/pubDate");
        paths.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        paths.put("ITEM", "/rss/channel/item");
        return paths;
    }

    @Override
    public final void addExtraRules(ArrayList rules)
    {
        // The channel image lies outside the item path, so it is registered here and not among the
        // shared media rules.
        RuleBuilder.addTextRule(rules, "channel_image", "/rss/channel/image/url");
        (new StringBuilder("RSS20Entries addExtraRules: ")).append(mediaEnabled);
        // With media off, no media content link rule is added for this channel-item path.
        if(mediaEnabled)
            rules.add(new MediaContentLinkRule(this, com.a.a.a.c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {
                "url", "type"
            }));
    }

    @Override
    public final String getItemPath()
    {
        return "/rss/channel/item";
    }
}
