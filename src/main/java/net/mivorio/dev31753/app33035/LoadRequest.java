/*
 * Pairs an image URL with its callback. ImageLoader fills both fields after construction and
 * before queueing the request.
 */
package net.mivorio.dev31753.app33035;

final class LoadRequest {
    public ImageDrawableCallback callback;
    final ImageLoader loader;
    public String url;

    private LoadRequest(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    LoadRequest(ImageLoader imageLoader, byte b) {
        this(imageLoader);
    }
}
