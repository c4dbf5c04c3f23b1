/*
 * The start screen shows a grid of tiles from DashboardAdapter. A tile's position picks a class
 * name from activity_classes, and that activity is started. The adapter is released when the
 * screen is destroyed.
 */
package net.mivorio.dev31753.app33035;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Start screen: one tile per entry of activity_classes; a tap opens that screen.
 */
public class MivorioDashboardActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
    private DashboardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mivorio_dashboard);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        adapter = new DashboardAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The layout listener gets this activity and is called on every global layout pass of the
        // grid.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new DashboardGridLayoutListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries are class names relative to this package.
        String name = getResources().getStringArray(R.array.activity_classes)[position];
        // For an entry X the target is this package's name plus ".X", so the array's order must
        // match the adapter's tiles.
        startActivity(new Intent().setClassName(this, getClass().getPackage().getName() + "." + name));
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy.
        adapter.release();
        super.onDestroy();
    }
}
