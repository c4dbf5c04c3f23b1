package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewSwapper {
    /**
     * Puts a new inflation of layout i in place of view, at the same child index. Returns null
     * when view or the inflater is null. view must have a ViewGroup parent.
     */
    public static View replaceView(View view, int i) {
        View view2 = view;
        int i2 = i;
        View view3 = null;
        if (view2 != null) {
            Context context = view2.getContext();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            LayoutInflater layoutInflater2 = layoutInflater;
            if (layoutInflater != null) {
                ViewGroup viewGroup2 = (ViewGroup) view2.getParent();
                int indexOfChild = viewGroup2.indexOfChild(view2);
                viewGroup2.removeView(view2);
                // attachToRoot is false, so the parent only supplies layout params and the view is
                // added explicitly at the old index.
                view3 = layoutInflater2.inflate(i2, viewGroup2, false);
                viewGroup2.addView(view3, indexOfChild);
            }
        }
        return view3;
    }
}
