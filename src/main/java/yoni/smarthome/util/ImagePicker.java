/*
 * Builds the Intents for choosing a gallery picture or taking a photo, checks a permission, and
 * turns a picked Uri into a File. uriToFile tries three sources in turn: a file Uri's own path,
 * then the media store's DATA path, and last a copy of the content in the cache directory.
 */
package yoni.smarthome.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选图或拍照
 */
public class ImagePicker {

    /**
     * @return 打开相册选一张图片的 Intent; 结果的 data 为图片 Uri
     */
    public static Intent toPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * @return 拍照的 Intent; 照片写到外部存储的 fileImg.jpg
     */
    public static Intent toCamera() {
        // The camera app writes to a plain file path, which the platform refuses to hand on from
        // API 24 unless the VM policy allows it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // A fixed name, so each photo replaces the one before it.
        File file = new File(Environment.getExternalStorageDirectory(), "fileImg.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app saves the picture to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Only checks; it never asks the user.
     */
    public static boolean verifyPermissions(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 图片文件; 没有文件路径的内容先复制到缓存目录
     */
    public static File uriToFile(Uri uri, Activity activity) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null)) {
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                // A path that is null or cannot be read falls through to the copy, as does a query
                // that throws.
                if (path != null && new File(path).canRead()) {
                    return new File(path);
                }
            }
        } catch (RuntimeException e) {
            // no DATA column: copy below
        }
        // A timestamped name, so earlier copies are not overwritten; they stay in the cache
        // directory.
        File copy = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream leaves an empty file; the loop ends when read returns -1.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Read and write failures come back unchecked.
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return copy;
    }
}
