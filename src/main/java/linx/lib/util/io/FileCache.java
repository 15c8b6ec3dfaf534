package linx.lib.util.io;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images in the app's cache folder, one file per image name.
 */
public class FileCache {

    private static final String PASTA = "imagens";

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), PASTA);
        cacheDir.mkdirs();
    }

    /**
     * The file the named image is (or would be) cached in. Path separators in the name are
     * replaced so every image stays directly in the cache folder.
     */
    public File getFile(String fileName) {
        return new File(cacheDir, fileName.replace('/', '_'));
    }

    public void deleteFile(String fileName) {
        getFile(fileName).delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
