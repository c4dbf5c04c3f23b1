/*
 * Receives the ringtone service's success and error broadcasts for the activity that constructs
 * it; both actions are matched and neither has any effect, so the user sees nothing from this
 * receiver.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast6607$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast6607 podcast;

    public Podcast6607$SetRingtoneReceiver(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev31753.app33035.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("net.mivorio.dev31753.app33035.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
