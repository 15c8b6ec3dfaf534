package linx.lib.util.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import br.linx.dmscore.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

import linx.lib.util.net.HttpRequest;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.Service;

/**
 * An image loader with soft memory caching, file cache and
 * concurrent download using {@link java.util.concurrent.ExecutorService Executors}.
 * <p/>
 * When image loading is requested, a thread is used to make the image download
 * and assigned to the respective {@link android.widget.ImageView ImageView}.
 */
public class ImageLoader {

    /**
     * A requested pool size outside MIN_THREAD_POOL_SIZE..MAX_THREAD_POOL_SIZE falls back to
     * DEFAULT_THREAD_POOL_SIZE, so 0, 6 or a negative byte all give 3 workers.
     */
    private static final byte MIN_THREAD_POOL_SIZE = 1;
    private static final byte DEFAULT_THREAD_POOL_SIZE = 3;
    private static final byte MAX_THREAD_POOL_SIZE = 5;

    //Holds images in memory
    private BitmapCache memoryCache;

    //Maps each image view to the file name it is currently bound to
    private Map<ImageView, String> imageViews;

    //Cache files to prevent new downloading
    private FileCache fileCache;

    //Thread pool manager
    private ExecutorService pool;

    //Image that is shown while another image is downloaded
    private Bitmap placeholder;

    private Context context;

    /**
     * Creates a new image loader with default worker pool size.
     *
     * @see ImageLoader#ImageLoader(android.content.Context, byte)
     */
    public ImageLoader(Context context) {
        this(context, DEFAULT_THREAD_POOL_SIZE);
    }

    /**
     * Creates a new image loader with specified worker pool size.
     *
     * @param context        Application that will host the image loader
     * @param poolSize Number of workers that can download concurrently
     */
    public ImageLoader(Context context, byte poolSize) {
        this.context = context;
        memoryCache = new BitmapCache(SOFT_CACHE_CAPACITY);
        fileCache = new FileCache(context);
        // Weak keys let an image view that is no longer referenced drop out of the map. The
        // synchronized blocks below lock this same wrapper, which is also the lock the wrapper
        // uses internally.
        imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        if (poolSize < MIN_THREAD_POOL_SIZE || poolSize > MAX_THREAD_POOL_SIZE) {
            pool = Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
        } else {
            pool = Executors.newFixedThreadPool(poolSize);
        }
    }

    /**
     * Sets the placeholder image
     *
     * @param placeholder {@link android.graphics.Bitmap Bitmap} to be shown while another
     *                    image is in download
     */
    public void setPlaceholder(Bitmap placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Gets the placeholder image
     *
     * @return Placeholder image
     */
    public Bitmap getPlaceholder() {
        return placeholder;
    }

    /**
     * Loads an image from remote source
     *
     * @param id        The image file name
     * @param alturaFoto Requested image height
     * @param imageView The image view to bind the operation
     */
    public void loadImage(long id, int alturaFoto, int larguraFoto, ImageView imageView) {
        // The view is bound before the lookup, so a later call for the same view overwrites this
        // entry, and the handler then drops this request's result as stale.
        synchronized (imageViews) {
            imageViews.put(imageView, String.valueOf(id));
        }
        // The numeric id is the cache key and file name as its decimal string, e.g. 42 becomes
        // "42".
        Bitmap cachedImage = getBitmapFromCache(String.valueOf(id));
        if (cachedImage != null) {
            imageView.setImageBitmap(cachedImage);
        } else {
            imageView.setImageBitmap(placeholder);
            // The job holds the view only weakly, so a pending download does not keep the view
            // alive.
            queueJob(String.valueOf(id), new WeakReference<>(imageView), alturaFoto, larguraFoto);
        }
    }

    /**
     * Prefers a drawable bundled under the id's name. Any lookup failure, such as no resource by
     * that name, leaves drawable null and falls back to a download. A bundled drawable is never
     * put in either cache.
     */
    public void loadImageDrawable(long id, int altura, int largura, ImageView imageView, Activity activity) {
        Drawable drawable = null;
        synchronized (imageViews) {
            imageViews.put(imageView, String.valueOf(id));
        }
        try {
            drawable = activity.getResources().getDrawable(activity.getResources().getIdentifier(String.valueOf(id), "drawable", activity.getPackageName()));
        } catch (Exception ex) {
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(placeholder);
            queueJob(String.valueOf(id), new WeakReference<>(imageView), altura, largura);
        }

    }

    /**
     * Removes all elements stored in cache related to the given image file.
     *
     * @param fileName Name of image to be removed
     */
    public void removeBitmapFromCache(String fileName) {
        if (fileName != null) {
            memoryCache.remove(fileName);
            fileCache.deleteFile(fileName);
        }
    }

    /**
     * Clears both memory and file cache, including all stored images
     * and shuts down the worker pool
     */
    public void clearCache() {
        //Immediately shuts down all workers
        pool.shutdownNow();

        //Clears cache and file cache
        memoryCache.clear();
        fileCache.clear();
    }

    /**
     * Checks memory first, then the file cache. A file hit is promoted into memory. Returns null
     * when neither cache has the image.
     */
    public Bitmap getBitmapFromCache(String fileName) {
        Bitmap image;
        //Gets image from soft memory cache
        image = memoryCache.get(fileName);
        if (image != null) {
            return image;
        }

        //Removes from memory
        memoryCache.remove(fileName);

        //Falls back to the file cache and keeps the read image in memory
        synchronized (fileCache) {
            // Locked on fileCache so this read cannot interleave with the save done in the
            // handler.
            File imageFile = fileCache.getFile(fileName);
            if (imageFile.exists()) {
                Bitmap bitmap = ImageUtilities.readImage(imageFile);
                if (bitmap != null) {
                    memoryCache.put(fileName, bitmap);
                    return bitmap;
                }
            }
            return null;
        }
    }

    /**
     * Queue an image to be downloaded
     *
     * @param imageFileName The image file name
     * @param imageView     The image view to bind the operation
     */
    public void queueJob(final String imageFileName, final WeakReference<ImageView> imageView, final int alturaFoto, final int larguraFoto) {
        // The no-argument Handler binds to the calling thread's Looper. queueJob must be called
        // from a thread with a Looper, and handleMessage runs there, which is where the view is
        // updated.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //Checks if the current task was not replaced
                String tag;
                synchronized (imageViews) {
                    // Yields null if the view was collected, so the result is dropped.
                    tag = imageViews.get(imageView.get());
                }
                // Applies the result only if the view is still bound to this file name. A newer
                // request for the same view wins.
                if (tag != null && tag.equals(imageFileName)) {
                    // A null bitmap means the download failed, so the placeholder is shown
                    // instead.
                    if (msg.obj != null) {
                        Bitmap bmp = (Bitmap) msg.obj;
                        imageView.get().setImageBitmap(bmp);
                        synchronized (fileCache) {
                            try {
                                // A failed disk write is ignored. The image is still shown and
                                // kept in memory.
                                ImageUtilities.saveImage(bmp, fileCache.getFile(imageFileName));
                            } catch (IOException e) {
                                //Ignores cache failing
                            }
                        }
                        // Only results still bound to their view are cached; stale downloads are
                        // not.
                        memoryCache.put(imageFileName, bmp);
                    } else {
                        imageView.get().setImageBitmap(placeholder);
                    }
                }
            }
        };

        //Starts download
        pool.submit(new Runnable() {
            public void run() {
                // Runs on a pool worker, keeping the request off the handler's thread.
                Bitmap bmp = downloadBitmap(imageFileName, alturaFoto, larguraFoto);
                Message msg = Message.obtain();
                msg.obj = bmp;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Downloads the image given by file name.
     *
     * @param fileName Original file name
     * @return {@link Bitmap} object of the downloaded image
     */
    public Bitmap downloadBitmap(String fileName, int alturaFoto, int larguraFoto) {
        URL url = null;
        try {
            // URL shape: base, file name, height, width. For example, with alturaFoto 480 and
            // larguraFoto 640 it ends in "/480/640".
            url = new URL(NetworkHelper.url(context, linx.lib.util.net.Service.Operation.RECUPERAR_FOTO_VEICULO) + "/" + (MediaUtil.getNomeArquivo(fileName)) + "/" + String.valueOf(alturaFoto) + "/" + String.valueOf(larguraFoto));
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Downloads image from network
        try {
            // An IOException yields null, which the handler turns into the placeholder.
            return ImageUtilities.readImage(HttpRequest.get(context, url));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs on the caller's thread, with no size segments in the URL and no file cache. The
     * callback's return value is ignored. On a hit the callback gets the cached bitmap. Otherwise
     * it is called before the result is cached, or with null on IOException.
     */
    public void downloadBitmap(String fileName, Function1<Bitmap, Void> function) {


        Bitmap cachedImage = memoryCache.get(fileName);
        if (cachedImage == null) {
            try {
                URL url = new URL(NetworkHelper.url(context, linx.lib.util.net.Service.Operation.RECUPERAR_FOTO_VEICULO) + "/" + (MediaUtil.getNomeArquivo(fileName)));
                Bitmap downloadedImage = ImageUtilities.readImage(HttpRequest.get(context, url));
                function.invoke(downloadedImage);
                memoryCache.put(fileName, downloadedImage);
            } catch (IOException e) {
                function.invoke(null);
            }
        } else {
            function.invoke(cachedImage);
        }

    }

    /**
     * Skips both caches and always downloads. The handler still caches the result if the view
     * stays bound.
     */
    public void loadImageDirect(long id, int alturaFoto, int larguraFoto, ImageView imageView) {
        synchronized (imageViews) {
            imageViews.put(imageView, String.valueOf(id));
        }
        imageView.setImageBitmap(placeholder);
        queueJob(String.valueOf(id), new WeakReference<>(imageView), alturaFoto, larguraFoto);

    }


    /**
     * Passed to BitmapCache as its capacity.
     */
    private static final byte SOFT_CACHE_CAPACITY       = 10;

}
