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
public class ImageLoaderSketchHPE {

    /**
     * A pool size outside MIN..MAX falls back to DEFAULT, so 0 or 6 gives 3 workers.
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
     * @see ImageLoaderSketchHPE#ImageLoaderSketchHPE(android.content.Context, byte)
     */
    public ImageLoaderSketchHPE(Context context) {
        this(context, DEFAULT_THREAD_POOL_SIZE);
    }

    /**
     * Creates a new image loader with specified worker pool size.
     *
     * @param context        Application that will host the image loader
     * @param poolSize Number of workers that can download concurrently
     */
    public ImageLoaderSketchHPE(Context context, byte poolSize) {
        this.context = context;
        memoryCache = new BitmapCache(SOFT_CACHE_CAPACITY);
        fileCache = new FileCache(context);
        // Weak keys let unreferenced views drop out. The synchronized blocks below lock this same
        // wrapper, which the wrapper also uses internally.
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
     * @param imageFileName The image file name
     * @param alturaFoto    Requested image height
     * @param imageView     The image view to bind the operation
     */
    public void loadImage(String imageFileName, int alturaFoto, int larguraFoto, ImageView imageView) {
        // Binding first means a newer request for this view makes the handler drop older results.
        synchronized (imageViews) {
            imageViews.put(imageView, imageFileName);
        }
        Bitmap cachedImage = getBitmapFromCache(imageFileName);
        if (cachedImage != null) {
            imageView.setImageBitmap(cachedImage);
        } else {
            imageView.setImageBitmap(placeholder);
            // The weak reference keeps a pending job from holding the view alive.
            queueJob(imageFileName, new WeakReference<>(imageView), alturaFoto, larguraFoto);
        }
    }

    /**
     * Tries a bundled drawable named imageFileName first. Any lookup failure falls back to a
     * download, and bundled drawables are never cached.
     */
    public void loadImageDrawable(String imageFileName, int altura, int largura, ImageView imageView, Activity activity){
        Drawable drawable = null;
        synchronized (imageViews) {
            imageViews.put(imageView, imageFileName);
        }
        try {
            drawable = activity.getResources().getDrawable(activity.getResources().getIdentifier(imageFileName, "drawable", activity.getPackageName()));
        } catch (Exception ex) {
        }

        if (drawable!=null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(placeholder);
            queueJob(imageFileName, new WeakReference<>(imageView), altura, largura);
        }

    }
	
	/**
     * Removes all elements stored in cache related to the given image file.
     *
     * @param fileName Name of image to be removed
     */
    public void removeBitmapFromCache(String fileName) {
        // A null name is ignored.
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
     * Memory first, then file. A file hit is promoted into memory, and null is returned when both
     * miss.
     */
    private Bitmap getBitmapFromCache(String fileName) {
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
            // Locked on fileCache so reads do not interleave with the handler's save.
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
        // The no-argument Handler uses the calling thread's Looper. That thread needs one, and
        // view updates run on it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //Checks if the current task was not replaced
                String tag;
                synchronized (imageViews) {
                    // Yields null when the view was collected, so the result is dropped.
                    tag = imageViews.get(imageView.get());
                }
                // A result applies only while the view is still bound to this name.
                if (tag != null && tag.equals(imageFileName)) {
                    if (msg.obj != null) {
                        Bitmap bmp = (Bitmap) msg.obj;
                        imageView.get().setImageBitmap(bmp);
                        synchronized (fileCache) {
                            try {
                                // A disk write failure is ignored. The bitmap is still shown and
                                // kept in memory.
                                ImageUtilities.saveImage(bmp, fileCache.getFile(imageFileName));
                            } catch (IOException e) {
                                //Ignores cache failing
                            }
                        }
                        // Stale downloads are neither shown nor cached.
                        memoryCache.put(imageFileName, bmp);
                    } else {
                        // A failed download leaves the placeholder.
                        imageView.get().setImageBitmap(placeholder);
                    }
                }
            }
        };

        //Starts download
        pool.submit(new Runnable() {
            public void run() {
                // Runs on a pool worker, not the handler's thread.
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
    private Bitmap downloadBitmap(String fileName, int alturaFoto, int larguraFoto) {
        URL url = null;
        try {
            // URL ends in name/height/width. For example, alturaFoto 480 and larguraFoto 640 give
            // ".../480/640".
            url = new URL(NetworkHelper.url(context, linx.lib.util.net.Service.Operation.RECUPERAR_FOTO_VEICULO) + "/" + (MediaUtil.getNomeArquivo(fileName)) + "/" + String.valueOf(alturaFoto) + "/" +  String.valueOf(larguraFoto));
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Downloads image from network
        try {
            return ImageUtilities.readImage(HttpRequest.get(context, url));
        } catch (IOException e) {
            // A null return makes the handler show the placeholder.
            return null;
        }
    }

    /**
     * Passed to BitmapCache as its capacity.
     */
    private static final byte SOFT_CACHE_CAPACITY       = 10;

}
