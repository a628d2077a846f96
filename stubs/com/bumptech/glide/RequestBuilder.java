// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zuo.biao.library.manager.HttpManager;

/**Decodes a bitmap off the main thread from a url, a file path, a content/resource uri or a
 * resource id, and hands it to the target on the main thread. Urls honour the same setting as
 * {@link HttpManager} (which replaces their scheme and host).
 */
public class RequestBuilder {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImageLoader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**The latest load of each image view, so an older load finishing later does not overwrite it. */
    private static final Map<ImageView, Object> VIEW_LOADS = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public <Y extends Target<Bitmap>> Y into(Y target) {
        start(target, null);
        return target;
    }

    public Target<Bitmap> into(ImageView view) {
        Object load = new Object();
        VIEW_LOADS.put(view, load);
        Target<Bitmap> target = new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (placeholder != null) {
                    view.setImageDrawable(placeholder);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> t) {
                view.setImageBitmap(resource);
            }
        };
        start(target, view);
        return target;
    }

    static void cancel(ImageView view) {
        VIEW_LOADS.remove(view);
    }

    private void start(Target<Bitmap> target, ImageView view) {
        Object load = view == null ? null : VIEW_LOADS.get(view);
        Object source = model;
        target.onLoadStarted(drawable(options.getPlaceholderId()));
        // Each load decodes its source again on this pool, and the result arrives on a later
        // main-thread turn. Glide keeps memory and disk caches, and on a memory hit it delivers
        // the image at once.
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(source);
            } catch (Exception e) {
                android.util.Log.w("Glide", "load failed: " + source, e);
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                // An older load for the same view runs to its end and is only dropped here. Glide
                // clears the earlier request when into() is called again on that view.
                if (view != null && VIEW_LOADS.get(view) != load) {
                    return;
                }
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(drawable(options.getErrorId()));
                }
            });
        });
    }

    private Drawable drawable(int resourceId) {
        return resourceId == 0 ? null : context.getDrawable(resourceId);
    }

    private Bitmap decode(Object source) throws IOException {
        if (source instanceof Integer) {
            int id = (Integer) source;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            if (bitmap == null) {
                Drawable d = context.getDrawable(id);
                if (d instanceof BitmapDrawable) {
                    return ((BitmapDrawable) d).getBitmap();
                }
                bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                        Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                d.draw(new Canvas(bitmap));
            }
            return bitmap;
        }
        String s = (String) source;
        // If load() was never called, the source is null and the load ends in onLoadFailed. Glide
        // instead throws IllegalArgumentException from into().
        if (s == null || s.isEmpty()) {
            return null;
        }
        if (s.startsWith("http://") || s.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpManager.redirect(s)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // The image is decoded at full size. Glide downsamples it to the target's size.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        }
        if (s.startsWith("content://") || s.startsWith("android.resource://") || s.startsWith("file://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(s))) {
                return BitmapFactory.decodeStream(in);
            }
        }
        try (InputStream in = new FileInputStream(s)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
