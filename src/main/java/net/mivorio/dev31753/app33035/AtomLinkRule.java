package net.mivorio.dev31753.app33035;

final class AtomLinkRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String linkType;
    private String rel;
    private String href;

    AtomLinkRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        linkType = "";
        rel = "";
        href = "";
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        case 0: // '\0'
            linkType = s;
            break;

        case 1: // '\001'
            rel = s;
            break;

        // href is the last attribute, so type and rel from earlier indexes are already stored.
        case 2: // '\002'
            href = s;
            (new StringBuilder(" Thumbnail link href: ")).append(href);
            // An image enclosure link sets both the media link and the thumbnail.
            if(linkType != null && linkType.indexOf("image") != -1 && rel != null && rel.equals("enclosure"))
            {
                String s1 = (new StringBuilder("Media: ")).append(href).toString();
                feedentry.putValue("media_link", href);
                feedentry.putValue("thumb", href);
            }
            // A null type or rel counts as an HTML page link, so the entry link is set.
            if(linkType == null || linkType.equals("text/html"))
                if(rel == null || rel.equals("self") || rel.equals("alternate"))
                    feedentry.putValue("link", s);
            (new StringBuilder("href time rel: ")).append(rel).append(" Value is: ").append(s);
            break;
        }
    }
}
