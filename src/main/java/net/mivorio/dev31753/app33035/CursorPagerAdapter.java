package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * A FragmentPagerAdapter which exposes a Fragment for each row of a cursor.
 */
public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
    protected Context context;
    protected Cursor cursor;
    protected SparseIntArray itemPositions;
    protected boolean cursorValid;
    protected int idColumn;
    protected HashMap fragmentIds = new HashMap();

    public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);

        this.cursor = cursor;
        // A null cursor makes the adapter empty and makes getItem return null.
        this.cursorValid = cursor != null;
        this.context = context;

        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no "_id"
        // column.
        this.idColumn = this.cursorValid
                ? cursor.getColumnIndexOrThrow("_id")
                : -1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (this.cursorValid) {
            // Get an item from the cursor and instantiate.
            this.cursor.moveToPosition(position);
            // createFragment receives the cursor already moved to position.
            fragment = createFragment(this.context, cursor);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry stops a destroyed fragment from still resolving to a position.
        this.fragmentIds.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Get the count of entries from the cursor, if applicable.
        return this.cursorValid ? this.cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position-based id when the cursor is missing or cannot move there.
        return this.cursorValid && this.cursor.moveToPosition(position)
                ? this.cursor.getInt(this.idColumn)
                : super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object fragment) {
        // get index of item
        Integer id = (Integer) this.fragmentIds.get(fragment);
        // An untracked fragment, a null itemPositions, or an id not in itemPositions all yield -2.
        // That is PagerAdapter.POSITION_NONE, so the pager recreates the page.
        int pos = id != null && this.itemPositions != null
                ? this.itemPositions.get(id.intValue(), POSITION_NONE)
                : POSITION_NONE;
        return pos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike getItem, this throws rather than returning null for a missing cursor.
        if (!this.cursorValid)
            throw new IllegalStateException("this should only be " +
                "called when the cursor is valid");

        if (!this.cursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move " +
                 "cursor to position " + position);

        // The id is read before super.instantiateItem, which may call getItem and createFragment
        // with this same cursor.
        int id = this.cursor.getInt(this.idColumn);
        Object item = super.instantiateItem(container, position);
        this.fragmentIds.put(item, id);

        return item;
    }

    /**
     * Should be implemented to create a fragment for the current position
     * of the given cursor.
     * @param context - context from the constructor
     * @param cursor - moved to the position requested by getItem
     * @return the {@link Fragment} for the current position of the cursor.
     */
    public abstract Fragment createFragment(Context context, Cursor cursor);
}
