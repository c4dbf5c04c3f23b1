package net.mivorio.dev31753.app33035;

final class MrssContentRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String contentUrl;
    private String contentType;

    MrssContentRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        contentUrl = "";
        contentType = "";
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        case 0: // '\0'
            contentUrl = s;
            break;

        // Fires on the type attribute, after index 0 has stored the url.
        case 1: // '\001'
            contentType = s;
            if(contentType != null && contentType.indexOf("image") != -1)
            {
                (new StringBuilder("Media Content link: THUMB ")).append(contentUrl);
                // An image keeps any thumbnail that is already set, but it always replaces the
                // media link.
                if("".equals(feedentry.thumbnail))
                    feedentry.putValue("thumb", contentUrl);
                feedentry.putValue("media_link", contentUrl);
            }
            break;
        }
    }
}
