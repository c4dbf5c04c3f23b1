/*
 * Mutable holder of a cache item's priority, state, local flag and path. build hands the builder
 * to CacheItem's constructor, and the copy constructor seeds the fields from an existing item.
 */
package net.mivorio.dev31753.app33035;

public final class CacheItemBuilder {
    int priority;
    CacheState state;
    boolean local;
    String path = "";

    public CacheItemBuilder() {
    }

    public CacheItemBuilder(CacheItem from) {
        this.priority = from.priority;
        this.state = from.state;
        this.local = from.local;
        this.path = from.path;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
