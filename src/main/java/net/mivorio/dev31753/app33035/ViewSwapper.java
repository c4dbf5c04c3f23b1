package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewSwapper {
    /**
     * Puts a new inflation of layoutId in place of view, at the same child index. Returns null
     * when view or the inflater is null. view must have a ViewGroup parent.
     */
    public static View replaceView(View view, int layoutId) {
        View newView = null;
        if (view != null) {
            Context context = view.getContext();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                int indexOfChild = parent.indexOfChild(view);
                parent.removeView(view);
                // attachToRoot is false, so the parent only supplies layout params and the view is
                // added explicitly at the old index.
                newView = layoutInflater.inflate(layoutId, parent, false);
                parent.addView(newView, indexOfChild);
            }
        }
        return newView;
    }
}
