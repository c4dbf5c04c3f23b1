package net.mivorio.dev31753.app33035;

public final class CacheItemBuilder {
    int index;
    CacheState entry;
    boolean complete;
    /**
     * Defaults to an empty path, not null.
     */
    String path = "";

    public CacheItemBuilder() {
    }

    /**
     * Copies all four fields, so a single one can be changed before build().
     */
    public CacheItemBuilder(CacheItem from) {
        this.index = from.index;
        this.entry = from.entry;
        this.complete = from.complete;
        this.path = from.path;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
