/*
 * Loads images by URL on a background task, caching downloaded files on external storage and
 * reading bitmaps from a small in-memory LRU. startLoad first checks the memory cache. It then
 * looks for a file named after the URL under the external "nox" files directory. An existing
 * non-empty file is decoded at once; otherwise it is fetched through FileDownloader with a shared
 * OkHttpClient. BitmapTarget decodes the file, downsampling when a concrete size is given, passes
 * the bitmap to the callback and posts it into the ImageView on the main thread.
 */
package nox.install2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import bolts.Task;

import com.miralor.ImageLoader.ImageLoadCallback;
import com.miralor.update.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.StringCodeUtils;

public final class ImageLoader extends com.miralor.ImageLoader {
  static MemoryCache memoryCache = new MemoryCache();

  @Override
  public final void load(final Context context, final String url,
      final ImageLoadCallback callback) {
    startLoad(context, url, callback, null, -1, -1);
  }

  @Override
  public final void load(final Context context, final String url,
      final ImageLoadCallback callback, final int width, final int height) {
    startLoad(context, url, callback, null, width, height);
  }

  private void startLoad(
      final Context context,
      final String url,
      final ImageLoadCallback callback,
      final ImageView view,
      final int width,
      final int height) {
    Task.call(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // A memory hit short-circuits only when a view is given; a callback-only request still
        // goes on to disk or network.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
          if (view != null) {
            // Posting to the main looper is needed because views may only be touched on the UI
            // thread, while this code runs on a background executor.
            new Handler(context.getMainLooper()).post(new SetImageRunnable(
                ImageLoader.this, view, bitmap));
            return null;
          }
        }

        ImageLoadCallback cb = callback;
        if (callback != null) {
          // cb stays null when no callback was given; BitmapTarget then only updates the view.
          cb = new CallbackWrapper(ImageLoader.this, url, callback);
        }
        // getExternalFilesDir can return null when external storage is unavailable. In that case
        // nothing is loaded and no callback is called.
        File cacheDir = context.getExternalFilesDir("nox");
        File cacheFile;
        if (cacheDir == null) {
          cacheFile = null;
        } else {
          if (!cacheDir.exists()) {
            cacheDir.mkdir();
          }
          // Cached file is named after the MD5 of the url
          cacheFile = new File(cacheDir, ConvertUtil.getMD5(url));
        }
        if (cacheFile != null) {
          BitmapTarget target = new BitmapTarget(cb, view, width, height);
          // A zero-length file counts as missing and is downloaded again.
          if (cacheFile.exists() && cacheFile.length() > 0) {
            target.onDownloaded(cacheFile);
          } else {
            Request request = new Request.Builder()
                .url(url)
                .build();
            // The client is built lazily and stored in FileDownloader's static field, so later
            // downloads reuse it with these 10/20/30 second timeouts.
            if (FileDownloader.client == null) {
              OkHttpClient.Builder builder = new OkHttpClient.Builder()
                  .connectTimeout(10L, TimeUnit.SECONDS)
                  .writeTimeout(20L, TimeUnit.SECONDS)
                  .readTimeout(30L, TimeUnit.SECONDS);
              builder.followRedirects(true);
              builder.retryOnConnectionFailure(true);
              FileDownloader.client = builder.build();
            }
            // The request runs asynchronously, with target passed as the listener that decodes the
            // written cache file.
            FileDownloader.client.newCall(request).enqueue(new FileDownloader(url, cacheFile, target));
          }
        }
        return null;
      }
    }, Task.BACKGROUND_EXECUTOR);
  }

  @Override
  public final void load(final Context context, final String url) {
    startLoad(context, url, null, null, -1, -1);
  }

  @Override
  public final void load(final Context context, final String url, final int width,
      final int height) {
    startLoad(context, url, null, null, width, height);
  }

  @Override
  public final void loadTo(final Context context, final String url, final ImageView view) {
    // With no view, -1 equals MATCH_PARENT and decodeBitmap decodes at full size. A view that is
    // not yet laid out gives 0x0, so the size bound is 0 and the sample size stays 1.
    int width = -1;
    int height = -1;
    if (view != null) {
      width = view.getWidth();
      height = view.getHeight();
    }
    startLoad(context, url, null, view, width, height);
  }

  @Override
  public final void loadTo(final Context context, final String url, final ImageView view,
      final int width, final int height) {
    startLoad(context, url, null, view, width, height);
  }

  @Override
  public final void clear(final Context context) {
    // Deletes two cache directories: one whose name comes from a byte array, and the "nox"
    // directory that startLoad writes to.
    File cacheFile = context.getExternalFilesDir(StringCodeUtils.decodeString(new byte[] { 22, -26, -26, 22 }));

    if (cacheFile != null && cacheFile.exists()) {
      try {
        FileUtil.deleteDirectory(cacheFile);
      } catch (IOException e) {
      }
    }

    cacheFile = context.getExternalFilesDir("nox");
    if (cacheFile != null && cacheFile.exists()) {
      try {
        FileUtil.deleteDirectory(cacheFile);
      } catch (IOException e) {
      }
    }
  }

  static final class MemoryCache extends androidx.collection.LruCache<String, Bitmap> {
    public MemoryCache() {
      // The capacity of 20 counts entries, not bytes, because sizeOf keeps LruCache's default of 1
      // per entry.
      super(20);
    }

    @Override public final void entryRemoved(boolean evicted, String key, Bitmap oldValue,
        Bitmap newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
    }
  }

  static final class BitmapTarget implements FileDownloader.DownloadListener {
    /**
     * Weak references keep a pending download from holding on to the callback or view. If either
     * has been collected when decoding finishes, that part is skipped.
     */
    private final WeakReference<ImageLoadCallback> callback;
    private final WeakReference<ImageView> target;
    private Handler handler;
    private int width;
    private int height;

    private BitmapTarget(ImageLoadCallback callback, ImageView target) {
      this.callback = new WeakReference<>(callback);
      this.target = new WeakReference<>(target);
      handler = new Handler(Looper.getMainLooper());
    }

    BitmapTarget(final ImageLoadCallback callback, final ImageView target, final int width, final int height) {
      this(callback, target);
      this.width = width;
      this.height = height;
    }

    @Override
    public final void onDownloaded(final File file) {
      final ImageLoadCallback cb = callback.get();
      final ImageView view = target.get();

      // The larger requested dimension becomes the downsampling bound; for example, 300x200 gives
      // 300.
      int size = width > height ? width : height;
      final Bitmap bitmap = decodeBitmap(file, size);
      // decodeFile returns null for a missing or undecodable file, and that is reported to the
      // callback as a failure naming the path.
      if (bitmap == null) {
        if (cb != null) {
          cb.onFailed("decode " + file.getAbsolutePath());
        }
        return;
      }

      // onLoaded runs on the calling thread, not the main thread.
      if (cb != null) {
        cb.onLoaded(bitmap);
      }

      if (view != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            view.setImageBitmap(bitmap);
          }
        });
      }
    }

    private Bitmap decodeBitmap(File file, int size) {
      Bitmap result;
      // WRAP_CONTENT (-2) and MATCH_PARENT (-1) both mean there is no fixed size, so if either
      // dimension is one of them the image is decoded at full resolution.
      int w = (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT)
              ? -1 : width;
      int h = (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT)
              ? -1 : height;
      if (w < 0 || h < 0) {
        result = BitmapFactory.decodeFile(file.getAbsolutePath());
      } else {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // A fresh Options object is returned, so inJustDecodeBounds is false again for the real
        // decode.
        options = calculateSampleSize(options, size);
        result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
      }
      return result;
    }

    private static BitmapFactory.Options calculateSampleSize(BitmapFactory.Options options, int bounds) {
      int w = options.outWidth;
      int h = options.outHeight;
      int scale = 1;
      // Halves both sides until either would drop below bounds, doubling the sample size each
      // time. For a 2000x1500 image with bounds 300: 1000x750 gives scale 2, 500x375 gives 4, then
      // 250 < 300 stops, so inSampleSize is 4. Bounds of 0 or less leave scale 1.
      while (bounds > 0) {
        if ((w /= 2) < bounds) break;
        if ((h /= 2) < bounds) break;

        scale *= 2;
      }
      options = new BitmapFactory.Options();
      options.inSampleSize = scale;
      return options;
    }
  }
}
