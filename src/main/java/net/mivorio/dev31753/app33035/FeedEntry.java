/*
 * Mutable record for one feed item that parser rules fill through putValue with short string keys.
 * Links are resolved against an item base built from the feed-level base and any item-level bases;
 * description and content accumulate across calls while the other keys overwrite. reset clears
 * per-item fields but keeps the feed base, channel image, feed id and default date, so one
 * instance can be filled, copied and reset for each item.
 */
package net.mivorio.dev31753.app33035;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class FeedEntry implements Cloneable {
	/**
	 * pubDate falls back to the date captured at construction, and valid starts true for each
	 * item.
	 */
	public void reset() {
		this.title = "";
		this.link = "";
		this.mediaLink = "";
		this.thumbnail = "";
        this.description = "";
        this.content = "";
        this.pubDate = this.defaultDate;
        this.updated = "";
        this.encoded = "";
        this.entryXmlBase = "";
        this.valid = true;
        this.hasDate = false;
	}
	
	public final void putValue(String key, String value)
	{
        // Keys are compared by reference, so callers pass the same string literals used here;
        // equal text built at runtime would match no branch.
        if (key == "title") 
        {
            title = value;
        } 
        else if (key == "link") 
        {
			// A leading slash is dropped so base and value are joined with a single slash.
			if (value.startsWith("/"))
			{
				value = value.substring(1);
			}
			
			if(value != null)
			{
				if(!entryXmlBase.equals("") && value.indexOf("http://") == -1 && value.indexOf("https://") == -1) 
					link = this.entryXmlBase + "/" + value;
				else
					link = value;
			}
			
        	link = link.replaceAll("\0", "");
			link = link.trim();
        } 
        else if (key == "media_link") 
        {
			if (value.startsWith("/"))
			{
				value = value.substring(1);
			}
			
			if(value != null)
			{
				if(!entryXmlBase.equals("") && value.indexOf("http://") == -1 && value.indexOf("https://") == -1) 
					mediaLink = this.entryXmlBase + "/" + value;
				else
					mediaLink = value;
			}
			mediaLink = mediaLink.replaceAll("\0", "");
			String logMsg = "RSSFeed.Entries.MEDIA_LINK: "+mediaLink;
            
        } 
        else if (key == "description") 
        {
        	// Repeated pieces are joined with one space, e.g. "Hello" then "world" gives "Hello
        	// world".
        	if(!description.equals(""))
        		description += " ";
        	
            description += value;
        } 
        else if (key == "content") 
        {
        	if(!content.equals(""))
        		content += " ";
        	
            content += value;
        } 
        else if (key == "pubdate") 
        {
            // hasDate marks that the item supplied its own date rather than the construction-time
            // default.
            hasDate = true;
        	pubDate = DateParser.formatDate(value);
        } 
        else if (key == "updated") 
        {
            hasDate = true;
        	updated = DateParser.formatDate(value);
        } 
        else if (key == "thumb") 
        {
        	thumbnail = value;
        } 
        else if (key == "encoded") 
        {
        	encoded = value;
        } 
        else if (key == "xmlbase") 
        {
        	//Remove leading or trailing slash
			if (value.startsWith("/"))
			{
				value = value.substring(1);
			}
			if (value.endsWith("/"))
			{
				value = value.substring(0, value.length() - 1);	
			}
			
			// The first item base is prefixed with the feed base and later ones append, e.g. feed
			// base "site", then "blog/" and "posts" give "site/blog/posts".
			if(entryXmlBase.equals(""))
			{
				if(!feedXmlBase.equals(""))
					entryXmlBase = feedXmlBase + "/" + value;
				else
					entryXmlBase = value;
			}
			else
			{
				entryXmlBase += "/" + value;
			}
        } 
        else if (key == "feed_xmlbase") 
        {
        	// The segment after the last slash is removed when it holds a dot, treating it as a
        	// file name, e.g. "host/dir/feed.xml" becomes "host/dir".
        	int webIndex = value.lastIndexOf("/");
			// A slash of the scheme's "//" is not a path, so a bare host keeps its whole address.
			if(webIndex != -1 && !value.startsWith("//", webIndex - 1))
			{
				if(value.indexOf(".", webIndex) != -1)
				{
					value = value.substring(0, webIndex);
				}
			}
			
			if(value.endsWith("/"))
			{
				value = value.substring(0, value.length() - 1);
			}
			
			feedXmlBase = value;
        } 
        else if (key == "channel_image") 
        {
			channelImage = value;
        } 
    }

	final boolean extractThumbnail(String source)
	{
		boolean hasThumb = false;
		
		// Only runs when no rule set a thumbnail and takes the src of the first img element Jsoup
		// finds; returns true only when this call leaves a non-empty thumbnail, so an existing one
		// gives false.
		if(this.thumbnail == null || this.thumbnail.equals("")) 
		{
			//Jsoup thumbnail
			Document doc = Jsoup.parse(source);
			
			if(doc == null) {
				doc = Jsoup.parseBodyFragment(source);
			}
			
			if(doc != null)
			{
				Element media = doc.select("img").first();
				
				if(media != null)
				{
					this.thumbnail = media.attr("src");
				}
			}
			
			if(this.thumbnail != null && !this.thumbnail.equals("")) 
			{
				hasThumb = true;
			}
		} 	
		
		return hasThumb;
	}
    
	/**
	 * A shallow copy; the parser reuses one entry for every item and copies it at each item end.
	 */
	final FeedEntry copy()
	{
		try {
			return (FeedEntry) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	FeedEntry(ContentResolver cr, long feedId, boolean enabled)
	{
		this.enabled = enabled;
		this.resolver = cr;
		this.feedId = feedId;
        // Replaced at once by the current date, which reset then copies into pubDate, so reset has
        // to run after defaultDate is set.
        this.defaultDate = "";
        this.defaultDate = DateParser.currentDate();
        this.reset();
        // These two are set only here, not in reset, so they persist from item to item.
        this.feedXmlBase = "";
        this.channelImage = "";
	}
	
	String title;
    String link;
    String mediaLink;
    String thumbnail;
    String description;
    String content;
    String pubDate;
    String updated;
    String encoded;
    private String entryXmlBase;
    boolean valid;
	boolean enabled;
    private String feedXmlBase;
    
    String channelImage;
    boolean hasDate;
	long feedId;
	String defaultDate;
	ContentResolver resolver;

}
