package net.mivorio.dev31753.app33035;

final class MrssContentThumbnailRule extends com.a.a.a.a
{
    final EntryRules owner;

    MrssContentThumbnailRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
            // The url of a thumbnail nested inside media content becomes the thumbnail.
            feedentry.putValue("thumb", s);
    }
}
