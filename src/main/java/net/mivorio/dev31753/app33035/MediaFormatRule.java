/*
 * Parser rule for media group content that keeps the url and makes it the entry's media link when
 * the format attribute that follows equals "5".
 */
package net.mivorio.dev31753.app33035;

final class MediaFormatRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String mediaUrl;
    private String format;

    MediaFormatRule(EntryRules rules, com.a.a.a.c type, String locationPath, String... attributeNames)
    {
        super(type, locationPath, attributeNames);
        mediaUrl = "";
        format = "";
        owner = rules;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry feedentry = (FeedEntry)target;
        switch(index)
        {
        case 0:
            mediaUrl = value;
            break;

        case 1:
            format = value;
            // Exact string match; any other format leaves the media link unchanged.
            if(format != null && format.equals("5"))
                feedentry.putValue("media_link", mediaUrl);
            break;
        }
    }
}
