package net.mivorio.dev31753.app33035;

final class MediaContentLinkRule extends com.a.a.a.a
{
    final Rss20EntryRules owner;
    private String mediaUrl = "";
    private String mediaType = "";

    MediaContentLinkRule(Rss20EntryRules rss20entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        owner = rss20entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        case 0: // '\0'
            mediaUrl = s;
            (new StringBuilder("Media Content link: MEDIA_LINK ")).append(mediaUrl);
            break;

        // Relies on url (index 0) being stored before type. The url becomes the media link only
        // when the type contains "image".
        case 1: // '\001'
            mediaType = s;
            (new StringBuilder("Media Content link: MEDIA_LINK type ")).append(mediaType);
            if(mediaType != null && mediaType.indexOf("image") != -1)
                feedentry.putValue("media_link", mediaUrl);
            break;
        }
    }
}
