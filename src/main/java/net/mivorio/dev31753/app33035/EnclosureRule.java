package net.mivorio.dev31753.app33035;

final class EnclosureRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String linkType;
    private String enclosureUrl;

    EnclosureRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        linkType = "";
        enclosureUrl = "";
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        (new StringBuilder("handleParsedAttribute: ")).append(i);
        switch(i)
        {
        case 0: // '\0'
            linkType = s;
            (new StringBuilder("link type: ")).append(linkType);
            break;

        // The type (index 0) is stored before url, so only image enclosures set the thumbnail.
        case 1: // '\001'
            enclosureUrl = s;
            (new StringBuilder("image enclosure url: ")).append(enclosureUrl);
            (new StringBuilder("image enclosure type: ")).append(linkType);
            if(linkType != null && linkType.indexOf("image") != -1)
                feedentry.putValue("thumb", enclosureUrl);
            break;

        // Index 2, the length, has no effect on the entry.
        default:
            (new StringBuilder("link value: ")).append(s);
            break;
        }
    }
}
