/*
 * Parser rule for an enclosure element that records its type attribute and, when the url attribute
 * follows, stores the url as the entry's thumbnail if the type names an image. The type is held in
 * a field between calls, so it has to arrive before the url for the check to see it.
 */
package net.mivorio.dev31753.app33035;

final class EnclosureRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String linkType;
    private String enclosureUrl;

    EnclosureRule(EntryRules owner, com.a.a.a.c ruleType, String locationPath, String... attributeNames)
    {
        super(ruleType, locationPath, attributeNames);
        linkType = "";
        enclosureUrl = "";
        this.owner = owner;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry entry = (FeedEntry)target;
        (new StringBuilder("handleParsedAttribute: ")).append(index);
        switch(index)
        {
        case 0: // '\0'
            linkType = value;
            (new StringBuilder("link type: ")).append(linkType);
            break;

        case 1: // '\001'
            enclosureUrl = value;
            (new StringBuilder("image enclosure url: ")).append(enclosureUrl);
            (new StringBuilder("image enclosure type: ")).append(linkType);
            // Substring match, so "image/png" or "image/jpeg" qualify; the length attribute falls
            // to the default case and changes nothing.
            if(linkType != null && linkType.indexOf("image") != -1)
                entry.putValue("thumb", enclosureUrl);
            break;

        default:
            (new StringBuilder("link value: ")).append(value);
            break;
        }
    }
}
