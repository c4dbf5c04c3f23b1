/*
 * Runs a started and bound Android service that tracks cached audio downloads, keyed by source
 * URI, in an AudioCacheApi map, and answers each AudioCacheApi query by forwarding it to that map.
 * Download, save and load work is handed to the FileDownloader, AudioCacheSaver and
 * AudioCacheLoader services through intents. The three nested receivers registered in onCreate
 * take their reply broadcasts, update the map or the service's flags, and re-announce each outcome
 * under the service's own AudioCache broadcast actions. The fields cacheFileName, pendingFileName,
 * loading/loadingFile and saving/savingFile are shared between the service and those receivers.
 * Together they order a file switch: queueFile saves the current file first, and the saver
 * receiver then loads the pending one.
 */
package net.mivorio.dev31753.app33035;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Each AudioCacheApi method forwards to cache and falls back to an empty or default value while
 * cache is null, which holds after onDestroy.
 */
public class AudioCacheService extends Service implements AudioCacheApi {
   public AudioCacheService() {
   }
   private final Handler handler = new Handler();
   /**
    * Name of the file whose contents are in cache. Only the loader receiver sets it, on a LOADED
    * reply that matches loadingFile, and it stays empty until then; queueFile reads empty as
    * nothing to save first.
    */
   String cacheFileName = "";
   /**
    * Cache file to load once the current cache file has been saved.
    */
   String pendingFileName = "";

   /**
    * Sends an error notification broadcast to receivers.

    * @param fileName - file path
    */
   final void broadcastFileError(String fileName) {
      // Every broadcast here is an implicit intent with only an action and CATEGORY_DEFAULT, so
      // any receiver whose filter matches that action and category gets it.
      Intent intent = new Intent();
      // broadcastErrorMessage and broadcastError use this same ERROR action and differ only in
      // extras, so a receiver may find ERROR_MESSAGE absent and FILE empty.
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILE", fileName);
      sendBroadcast(intent);
   }

   /**
    * Sends a loaded notification broadcast to receivers.

    * @param fileName - file path
    */
   final void broadcastLoaded(String fileName) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.LOADED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // LOADED, CANCELLED and SAVED carry the name under FILENAME, while the ERROR and
      // STATUS_CHANGE broadcasts use FILE.
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
      sendBroadcast(intent);
   }

   /**
    * Sends a cancelled notification broadcast to receivers.

    * @param fileName - file path
    */
   final void broadcastCancelled(String fileName) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.CANCELLED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
      sendBroadcast(intent);
   }
   /**
    * True when loading a cache file.
    */
   boolean loading;
   /**
    * Used to prevent duplicate attempts to load file.
    */
   String loadingFile;
   /**
    * Created and registered in onCreate; being non-null means it is registered, which is the
    * condition onDestroy checks before unregistering.
    */
   private AudioCacheLoaderReceiver loaderReceiver;

   /**
    * Sends a saved notification broadcast to receivers.

    * @param fileName - file path
    */
   final void broadcastSaved(String fileName) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.SAVED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
      sendBroadcast(intent);
   }
   /**
    * Starts as a fresh map, is replaced as a whole by the map parcelled in a LOADED reply, and is
    * set to null in onDestroy, which is why every delegate checks it for null.
    */
   AudioCacheApi cache = new AudioCacheMap();
   /**
    * True when saving a cache file.
    */
   boolean saving;
   /**
    * Used to prevent duplicate attempts to save file.
    */
   String savingFile;
   /**
    * Non-null exactly while registered, the same as the loader and downloader receivers.
    */
   private AudioCacheSaverReceiver saverReceiver;

   /**
    * Sends an error notification broadcast with a message to receivers.

    * @param fileName - file path
    * @param errorMessage - error message
    */
   final void broadcastErrorMessage(String fileName, String errorMessage) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE", errorMessage);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILE", fileName);
      sendBroadcast(intent);
   }

   /**
    * Get root path used by the cache.
    * @return root path
    */
   @Override
   public final String getRootPath() {
      // With no cache the root is "", so download would build its folder from an empty path;
      // download itself returns early in that case.
      return cache != null ? cache.getRootPath() : "";
   }

   /**
    * get item by source uri.
    *
    * @param fromUri - source uri
    * @return item, or an empty item if there is no cache
    */
   @Override
   public final CacheItem getItem(String fromUri) {
      return cache != null ? cache.getItem(fromUri) : CacheItem.empty();
   }

   /**
    * Set priority of item.
    *
    * @param fromUri - source uri
    * @param priority - priority
    */
   @Override
   public final void setPriority(String fromUri, int priority) {
      if (cache != null) {
         cache.setPriority(fromUri, priority);
      }
   }

   /**
    * Set priority and state of item.
    *
    * @param fromUri - source uri
    * @param priority - priority
    * @param state - status
    */
   @Override
   public final void setPriorityAndState(String fromUri, int priority, CacheState state) {
      if (cache != null) {
         cache.setPriorityAndState(fromUri, priority, state);
      }
   }

   /**
    * Set file path of item.
    * @param fromUri - source uri
    * @param path - path
    */
   @Override
   public final void setPath(String fromUri, String path) {
      if (cache != null) {
         cache.setPath(fromUri, path);
      }
   }

   /**
    * Tells listeners that a download finished, carrying the source URI, the local path and the
    * autoplay flag that were first given to download.
    */
   final void broadcastDownloaded(String fromUri, String toUri, boolean autoplay) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", toUri);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", autoplay);
      sendBroadcast(intent);
   }

   /**
    * Set the state value of the item.
    *
    * @param fromUri - source of item
    * @param state - new value
    */
   @Override
   public final void setState(String fromUri, CacheState state) {
      if (cache != null) {
         cache.setState(fromUri, state);
      }
   }

   /**
    * lock the item.
    *
    * @param fromUri - source uri
    * @param locked - lock status
    */
   @Override
   public final void setLocked(String fromUri, boolean locked) {
      if (cache != null) {
         cache.setLocked(fromUri, locked);
      }
   }

   /**
    * A single slot: addListener replaces the value, so only the last listener given is kept.
    */
   CacheStateListener listener;

   /**
    * Add listener for updates.
    *
    * @param listener - listener
    */
   @Override
   public final void addListener(CacheStateListener listener) {
      this.listener = listener;
   }

   /**
    * Download the file.
    * @param fromUri - file to download
    * @param overwrite - overwrite option
    * @param autoplay - autoplay option
    * @return true if the file is already cached or the download was queued, false otherwise
    */
   public final boolean download(String fromUri, boolean overwrite, boolean autoplay) {
      // Stays false when cache is null or fromUri is null or empty, so those inputs make the
      // method return false without touching state.
      boolean connected = false;
      if (cache != null && fromUri != null && fromUri.length() > 0) {
         // The stored path is reused only when overwrite is false and the file still exists on
         // disk. A map entry whose file is gone falls through to a new download.
         if (!overwrite && cache.isCached(fromUri)) {
            String toUri = cache.getPath(fromUri);
            if (new File(toUri).exists()) {
               // READY is set and ALREADY_IN_CACHE is broadcast directly, so FileDownloader is
               // never started for this request.
               cache.setState(fromUri, CacheState.READY);
               Intent intent = new Intent();
               intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ALREADY_IN_CACHE");
               intent.addCategory(Intent.CATEGORY_DEFAULT);
               intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
               intent.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", toUri);
               intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", autoplay);
               sendBroadcast(intent);
               return true;
            }
      }

      // Without a connection the method returns false and leaves the item's state as it was.
      connected = ConnectionUtil.isConnected(this);
      if (connected) {
         // QUEUED is set before the downloader starts, and cancelDownload ignores QUEUED items, so
         // a cancel only takes effect once a DOWNLOADING reply has moved the item on.
         cache.setState(fromUri, CacheState.QUEUED);
         File folder = new File(cache.getRootPath());
         folder.mkdirs();
         // The local name is the one URLUtil.guessFileName derives from the URI, placed under the
         // root folder; for example, a URI ending in /song.mp3 gives rootPath/song.mp3. mkdirs
         // runs first so that the folder exists.
         String toUri = new File(folder, URLUtil.guessFileName(fromUri, null, null)).getAbsolutePath();
         cache.setPath(fromUri, toUri);
         Intent intent = new Intent(this, FileDownloader.class);
         intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
         intent.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", cache.getPath(fromUri));
         intent.putExtra("net.mivorio.dev31753.app33035.extra.ACCEPT_HEADER", "audio/*");
         intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", autoplay);
         intent.putExtra("net.mivorio.dev31753.app33035.extra.OVERWRITE", false);
         ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
         unacceptableMimeTypes.add("text/html");
         intent.putStringArrayListExtra("net.mivorio.dev31753.app33035.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

         this.startService(intent);
         return true;
      }
   }
   // Reached only when the early checks fail or there is no connection, so the value returned here
   // is always false.
   return connected;
}

   /**
    * Sends ERROR with an empty FILE extra; the loader and saver receivers use it, and the
    * downloader receiver uses it when no message came with the error.
    */
   final void broadcastError() {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILE", "");
      sendBroadcast(intent);
   }
   final void broadcastDownloading(String fromUri, String toUri) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADING");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", toUri);
      sendBroadcast(intent);
   }
   /**
    * The state is sent as its enum name string, for example "DOWNLOADING", so a receiver has to
    * map it back to CacheState itself.
    */
   final void broadcastStatusChange(String fileName, CacheState state) {

      // audiocache.broadcast.STATUS_CHANGE
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.STATUS_CHANGE");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.STATUS", state.name());
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FILE", fileName);
      sendBroadcast(intent);
   }
   /**
    * Check if the item data has been loaded.
    *
    * @param fromUri - source uri
    * @return true if item data is set
    */
   @Override
   public final boolean isLoaded(String fromUri) {
      return cache != null ? cache.isLoaded(fromUri) : false;
   }

   final void broadcastDeleted(String fromUri, String toUri) {
      Intent intent = new Intent();
      intent.setAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DELETED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
      intent.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", toUri);
      sendBroadcast(intent);
   }
   /**
    * Check if the file is already in the cache.
    *
    * @param fromUri - file to check
    * @return true if the file is already in the cache
    */
   @Override
   public final boolean isCached(String fromUri) {
      return cache != null ? cache.isCached(fromUri) : false;
   }

   /**
    * get item priority.
    *
    * @param fromUri - key to check
    * @return priority
    */
   @Override
   public final int getPriority(String fromUri) {
      // -1 marks the no-cache case, apart from any priority the map returns.
      return cache != null ? cache.getPriority(fromUri) : -1;
   }


   /**
    * Get cached state value.
    *
    * @param fromUri - file to check
    * @return state
    */
   @Override
   public final CacheState getState(String fromUri) {
      return cache != null ? cache.getState(fromUri) : CacheState.NONE;
   }

   /**
    * Get cached file path.
    *
    * @param fromUri - file to check
    * @return local file path, or "" if not cached
    */
   @Override
   public final String getPath(String fromUri) {
      return cache != null ? cache.getPath(fromUri) : "";
   }

   /**
    * Get title of the file.
    * @param fromUri - file to check
    * @return title
    */
   @Override
    public final String getTitle(String fromUri) {
        return cache != null ? cache.getTitle(fromUri) : "";
     }

    /**
     * Get artist of the file.
     * @param fromUri - file to check
     * @return artist
     */
    @Override
    public final String getArtist(String fromUri) {
       return cache != null ? cache.getArtist(fromUri) : "";
    }

    /**
     * Queue saving the cache.
     *
     * @param fileName - filename to use
     */
   final void saveCache(String fileName) {
      // Skips null or empty names, a null cache, and a name already being saved. A different name
      // starts a new save and overwrites savingFile, so the saver receiver then matches only the
      // latest request.
      if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(savingFile)) {
         Intent intent = new Intent(this, AudioCacheSaver.class);
         // The cast lets the map travel as a Parcelable extra; it throws ClassCastException if
         // cache holds any other AudioCacheApi type.
         intent.putExtra("net.mivorio.dev31753.app33035.extra.AUDIO_CACHE", (AudioCacheMap) cache);
         intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
         // Both flags are set before startService, so a SAVED reply that arrives later can be
         // matched against savingFile.
         saving = true;
         savingFile = fileName;
         startService(intent);
      }
   }


   /**
    * Queue loading the cache.
    *
    * @param fileName - filename to use
    */
   final void loadCache(String fileName) {
      // Like saveCache, this guards against empty names, a null cache and a repeat request for the
      // file already loading.
      if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFile)) {
         Intent intent = new Intent(this, AudioCacheLoader.class);
         intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
         loading = true;
         loadingFile = fileName;
         startService(intent);
         // Clearing pendingFileName here stops the saver receiver from queueing the same load
         // again once the current save finishes.
         if (fileName.equals(pendingFileName)) {
            pendingFileName = "";
         }
      }
   }

   /**
    * Switch to the given cache file. If another cache file is in use, it is saved
    * first and the given file is loaded afterwards.
    *
    * @param fileName - filename to use
    */
   public final void queueFile(String fileName) {
      // For example, with cacheFileName "a.dat", queueFile("b.dat") sets pending to b.dat and
      // saves a.dat. The SAVED reply for a.dat then loads b.dat, and its LOADED reply makes b.dat
      // the current file.
      if (fileName != null && fileName.length() > 0) {
         // No file has been loaded yet, so there is nothing to save and the load starts at once.
         if (cacheFileName == null || cacheFileName.length() == 0) {
            loadCache(fileName);
         } else {
            if (!fileName.equals(cacheFileName)) {
               pendingFileName = fileName;
               saveCache(cacheFileName);
            } else {
               // Asking for the file already in use drops any switch that was still pending.
               pendingFileName = "";
            }
         }
      }
   }


   /**
    * Cancel downloading a file.
    *
    * @param fromUri - file whose download is cancelled
    */
   public final void cancelDownload(String fromUri) {
      // Only an item in DOWNLOADING gets a CANCEL sent to FileDownloader; QUEUED, READY and all
      // other states are left alone. The item's state changes later, when the downloader's
      // CANCELLED reply reaches FileDownloaderReceiver.
      if (cache != null && fromUri != null && fromUri.length() > 0) {
         CacheState state = cache.getState(fromUri);
         if (state != CacheState.QUEUED) {
            if (state == CacheState.DOWNLOADING) {
               Intent intent = new Intent("net.mivorio.dev31753.app33035.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
               intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", fromUri);
               startService(intent);
            }
         }
      }
   }

   /**
    * Remove the file from the cache.
    *
    * @param fromUri - file to remove
    * @return true if the file was cached and its removal was handled
    */
   public final boolean delete(String fromUri) {
      // Returns false unless there is a cache, a non-empty URI, a network connection and a cached
      // entry for the URI.
      if (cache != null && fromUri != null && fromUri.length() > 0
            && ConnectionUtil.isConnected(this) && cache.isCached(fromUri)) {
         String filePath = cache.getPath(fromUri);
         if (filePath != null && filePath.length() > 0) {
            if (new File(filePath).exists()) {
               // An existing file is passed to FileDeleteTask along with a DeleteResultHandler
               // built from the service, the URI and the path; this branch changes no map state
               // itself.
               new FileDeleteTask(new DeleteResultHandler(this, fromUri, filePath)).execute(filePath);
            } else {
               // When the file is already gone, the entry is unlocked and marked READY without any
               // delete.
               cache.setLocked(fromUri, false);
               cache.setState(fromUri, CacheState.READY);
            }
         }
         // Returns true for any cached entry, even when its stored path is empty and nothing was
         // done.
         return true;
      }
      return false;
   }


   /**
    * Registered in onCreate for the four FileDownloader reply actions.
    */
   private FileDownloaderReceiver downloaderReceiver;

   /**
    * called by the system on service creation.
    */
   @Override
   public void onCreate() {
      // The shared EMPTY map is swapped for a new instance, so updates never reach that shared
      // object.
      if (cache == null || cache == AudioCacheMap.EMPTY) {
         cache = new AudioCacheMap();
      }
      // The map reports item changes to an AudioCacheServiceListener built on this service.
      cache.addListener(new AudioCacheServiceListener(this));
      if (downloaderReceiver == null) {
         IntentFilter filter =
            new IntentFilter("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADED");
         filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADING");
         filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED");
         filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         downloaderReceiver = new FileDownloaderReceiver(this);
         if (downloaderReceiver != null) {
            registerAppReceiver(downloaderReceiver, filter);
         }
      }
      if (saverReceiver == null) {
         IntentFilter filter =
            new IntentFilter("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.SAVED");
         filter.addAction("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.CANCELLED");
         filter.addAction("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         saverReceiver = new AudioCacheSaverReceiver(this);
         if (saverReceiver != null) {
            registerAppReceiver(saverReceiver, filter);
            // The saving flags are reset when the saver receiver is registered, since no earlier
            // save could have been matched and cleared without it.
            saving = false;
            savingFile = "";
         }
      }
      if (loaderReceiver == null) {
         IntentFilter filter =
            new IntentFilter("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.LOADED");
         filter.addAction("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.CANCELLED");
         filter.addAction("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);
         loaderReceiver = new AudioCacheLoaderReceiver(this);
         if (loaderReceiver != null) {
            registerAppReceiver(loaderReceiver, filter);
            // The loading flags are reset for the same reason as the saving flags above.
            loading = false;
            loadingFile = "";
         }
      }
   }

   /**
    * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it only gets broadcasts
    * from this app; older versions use the two-argument form.
    */
   private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
      if (Build.VERSION.SDK_INT >= 33) {
         registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         registerReceiver(receiver, filter);
      }
   }



   /**
    * called by the system on service destroy.
    */
   @Override
   public void onDestroy() {
      // Each receiver is unregistered only if it was registered, and then nulled, so a second
      // onDestroy does not unregister twice.
      if (downloaderReceiver != null) {
         unregisterReceiver(downloaderReceiver);
         downloaderReceiver = null;
      }
      if (saverReceiver != null) {
         unregisterReceiver(saverReceiver);
         saverReceiver = null;
         saving = false;
         savingFile = "";
      }
      if (loaderReceiver != null) {
         unregisterReceiver(loaderReceiver);
         loaderReceiver = null;
         loading = false;
         loadingFile = "";
      }
      // This has to come before cache is set to null, because saveCache does nothing when cache is
      // null. The saver receiver is already unregistered, so no SAVED reply for this save is
      // handled here.
      saveCache(cacheFileName);
      if (cache != null) {
         // Clearing the listener stops the map from calling back into a destroyed service.
         cache.addListener(null);
      }
      cache = null;
   }

   /**
    * called by system when a caller calls startService() and passes an intent with this action.
    * @param intent - intent new intent to process
    * @param flags - int
    * @param startId - int
    * @return START_NOT_STICKY
    */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Dispatches on the action: START and SET_ITEM return without doing anything, and an action
      // not listed also just returns START_NOT_STICKY.
      String action = intent.getAction();
      if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.START")) {
         return START_NOT_STICKY;
      }

      if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.SAVE_CACHE")) {
         String fileName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
         if (fileName == null || fileName.length() == 0) {
            // A missing or empty FILENAME falls back to the default cache file name, the same
            // default the LOAD_CACHE branch uses.
            fileName = "net.mivorio.dev31753.app33035_cache.dat";
         }
         saveCache(fileName);
         return START_NOT_STICKY;
      }
      if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.LOAD_CACHE")) {
         String fileName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
         if (fileName == null || fileName.length() == 0) {
            fileName = "net.mivorio.dev31753.app33035_cache.dat";
         }
         loadCache(fileName);
         return START_NOT_STICKY;
      }
      if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.SET_ITEM")) {
         return START_NOT_STICKY;
      }
      if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD")) {
         String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
         boolean overwrite = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.OVERWRITE", false);
         boolean autoplay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
         // The boolean result is not used, so a failed download request gives the caller no reply
         // here.
         download(fromUri, overwrite, autoplay);
      } else if (action.equals("net.mivorio.dev31753.app33035.AudioCache.action.DELETE")) {
         String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
         delete(fromUri);
      }
      return START_NOT_STICKY;
   }



   /**
    * called by the system on bind.
    * @param intent - Intent
    * @return - new binder object
    */
   @Override
   public IBinder onBind(Intent intent) {
      // Each bind gets a new LocalBinder holding this service.
      return new LocalBinder(this);
   }

   /**
    * called by the system on unbind. Return true to allow rebind to new intent.
    * @param intent - Intent
    * @return true if rebind allowed
    */
   @Override
   public boolean onUnbind(Intent intent) {
      // Returning true asks the system to call onRebind, not onBind, when a client binds again.
      return true;
   }

   /**
    * Handles the loader's replies and ignores any whose file name differs from loadingFile, so
    * stale replies do not clear the flags of a newer load.
    */
   public static class AudioCacheLoaderReceiver extends BroadcastReceiver
   {
      final AudioCacheService service;

      public AudioCacheLoaderReceiver(AudioCacheService service)
      {
         super();
         this.service = service;
      }

      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();
         if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.LOADED".equals(action))
         {
            String filename = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (filename != null && filename.equals(this.service.loadingFile))
            {
               this.service.cacheFileName = filename;
               // The parcelled map replaces the whole cache, so all item state now comes from the
               // loaded file.
               this.service.cache = (AudioCacheMap) intent.getParcelableExtra("net.mivorio.dev31753.app33035.extra.AUDIO_CACHE");
               if (filename.equals(this.service.pendingFileName))
                  this.service.pendingFileName = "";
               // The new map has no listener yet, so one is attached before LOADED goes out.
               this.service.cache.addListener(new ReceiverStateListener(this));
               this.service.broadcastLoaded(filename);
               // The flags are cleared after the broadcast, so loadCache accepts a new request for
               // this name again.
               this.service.loading = false;
               this.service.loadingFile = "";
            }
         }
         else if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.CANCELLED".equals(action))
         {
            String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (file != null && file.equals(this.service.loadingFile))
            {
               this.service.broadcastCancelled(file);
               this.service.loading = false;
               this.service.loadingFile = "";
            }
         }
         else if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.ERROR".equals(action))
         {
            String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (file != null && file.equals(this.service.loadingFile))
            {
               // The loader's file name is not passed on; the ERROR broadcast carries an empty
               // FILE.
               this.service.broadcastError();
               this.service.loading = false;
               this.service.loadingFile = "";
            }
         }
      }
   }

   /**
    * Handles the saver's replies. SAVED, CANCELLED and ERROR each clear the saving flags and then
    * load any pending file, so a file switch goes ahead even when the save failed or was
    * cancelled.
    */
   public static class AudioCacheSaverReceiver extends BroadcastReceiver
   {
      final AudioCacheService service;

      public AudioCacheSaverReceiver(AudioCacheService service)
      {
         super();
         this.service = service;
      }

      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();
         if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.SAVED".equals(action))
         {
            String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (file != null && file.equals(this.service.savingFile))
            {
               this.service.broadcastSaved(file);
               this.service.saving = false;
               this.service.savingFile = "";
               if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
               {
                  // loadCache already clears pendingFileName when it matches; the next line also
                  // clears it when loadCache skipped the load, for example because that file was
                  // already loading.
                  this.service.loadCache(this.service.pendingFileName);
                  this.service.pendingFileName = "";
               }
            }
         }
         else if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.CANCELLED".equals(action))
         {
            String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (file != null && file.equals(this.service.savingFile))
            {
               this.service.broadcastCancelled(file);
               this.service.saving = false;
               this.service.savingFile = "";
               if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
               {
                  this.service.loadCache(this.service.pendingFileName);
                  this.service.pendingFileName = "";
               }
            }
         }
         else if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.ERROR".equals(action))
         {
            String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            if (file != null && file.equals(this.service.savingFile))
            {
               this.service.broadcastError();
               this.service.saving = false;
               this.service.savingFile = "";
               if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
               {
                  this.service.loadCache(this.service.pendingFileName);
                  this.service.pendingFileName = "";
               }
            }
         }
      }
   }

   /**
    * Maps the downloader's replies onto item states, but only for URIs for which cache.isLoaded is
    * true, so replies for URIs the current map does not know are dropped.
    */
   public static class FileDownloaderReceiver extends BroadcastReceiver
   {
      final AudioCacheService service;

      public FileDownloaderReceiver(AudioCacheService service)
      {
         super();
         this.service = service;
      }

      public void onReceive(Context ctx, Intent intent)
      {
         String action = intent.getAction();
         if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADING".equals(action))
         {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
               // Uses the cache field directly with no null check, unlike the service's own
               // delegates.
               boolean isLoaded = this.service.cache.isLoaded(fromUri);
               if (isLoaded)
               {
                  String toUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.TO_PATH");
                  this.service.cache.setState(fromUri, CacheState.DOWNLOADING);
                  this.service.broadcastDownloading(fromUri, toUri);
               }
            }
         }

         // A separate if, not an else-if, but a DOWNLOADING action matches none of the branches
         // below, so at most one branch runs.
         if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADED".equals(action))
         {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
               boolean isLoaded = this.service.cache.isLoaded(fromUri);
               if (isLoaded)
               {
                  String toUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.TO_PATH");
                  // The finished item is locked before DOWNLOADED is set; delete's missing-file
                  // branch is what unlocks it.
                  this.service.cache.setLocked(fromUri, true);
                  this.service.cache.setState(fromUri, CacheState.DOWNLOADED);
                  boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
                  this.service.broadcastDownloaded(fromUri, toUri, autoPlay);
               }
            }
         }
         else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED".equals(action))
         {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
               boolean isLoaded = this.service.cache.isLoaded(fromUri);
               if (isLoaded)
               {
                  // A cancelled download only changes the item's state here; no AudioCache
                  // broadcast is sent for it.
                  this.service.cache.setState(fromUri, CacheState.CANCELLED);
               }
            }
         }
         else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR".equals(action))
         {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
               boolean isLoaded = this.service.cache.isLoaded(fromUri);
               if (isLoaded)
               {
                  // The state becomes ERROR first. A non-empty ERROR_MESSAGE then goes out through
                  // broadcastFileError, and otherwise broadcastError sends an empty FILE extra.
                  this.service.cache.setState(fromUri, CacheState.ERROR);
                  String msg = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE");
                  if (msg != null && msg.length() > 0)
                  {
                     this.service.broadcastFileError(msg);
                  }
                  else
                     this.service.broadcastError();
               }
            }
         }
      }
   }
}
