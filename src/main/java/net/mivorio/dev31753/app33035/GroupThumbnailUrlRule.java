package net.mivorio.dev31753.app33035;

final class GroupThumbnailUrlRule extends com.a.a.a.a
{
    final EntryRules owner;

    GroupThumbnailUrlRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
            // The url attribute of the group thumbnail becomes the thumbnail.
            feedentry.putValue("thumb", s);
    }
}
