package net.mivorio.dev31753.app33035;

/**
 * Writes the feed-level base into each entry it matches.
 */
final class FeedXmlBaseRule extends com.a.a.a.a
  {
    final FeedRuleSet owner;

    FeedXmlBaseRule(FeedRuleSet feedruleset, com.a.a.a.c c1, String s, String... as)
    {
        super(c1, s, as);
        owner = feedruleset;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        default:
            return;

        // Only the first attribute index is used; a null value leaves the feed base unchanged.
        case 0: // '\0'
            if(s != null)
                feedentry.putValue("feed_xmlbase", s);
            break;
        }
    }
}
