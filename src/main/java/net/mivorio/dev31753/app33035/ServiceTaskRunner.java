/*
 * Runnable that calls the audio service's processPendingTask, so the call can be posted to a
 * handler.
 */
package net.mivorio.dev31753.app33035;

final class ServiceTaskRunner implements Runnable {
    final AudioService service;

    ServiceTaskRunner(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.processPendingTask();
    }
}
