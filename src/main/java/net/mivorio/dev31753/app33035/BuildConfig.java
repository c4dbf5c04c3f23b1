package net.mivorio.dev31753.app33035;

/** Written by hand: the Maven build has no Android plugin to generate it. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
