// Stand-in for android-gif-drawable (its native decoder cannot load here): written from the app's call sites.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**Shows its src/background as a still image (the first frame of a GIF, as decoded by the platform).
 */
public class GifImageView extends ImageView {

    /**
     * The library's GifImageView plays a GIF's frames as an animation; this one only ever shows
     * the still image.
     */
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
