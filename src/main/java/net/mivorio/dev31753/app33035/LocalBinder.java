/*
 * Holds the service that created it and returns it from getService, so a bound client in the same
 * process can call the service directly.
 */
package net.mivorio.dev31753.app33035;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to local clients of AudioService and AudioCacheService; callers cast getService()
 * to the service they bound.
 */
public class LocalBinder extends Binder {
    final Service service;

    LocalBinder(Service service) {
        this.service = service;
    }

    Service getService() {
        return service;
    }
}
