/*
 * An IntentService: each refresh intent is handled in turn on its worker thread, which opens the
 * URL, parses the response and counts the entries. parse() merges the rules of all the given rule
 * sets into one list and runs a single parse pass over the stream. It collects a finished entry at
 * every item end. The result message goes through a main-thread Handler to a ToastRunnable, and
 * only when EXTRA_REPORT is true.
 */
package net.mivorio.dev31753.app33035;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches a feed and parses it into FeedEntry objects with the RSS 2.0 and Atom rules; the outcome
 * is reported in a toast when the request asks for it.
 */
public final class RssService extends IntentService {
    /**
     * The action and extras that a caller puts on the intent to ask for a refresh.
     */
    static final String ACTION_REFRESH = "net.mivorio.dev31753.app33035.RssService.REFRESH";
    static final String EXTRA_URL = "net.mivorio.dev31753.app33035.RssService.URL";
    static final String EXTRA_FEED_ID = "net.mivorio.dev31753.app33035.RssService.FEED_ID";
    static final String EXTRA_REPORT = "net.mivorio.dev31753.app33035.RssService.REPORT";

    private Handler handler;

    public RssService() {
        super("RssService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread, so the toasts are shown there.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message;
        try {
            // A missing URL extra throws MalformedURLException, which is caught below as an
            // IOException.
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
            try {
                // A missing feed id becomes 0.
                FeedEntry entry = new FeedEntry(getContentResolver(), intent.getLongExtra(EXTRA_FEED_ID, 0L), true);
                ArrayList entries = parse(connection.getInputStream(), entry, new Rss20EntryRules(true), new FeedRuleSet());
                // Only the count of parsed entries reaches the message; the entries themselves are
                // not kept.
                message = getString(R.string.feed_refreshed, entries.size());
            } finally {
                // Runs whether parsing succeeds or throws.
                connection.disconnect();
            }
        } catch (IOException | XmlPullParserException e) {
            // I/O and XML errors share one failure message; other exceptions are not caught here.
            message = getString(R.string.feed_refresh_failed);
        }
        if (intent.getBooleanExtra(EXTRA_REPORT, false)) {
            handler.post(new ToastRunnable(this, message));
        }
    }

    /**
     * Runs the rules of every rule set over the feed. The one entry is reset at each item start
     * and copied at each item end, so feed-level values carry over to every item.
     */
    static ArrayList parse(InputStream in, FeedEntry entry, EntryRules... ruleSets) throws XmlPullParserException, IOException {
        // Final because the anonymous item rule below captures it and adds to it.
        final ArrayList entries = new ArrayList();
        ArrayList rules = new ArrayList();
        // The rules of every set go into one list, so a single pass applies them all.
        for (EntryRules ruleSet : ruleSets) {
            Map paths = ruleSet.getRulePaths();
            for (Object key : paths.keySet()) {
                // The "ITEM" key gives the element path whose start and end tags mark each item;
                // every other key becomes a text rule for that field.
                if ("ITEM".equals(key)) {
                    rules.add(new com.a.a.a.a(com.a.a.a.c.TAG, (String) paths.get(key)) {
                        @Override
                        public void handleTag(boolean isStartTag, Object target) {
                            FeedEntry item = (FeedEntry) target;
                            if (isStartTag) {
                                item.reset();
                            } else {
                                // A copy is stored because the same entry object is reset at the
                                // next item start.
                                entries.add(item.copy());
                            }
                        }
                    });
                } else {
                    RuleBuilder.addTextRule(rules, (String) key, (String) paths.get(key));
                }
            }
            // These run after the path rules of the same set, in this order.
            ruleSet.addExtraRules(rules);
            ruleSet.addMediaRules(rules, true, true);
            ruleSet.addGroupRules(rules);
        }
        // The one entry is the shared target that every rule writes into; entries fills as items
        // close.
        new com.a.a.a.b(rules).parse(in, null, entry);
        return entries;
    }
}
