/*
 * Parser rule for link elements that receives rel, type and href in that index order; the first
 * two stay in fields until the href case decides what to store. An HTML or untyped link with rel
 * self, alternate or none becomes the entry's link, while an image-typed enclosure link sets both
 * the media link and the thumbnail.
 */
package net.mivorio.dev31753.app33035;

final class FeedLinkRule extends com.a.a.a.a
  {
    final FeedRuleSet owner;
    private String href = "";
    private String rel = "";
    private String type = "";

    FeedLinkRule(FeedRuleSet owner, com.a.a.a.c ruleType, String locationPath, String... attributeNames)
    {
        super(ruleType, locationPath, attributeNames);
        this.owner = owner;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry entry = (FeedEntry)target;
        switch(index)
        {
        case 0: // '\0'
            rel = value;
            break;

        case 1: // '\001'
            type = value;
            break;

        case 2: // '\002'
            href = value;
            if((type == null || type.equals("text/html")) && (rel == null || rel.equals("self") || rel.equals("alternate")))
                entry.putValue("link", value);
            if(type != null && type.indexOf("image") != -1 && rel != null && rel.equals("enclosure"))
            {
                String logMsg = (new StringBuilder("Media: ")).append(value).toString();
                entry.putValue("media_link", value);
                entry.putValue("thumb", value);
            }
            break;
        }
    }
}
