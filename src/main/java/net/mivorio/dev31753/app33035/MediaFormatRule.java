package net.mivorio.dev31753.app33035;

final class MediaFormatRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String mediaUrl;
    private String format;

    MediaFormatRule(EntryRules entryrules, com.a.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        mediaUrl = "";
        format = "";
        owner = entryrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry feedentry = (FeedEntry)obj;
        switch(i)
        {
        case 0: // '\0'
            mediaUrl = s;
            break;

        // The url from index 0 must come first. Only a format of "5" publishes it as the media
        // link.
        case 1: // '\001'
            format = s;
            if(format != null && format.equals("5"))
                feedentry.putValue("media_link", mediaUrl);
            break;
        }
    }
}
