package net.mivorio.dev31753.app33035;

final class FeedLinkRule extends com.a.a.a.a
  {
    final FeedRuleSet owner;
    private String href = "";
    private String rel = "";
    private String type = "";

    FeedLinkRule(FeedRuleSet feedruleset, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = feedruleset;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        case 0: // '\0'
            rel = s;
            break;

        case 1: // '\001'
            type = s;
            break;

        // The href arrives last, so the type and rel tests see values earlier indexes stored on
        // this instance.
        case 2: // '\002'
            href = s;
            // A null type or rel still counts as a match, so a bare link sets the entry link.
            if((type == null || type.equals("text/html")) && (rel == null || rel.equals("self") || rel.equals("alternate")))
                feedentry.putValue("link", s);
            if(type != null && type.indexOf("image") != -1 && rel != null && rel.equals("enclosure"))
            {
                String s1 = (new StringBuilder("Media: ")).append(s).toString();
                feedentry.putValue("media_link", s);
                feedentry.putValue("thumb", s);
            }
            break;
        }
    }
}
