package yoni.smarthome.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.util.Log;

/**
 * 图片压缩
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 300 * 1024;

    /**
     * Scales the picture down to at most 1280 px a side and JPEG-compresses it to about 300 KB.
     * srcPath and targetPath may be the same file.
     * @return targetPath, or srcPath when the picture cannot be read or written
     */
    public static String compressImage(String srcPath, String targetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight and decodes no pixels. If the size is
        // unknown, both stay at most 0, so sample remains 1.
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Halve until the longer side fits in MAX_SIDE. For example, 4000 px gives 2000, then
        // 1000, so sample = 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80, … 30. At 30 the loop stops even if the result is still over
        // MAX_BYTES.
        while (out.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        // The whole JPEG is already in memory before the file is opened and truncated, which is
        // why targetPath may equal srcPath.
        try (FileOutputStream file = new FileOutputStream(targetPath)) {
            out.writeTo(file);
            return targetPath;
        } catch (IOException e) {
            Log.e(TAG, "compressImage: " + e.getMessage());
            return srcPath;
        }
    }
}
