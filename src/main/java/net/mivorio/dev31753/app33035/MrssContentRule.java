/*
 * Parser rule for media content that, when the type attribute names an image, sets the stored url
 * as the media link and also uses it as the thumbnail if none is set yet. The url is kept in a
 * field, so it has to arrive before the type.
 */
package net.mivorio.dev31753.app33035;

final class MrssContentRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String contentUrl;
    private String contentType;

    MrssContentRule(EntryRules rules, com.a.a.a.c type, String locationPath, String... attributeNames)
    {
        super(type, locationPath, attributeNames);
        contentUrl = "";
        contentType = "";
        owner = rules;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry feedentry = (FeedEntry)target;
        switch(index)
        {
        case 0:
            contentUrl = value;
            break;

        case 1:
            contentType = value;
            if(contentType != null && contentType.indexOf("image") != -1)
            {
                (new StringBuilder("Media Content link: THUMB ")).append(contentUrl);
                // Comparing with the empty string keeps a thumbnail from an earlier rule; a null
                // thumbnail also counts as set.
                if("".equals(feedentry.thumbnail))
                    feedentry.putValue("thumb", contentUrl);
                feedentry.putValue("media_link", contentUrl);
            }
            break;
        }
    }
}
