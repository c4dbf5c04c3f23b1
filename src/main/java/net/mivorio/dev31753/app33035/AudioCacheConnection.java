/*
 * Binds the audio service to its cache service. On connect it unwraps the LocalBinder and stores
 * the cache service and a bound flag on the AudioService; on disconnect it clears both, so callers
 * can test cacheServiceBound before using cacheService.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
    final AudioService service;

    AudioCacheConnection(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binder = (LocalBinder) service;
        this.service.cacheService = (AudioCacheService) binder.getService();
        this.service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.service.cacheServiceBound = false;
        this.service.cacheService = null;
    }
}
