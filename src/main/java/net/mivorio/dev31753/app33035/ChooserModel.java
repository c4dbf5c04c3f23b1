/*
 * Ranks the activities that can handle one intent by how often and how recently they were picked,
 * and saves each pick. get hands out one shared model per history file, and the constructor loads
 * that file. setIntent queries the package manager and sorts the result. chooseActivity and
 * setDefaultActivity each add a record, rewrite the file and sort again. Every sort recomputes all
 * weights from scratch and then notifies the registered observers.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activities that handle an intent, most used first. Each choice is kept as an ActivityWeight
 * record in a history file in the app's files directory; an activity's weight is the sum of its
 * records' weights, each newer record counting fully and each older one 5% less than the next.
 * Observers are told whenever the list or its order changes.
 */
final class ChooserModel extends DataSetObservable {
    private static final String TAG = "ChooserModel";
    /**
     * Once there are more records than this, the oldest are dropped, so at most 50 picks ever
     * affect the ranking.
     */
    private static final int HISTORY_MAX_SIZE = 50;
    private static final float RECORD_WEIGHT = 1.0f;
    /**
     * Each step back through the history multiplies a record's factor by this value: the newest
     * counts 1.0, the one before 0.95, then 0.9025, and the 50th about 0.081.
     */
    private static final float DECAY = 0.95f;
    /**
     * Weight a new default activity gets on top of the old default's, so it moves to the front.
     */
    private static final int DEFAULT_ACTIVITY_INFLATION = 5;
    /**
     * Keyed by history file name and guarded by its own lock in get; nothing here ever removes an
     * entry.
     */
    private static final HashMap<String, ChooserModel> models = new HashMap<String, ChooserModel>();

    private final Context context;
    private final String historyFileName;
    private final ArrayList<ActivityWeight> history = new ArrayList<ActivityWeight>();
    private final ArrayList<ResolveInfo> activities = new ArrayList<ResolveInfo>();
    /**
     * The summed, decayed weight of each component, rebuilt by sortActivities. Components with no
     * record are absent and count as 0.
     */
    private final HashMap<ComponentName, Float> weights = new HashMap<ComponentName, Float>();
    /**
     * The intent last passed to setIntent; chooseActivity copies it for each pick.
     */
    private Intent intent;

    /**
     * One model per history file, so every chooser on a file shares its history.
     */
    static ChooserModel get(Context context, String historyFileName) {
        // Two threads asking for the same file at once still get the same model.
        synchronized (models) {
            ChooserModel model = models.get(historyFileName);
            if (model == null) {
                model = new ChooserModel(context, historyFileName);
                models.put(historyFileName, model);
            }
            return model;
        }
    }

    ChooserModel(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        this.historyFileName = historyFileName;
        // Records are loaded before any intent is set, so the first sort already reflects past
        // picks.
        readHistory();
    }

    void setIntent(Intent intent) {
        this.intent = intent;
        activities.clear();
        if (intent != null) {
            // A null intent leaves the list empty, but the sort and the notification still run.
            activities.addAll(context.getPackageManager().queryIntentActivities(intent, 0));
        }
        sortActivities();
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        return activities.get(index);
    }

    int getActivityIndex(ResolveInfo activity) {
        return activities.indexOf(activity);
    }

    /**
     * The first, most used activity; null when there is none.
     */
    ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    /**
     * Records the choice and returns the intent aimed at the chosen activity.
     */
    Intent chooseActivity(int index) {
        // index must lie within getActivityCount. The component is built from the package and
        // class names, so it matches the keys in weights.
        ComponentName component = componentOf(activities.get(index));
        // A copy is made so that the stored intent never gets a component, and later picks still
        // reach every handler.
        Intent choice = new Intent(intent);
        choice.setComponent(component);
        addRecord(new ActivityWeight(component, System.currentTimeMillis(), RECORD_WEIGHT));
        return choice;
    }

    /**
     * Adds a record heavy enough to move the activity at index to the front.
     */
    void setDefaultActivity(int index) {
        // Example: a front weight of 3.0 and a weight of 1.0 at index 2 give a record of 3 − 1 + 5
        // = 7. When sorted again, the older records shrink by 5%, to 2.85 and 0.95 + 7 = 7.95,
        // which puts index 2 first. For index 0 the record is just 5.
        float weight = weightOf(activities.get(0)) - weightOf(activities.get(index)) + DEFAULT_ACTIVITY_INFLATION;
        addRecord(new ActivityWeight(componentOf(activities.get(index)), System.currentTimeMillis(), weight));
    }

    private void addRecord(ActivityWeight record) {
        history.add(record);
        // Records are dropped from the front because the list is kept oldest first, the same order
        // as in the file.
        while (history.size() > HISTORY_MAX_SIZE) {
            history.remove(0);
        }
        // The whole file is rewritten on every pick, before sorting again.
        writeHistory();
        sortActivities();
    }

    private void sortActivities() {
        weights.clear();
        float recordWeight = 1.0f;
        // Walks from newest to oldest, so the factor starts at 1.0 for the latest record and
        // shrinks by DECAY at each step. Records of the same component add up.
        for (int i = history.size() - 1; i >= 0; i--) {
            ActivityWeight record = history.get(i);
            Float weight = weights.get(record.activity);
            weights.put(record.activity, (weight == null ? 0f : weight) + record.weight * recordWeight);
            recordWeight *= DECAY;
        }
        // A stable sort: activities of equal weight keep the package manager's order.
        Collections.sort(activities, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo left, ResolveInfo right) {
                // The arguments are swapped so that the heaviest activity sorts first.
                return Float.compare(weightOf(right), weightOf(left));
            }
        });
        // Fires on every sort, including those from setIntent, even when the order did not change.
        notifyChanged();
    }

    private float weightOf(ResolveInfo activity) {
        Float weight = weights.get(componentOf(activity));
        // An activity that was never picked counts as 0.
        return weight == null ? 0f : weight;
    }

    private static ComponentName componentOf(ResolveInfo activity) {
        ActivityInfo info = activity.activityInfo;
        return new ComponentName(info.packageName, info.name);
    }

    /**
     * The file holds historical-record elements with the attributes activity (a flattened
     * component name), time and weight, oldest first.
     */
    private void readHistory() {
        try {
            FileInputStream in = context.openFileInput(historyFileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Only historical-record start tags are read; the enclosing historical-records
                // element and any other tag are skipped.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                        // Records are added in file order, which writeHistory keeps oldest first,
                        // so index 0 stays the oldest.
                        history.add(new ActivityWeight(parser.getAttributeValue(null, "activity"),
                                Long.parseLong(parser.getAttributeValue(null, "time")),
                                Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                    }
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // No choice made yet.
        } catch (IOException | XmlPullParserException e) {
            // A damaged file keeps the records parsed before the error, and the next write
            // replaces the file with just those.
            Log.e(TAG, "Error reading share history " + historyFileName, e);
        }
    }

    private void writeHistory() {
        try {
            // MODE_PRIVATE replaces any existing contents, so the file holds exactly the current
            // history.
            FileOutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "historical-records");
                for (ActivityWeight record : history) {
                    serializer.startTag(null, "historical-record");
                    serializer.attribute(null, "activity", record.activity.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(record.time));
                    serializer.attribute(null, "weight", String.valueOf(record.weight));
                    serializer.endTag(null, "historical-record");
                }
                serializer.endTag(null, "historical-records");
                serializer.endDocument();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write leaves the in-memory history intact, and it is saved again on the
            // next pick.
            Log.e(TAG, "Error writing share history " + historyFileName, e);
        }
    }
}
