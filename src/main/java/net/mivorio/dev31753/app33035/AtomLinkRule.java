/*
 * Parser rule for Atom link elements inside an item that receives the type, rel and href
 * attributes one call at a time. Type and rel stay in fields between calls, so the href case acts
 * on whatever earlier calls stored; the cases line up with the names EntryRules passes: type, rel,
 * href.
 */
package net.mivorio.dev31753.app33035;

final class AtomLinkRule extends com.a.a.a.a
{
    final EntryRules owner;
    private String linkType;
    private String rel;
    private String href;

    AtomLinkRule(EntryRules owner, com.a.a.a.c type, String locationPath, String... attributeNames)
    {
        super(type, locationPath, attributeNames);
        linkType = "";
        rel = "";
        href = "";
        this.owner = owner;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry entry = (FeedEntry)target;
        switch(index)
        {
        case 0:
            linkType = value;
            break;

        case 1:
            rel = value;
            break;

        case 2:
            href = value;
            (new StringBuilder(" Thumbnail link href: ")).append(href);
            // An image-typed enclosure sets both the media link and the thumbnail, e.g. type
            // "image/jpeg" with rel "enclosure".
            if(linkType != null && linkType.indexOf("image") != -1 && rel != null && rel.equals("enclosure"))
            {
                String mediaMessage = (new StringBuilder("Media: ")).append(href).toString();
                entry.putValue("media_link", href);
                entry.putValue("thumb", href);
            }
            // A missing or HTML type with rel self, alternate or none becomes the item's page link
            // instead.
            if(linkType == null || linkType.equals("text/html"))
                if(rel == null || rel.equals("self") || rel.equals("alternate"))
                    entry.putValue("link", value);
            (new StringBuilder("href time rel: ")).append(rel).append(" Value is: ").append(value);
            break;
        }
    }
}
