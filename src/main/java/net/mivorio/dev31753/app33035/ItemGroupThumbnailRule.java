/*
 * Parser rule that writes every attribute value it receives, whatever its index, to the entry's
 * thumbnail, overwriting any thumbnail set earlier.
 */
package net.mivorio.dev31753.app33035;

final class ItemGroupThumbnailRule extends com.a.a.a.a
{
    final EntryRules owner;

    ItemGroupThumbnailRule(EntryRules rules, com.a.a.a.c type, String locationPath, String... attributeNames)
    {
        super(type, locationPath, attributeNames);
        owner = rules;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry feedentry = (FeedEntry)target;
        feedentry.putValue("thumb", value);
    }
}
