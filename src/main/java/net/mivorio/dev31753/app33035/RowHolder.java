/*
 * Caches one dashboard row's title, subtitle and thumbnail views so getView does not have to look
 * them up again.
 */
package net.mivorio.dev31753.app33035;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder {
    TextView title = null;
    TextView subtitle = null;
    ImageView thumbnail = null;
    int pendingIndex = 0;
}
