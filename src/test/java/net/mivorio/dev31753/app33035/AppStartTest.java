package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host: the dashboard, then the podcast tile, then the episode list. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void dashboardTileOpensThePodcastList() throws Exception {
        Host host = new Host();
        MivorioDashboardActivity dashboard = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
        GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(dashboard.getResources().getStringArray(R.array.activity_titles)[0],
                ((TextView) tile.findViewById(R.id.dashboard_title)).getText().toString());

        // The icon loads on the loader thread and is delivered on the main thread.
        ImageView icon = (ImageView) tile.findViewById(R.id.dashboard_thumbnail);
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());

        grid.performItemClick(tile, 0, 0);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Podcast6607.class.getName(), started.getComponent().getClassName());

        Podcast6607 podcast = Robolectric.buildActivity(Podcast6607.class, started).setup().get();
        host.run();
        assertEquals(dashboard.getResources().getStringArray(R.array.Podcast6607_track_titles).length,
                podcast.getListAdapter().getCount());
        host.destroy();
    }

    @Test
    public void gridTakesThreeColumnsOnlyPastAThousandPixels() {
        MivorioDashboardActivity dashboard = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
        assertEquals(2, columnsAtWidth(dashboard, 1000));
        assertEquals(3, columnsAtWidth(dashboard, 1001));
    }

    private static int columnsAtWidth(MivorioDashboardActivity dashboard, int width) {
        GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
        grid.layout(0, 0, width, 800);
        new DashboardGridLayoutListener(dashboard).onGlobalLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, width, 800);
        return grid.getNumColumns();
    }
}
