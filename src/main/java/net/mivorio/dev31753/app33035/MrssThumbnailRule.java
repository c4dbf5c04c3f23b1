package net.mivorio.dev31753.app33035;

final class MrssThumbnailRule extends com.a.a.a.a
{
    final EntryRules owner;

    MrssThumbnailRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        // Any attribute index is stored as the thumbnail, and only url is registered.
        FeedEntry feedentry = (FeedEntry)obj;
            feedentry.putValue("thumb", s);
    }
}
