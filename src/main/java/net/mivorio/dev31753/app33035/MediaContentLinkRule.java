/*
 * Parser rule for media content elements that keeps the url attribute and, once the type attribute
 * arrives, sets the entry's media link to that url if the type names an image.
 */
package net.mivorio.dev31753.app33035;

final class MediaContentLinkRule extends com.a.a.a.a
{
    final Rss20EntryRules owner;
    private String mediaUrl = "";
    private String mediaType = "";

    MediaContentLinkRule(Rss20EntryRules rules, com.a.a.a.c type, String locationPath, String... attributeNames)
    {
        super(type, locationPath, attributeNames);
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
            (new StringBuilder("Media Content link: MEDIA_LINK ")).append(mediaUrl);
            break;

        case 1:
            mediaType = value;
            (new StringBuilder("Media Content link: MEDIA_LINK type ")).append(mediaType);
            // Depends on url arriving before type; otherwise the url left from the previous
            // element, or the empty starting value, is used.
            if(mediaType != null && mediaType.indexOf("image") != -1)
                feedentry.putValue("media_link", mediaUrl);
            break;
        }
    }
}
