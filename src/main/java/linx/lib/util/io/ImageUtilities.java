package linx.lib.util.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.linx.dmscore.util.IOUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;

/**
 * Decodes, saves and downscales the images the loaders and signature screens show.
 */
public class ImageUtilities {

    /**
     * Returns null when the file is missing or is not an image.
     */
    public static Bitmap readImage(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Reads the whole stream and closes it. Returns null when it holds no image.
     */
    public static Bitmap readImage(InputStream input) throws IOException {
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    /**
     * Writes the bitmap as PNG, creating the file's folder when needed.
     */
    public static void saveImage(Bitmap bitmap, File file) throws IOException {
        IOUtilities.writeBitmap(file.getPath(), bitmap, () -> Unit.INSTANCE);
    }

    /**
     * Decodes the stream subsampled by a power of two so the result is not smaller than the asked
     * height and width, then scales it to exactly that size. The stream must support mark, as a
     * BufferedInputStream does. Returns null when it holds no image.
     */
    public static Bitmap shrinkImage(InputStream input, int height, int width) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            input.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(input, null, options);
            input.reset();

            int sample = 1;
            while (options.outHeight / (sample * 2) >= height && options.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                // Nothing left to read
            }
        }
    }
}
