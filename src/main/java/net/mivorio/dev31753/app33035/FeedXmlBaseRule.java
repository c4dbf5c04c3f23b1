/*
 * Parser rule that passes the attribute at index 0 to the entry under the "feed_xmlbase" key,
 * where putValue trims it to a feed base; other indexes and null values are ignored, so an earlier
 * base is not cleared.
 */
package net.mivorio.dev31753.app33035;

final class FeedXmlBaseRule extends com.a.a.a.a
  {
    final FeedRuleSet owner;

    FeedXmlBaseRule(FeedRuleSet owner, com.a.a.a.c ruleType, String locationPath, String... attributeNames)
    {
        super(ruleType, locationPath, attributeNames);
        this.owner = owner;
    }

    @Override
    public final void a(int index, String value, Object target)
    {
        FeedEntry entry = (FeedEntry)target;
        switch(index)
        {
        default:
            return;

        case 0: // '\0'
            if(value != null)
                entry.putValue("feed_xmlbase", value);
            break;
        }
    }
}
