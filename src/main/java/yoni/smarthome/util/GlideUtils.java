package yoni.smarthome.util;

import com.bumptech.glide.request.RequestOptions;

import yoni.smarthome.R;

/**
 * 图片加载选项
 */
public class GlideUtils {

    /**
     * For room covers: the default cover while loading and when the picture cannot be loaded.
     */
    public static RequestOptions getRequestOptions() {
        // The same drawable is used for both, so a failed load looks like the default cover.
        return new RequestOptions().placeholder(R.drawable.room1).error(R.drawable.room1);
    }
}
