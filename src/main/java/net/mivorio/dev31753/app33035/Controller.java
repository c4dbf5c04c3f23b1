package net.mivorio.dev31753.app33035;

/**
 * An object which can be stopped and queried for activity.
 */
public interface Controller {
    void stop();

    boolean isActive();
}
