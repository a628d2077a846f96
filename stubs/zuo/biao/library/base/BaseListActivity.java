// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.Res;

/**A screen around one list (id lvBaseList) that loads its items page by page through getListAsync.
 */
public abstract class BaseListActivity<T, LV extends AbsListView, A extends ListAdapter> extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected LV lvBaseList;
    protected A adapter;
    private List<T> loadedList;
    private int loadedPage;

    /**Binds lvBaseList and its item listeners, so that subclasses that skip initEvent still get clicks.
     */
    @Override
    public void initView() {
        lvBaseList = findView(Res.id(this, "lvBaseList"));
        if (lvBaseList != null) {
            lvBaseList.setOnItemClickListener(this);
            lvBaseList.setOnItemLongClickListener(this);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    /**Makes the adapter on first use, then refreshes it; synchronous.
     */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            if (lvBaseList != null) {
                lvBaseList.setAdapter(adapter);
            }
        }
        callBack.refreshAdapter();
    }

    public abstract void setList(List<T> list);

    public abstract void getListAsync(int page);

    public void onRefresh() {
        getListAsync(0);
    }

    public void onLoadMore() {
        getListAsync(loadedPage + 1);
    }

    /**Shows page 0 alone, or a later page after the ones shown; on the main thread.
     */
    public void onLoadSucceed(int page, List<T> newList) {
        List<T> merged = new ArrayList<>();
        if (page > 0 && loadedList != null) {
            merged.addAll(loadedList);
        }
        if (newList != null) {
            merged.addAll(newList);
        }
        loadedList = merged;
        loadedPage = Math.max(page, 0);
        runOnUiThread(() -> setList(merged));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
