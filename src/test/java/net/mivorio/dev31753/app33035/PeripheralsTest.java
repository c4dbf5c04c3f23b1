/*
 * Checks the program's supporting pieces one by one. It runs the feed parser on inline RSS 2.0 and
 * Atom samples, the image loader against a local HTTP server, the zoomable image view through
 * synthetic double taps, and the chooser model's ordering against its history file. Each test
 * builds its own inputs and drives the class directly, idling or polling the main looper where
 * results are posted back.
 */
package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeripheralsTest {
    /**
     * Robolectric's application, used as the context for the view and the chooser model.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The first item has an audio enclosure and a media thumbnail, the second an image enclosure
     * plus image media content, so the test can tell which source ends up as thumbnail and which
     * as media link.
     */
    private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>\n"
            + " <image><url>http://example.org/chan.png</url></image>\n"
            + " <item><title>One</title><link>http://example.org/1</link>\n"
            + "  <description><![CDATA[First <b>episode</b>]]></description>\n"
            + "  <pubDate>Mon, 06 Jan 2014 10:00:00 GMT</pubDate>\n"
            + "  <media:thumbnail url=\"http://example.org/1.jpg\"/>\n"
            + "  <enclosure type=\"audio/mpeg\" url=\"http://example.org/1.mp3\" length=\"100\"/></item>\n"
            + " <item><title>Two</title><link>http://example.org/2</link><description>Second</description>\n"
            + "  <pubDate>Tue, 07 Jan 2014 10:00:00 GMT</pubDate>\n"
            + "  <enclosure type=\"image/jpeg\" url=\"http://example.org/2.jpg\" length=\"5\"/>\n"
            + "  <media:content url=\"http://example.org/2big.jpg\" type=\"image/jpeg\"/></item>\n"
            + "</channel></rss>";

    /**
     * The feed and the first and third entries carry xml:base values, so relative links resolve
     * through two levels; the second entry has a bare link with no rel or type.
     */
    private static final String ATOM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xml:base=\"http://example.org/blog/\">\n"
            + " <entry xml:base=\"posts/\"><title>A</title>\n"
            + "  <link rel=\"alternate\" type=\"text/html\" href=\"a.html\"/>\n"
            + "  <link rel=\"enclosure\" type=\"image/png\" href=\"http://example.org/a.png\"/>\n"
            + "  <summary>Sum</summary><updated>2014-01-06T10:00:00Z</updated></entry>\n"
            + " <entry><title>B</title><link href=\"http://example.org/b\"/></entry>\n"
            + " <entry xml:base=\"posts/\"><title>C</title><link href=\"https://example.org/c\"/>\n"
            + "  <link rel=\"enclosure\" type=\"image/png\" href=\"https://example.org/c.png\"/></entry>\n"
            + "</feed>";

    private static List parse(String xml, EntryRules rules) throws Exception {
        // A fresh FeedEntry goes to RssService.parse with the UTF-8 bytes and the rule set; the
        // returned list is raw, so callers cast each element.
        FeedEntry entry = new FeedEntry(null, 1L, true);
        return RssService.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), entry, rules);
    }

    @Test
    public void rss20SampleGivesEntriesWithTitleLinkDescriptionDateAndThumbnail() throws Exception {
        List entries = parse(RSS, new Rss20EntryRules(true));
        assertEquals(2, entries.size());
        FeedEntry one = (FeedEntry) entries.get(0);
        assertEquals("One", one.title);
        assertEquals("http://example.org/1", one.link);
        // The CDATA body is kept with its markup, not stripped.
        assertEquals("First <b>episode</b>", one.description);
        assertTrue(one.hasDate);
        // Expected dates pass through the same DateParser.formatDate, so the test doesn't depend
        // on its output format.
        assertEquals(DateParser.formatDate("Mon, 06 Jan 2014 10:00:00 GMT"), one.pubDate);
        // An audio enclosure does not replace the media thumbnail.
        assertEquals("http://example.org/1.jpg", one.thumbnail);
        // The channel image is copied onto every entry.
        assertEquals("http://example.org/chan.png", one.channelImage);
        FeedEntry two = (FeedEntry) entries.get(1);
        assertEquals("Two", two.title);
        assertEquals("Second", two.description);
        assertEquals(DateParser.formatDate("Tue, 07 Jan 2014 10:00:00 GMT"), two.pubDate);
        // The image enclosure is the thumbnail; the image media content only becomes the media link.
        assertEquals("http://example.org/2.jpg", two.thumbnail);
        assertEquals("http://example.org/2big.jpg", two.mediaLink);
        assertEquals("http://example.org/chan.png", two.channelImage);
    }

    @Test
    public void atomSampleThroughFeedRuleSetGivesLinkAndXmlBase() throws Exception {
        List entries = parse(ATOM, new FeedRuleSet());
        // All three entries come back, including the second, which has no enclosure.
        assertEquals(3, entries.size());
        FeedEntry a = (FeedEntry) entries.get(0);
        assertEquals("A", a.title);
        // Relative link under the entry's xml:base, itself under the feed's.
        assertEquals("http://example.org/blog/posts/a.html", a.link);
        assertEquals("http://example.org/a.png", a.thumbnail);
        assertEquals("Sum", a.description);
        assertEquals(DateParser.formatDate("2014-01-06T10:00:00Z"), a.updated);
        FeedEntry b = (FeedEntry) entries.get(1);
        // A link without rel and type attributes (null) counts as the page link.
        assertEquals("http://example.org/b", b.link);
        // Without an enclosure the thumbnail is the empty string, not null.
        assertEquals("", b.thumbnail);
        // Absolute https links are kept as they are, not put under the xml:base.
        FeedEntry c = (FeedEntry) entries.get(2);
        assertEquals("https://example.org/c", c.link);
        // Unlike A, C's image enclosure is asserted as the media link.
        assertEquals("https://example.org/c.png", c.mediaLink);
    }

    @Test
    public void imageLoaderDeliversABitmapServedOverHttpToItsCallback() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 3×2 PNG, so decoding yields a bitmap whose size can be checked.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/art.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // Declares the exact body length, then writes the whole body and closes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/art.png";
            final Drawable[] delivered = new Drawable[1];
            ImageLoader loader = ImageLoader.create();
            // The first call returns null because nothing is cached yet; the drawable arrives
            // later through the callback.
            assertNull(loader.loadDrawable(url, drawable -> delivered[0] = drawable));
            // Polls for up to 5 s (250 × 20 ms), idling the main looper so the callback posted
            // there can run.
            for (int i = 0; i < 250 && delivered[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap bitmap = ((BitmapDrawable) delivered[0]).getBitmap();
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
            // Now cached: returned at once.
            assertNotNull(loader.loadDrawable(url, null));
        } finally {
            server.stop(0);
        }
    }

    private static void doubleTap(ImageViewTouch view) {
        // Two down/up pairs at the same point, 100 ms apart, form one double tap; event times come
        // from the Robolectric clock.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 30f, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20f, 30f, 0));
        view.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 20f, 30f, 0));
        view.onTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, 20f, 30f, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the 200 ms zoom animation
        // Advancing the clock a second keeps the next call's taps from pairing with these.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void imageViewTouchZoomsOnDoubleTapWithinItsLimits() {
        ImageViewTouch view = new ImageViewTouch(app, null);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Gives the view its 100×100 size, on which the fitted scale and the zoom limit depend.
        view.layout(0, 0, 100, 100);
        assertEquals(8f, view.getMaxZoom(), 0.001f); // four times the bitmap's size against the view
        assertEquals(1f, view.getScale(), 0.001f);
        doubleTap(view);
        assertEquals(2f, view.getScale(), 0.01f); // one step
        for (int i = 0; i < 6; i++) {
            doubleTap(view);
        }
        assertEquals(8f, view.getScale(), 0.01f); // 3 to 7, then the maximum, as the next step would pass it
        doubleTap(view);
        assertEquals(1f, view.getScale(), 0.01f); // and back to the fitted size
    }

    private static ResolveInfo activity(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // Each resolved activity is named after its package, which assertOrder compares against.
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    private static void assertOrder(ChooserModel model, String... names) {
        // names are short package suffixes, expanded with the org.example. prefix before
        // comparing.
        assertEquals(names.length, model.getActivityCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals("org.example." + names[i], model.getActivity(i).activityInfo.packageName);
        }
    }

    @Test
    public void chooserModelOrdersActivitiesByTheirHistoryWeight() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String name : new String[] {"mail", "chat", "notes"}) {
            // The package manager returns them in this order, which is the order used while there
            // is no history.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, activity("org.example." + name));
        }
        // Both models use the same history file name, so the second one reads what the first
        // wrote.
        ChooserModel model = new ChooserModel(app, "test_history.xml");
        model.setIntent(share);
        assertOrder(model, "mail", "chat", "notes"); // no history yet
        // Choosing index 2 returns an intent aimed at that activity and records the choice, which
        // moves notes to the front.
        Intent chosen = model.chooseActivity(2);
        assertEquals("org.example.notes", chosen.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, chosen.getAction());
        assertOrder(model, "notes", "mail", "chat");
        // In the current order notes, mail, chat, index 2 is chat, which setDefaultActivity moves
        // ahead of notes.
        model.setDefaultActivity(2);
        assertOrder(model, "chat", "notes", "mail");
        // The history file gives a new model the same order.
        ChooserModel reread = new ChooserModel(app, "test_history.xml");
        reread.setIntent(share);
        assertOrder(reread, "chat", "notes", "mail");
    }
}
