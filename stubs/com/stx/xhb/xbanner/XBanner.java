// Stand-in for the com.stx.xhb XBanner library (not served by any registry): written from the app's call sites.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**Pages of images, one shown at a time and changed by swiping sideways. Each page is an ImageView
 * the loader fills; a tap on a page calls the click listener.
 */
public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final List<BaseBannerInfo> data = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private final int touchSlop;
    private XBannerAdapter adapter;
    private OnItemClickListener clickListener;
    private int current;
    private float downX;
    private float downY;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBannerData(List<? extends BaseBannerInfo> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        rebuild();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setBannerCurrentItem(int position) {
        if (!pages.isEmpty()) {
            current = (position % pages.size() + pages.size()) % pages.size();
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
                pages.get(i).setTranslationX(0);
            }
        }
    }

    private void rebuild() {
        removeAllViews();
        pages.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            final Object model = data.get(i);
            page.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(this, model, v, position);
                }
            });
            pages.add(page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.loadBanner(this, model, page, i);
        }
        setBannerCurrentItem(Math.min(current, Math.max(0, pages.size() - 1)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pages.size() > 1) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Pages change only on a swipe here and jump into place with no slide or indicator, whereas
     * the library's ViewPager-based banner slides between pages, can auto-play and can draw
     * indicator points.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pages.size() < 2) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pages.get(current).setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 5f) {
                    setBannerCurrentItem(dx < 0 ? current + 1 : current - 1);
                } else {
                    setBannerCurrentItem(current);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setBannerCurrentItem(current);
                return true;
            default:
                return true;
        }
    }
}
