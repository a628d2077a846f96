// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.List;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.RefreshLayout;
import zuo.biao.library.util.Res;

/**A list screen fed by HTTP: subclasses request a page with -page as the request code and
 * hand the answer to onHttpResponse, which parses it with parseArray.
 * Pulling srlBaseHttpList refreshes; scrolling to the end loads the next page.
 */
public abstract class BaseHttpListActivity<T, LV extends AbsListView, A extends ListAdapter> extends BaseListActivity<T, LV, A>
        implements OnHttpResponseListener {

    protected RefreshLayout srlBaseHttpList;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public void initView() {
        super.initView();
        srlBaseHttpList = findView(Res.id(this, "srlBaseHttpList"));
        if (srlBaseHttpList != null) {
            srlBaseHttpList.setOnRefreshListener(this::onRefresh);
        }
        if (lvBaseList != null) {
            lvBaseList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && !loading && hasMore && view.getCount() > 0
                            && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        onLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        loading = true;
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        loading = true;
        super.onLoadMore();
    }

    public abstract List<T> parseArray(String json);

    /**@param requestCode -page, as the subclasses send it
     */
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        int page = -requestCode;
        List<T> newList = resultJson == null ? null : parseArray(resultJson);
        if (newList == null) {
            stopLoadData(page);
        } else {
            hasMore = !newList.isEmpty();
            onLoadSucceed(page, newList);
            stopLoadData(page);
        }
    }

    /**Stops the refresh and load-more indicators.
     */
    public void stopLoadData(int page) {
        runOnUiThread(() -> {
            loading = false;
            if (srlBaseHttpList != null) {
                srlBaseHttpList.setRefreshing(false);
            }
        });
    }
}
