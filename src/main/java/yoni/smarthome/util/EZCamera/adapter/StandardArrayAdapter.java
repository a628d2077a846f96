package yoni.smarthome.util.EZCamera.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.util.EZCamera.model.CloudPartInfoFileEx;

/**
 * Holds the record rows of the playback list; SectionListAdapter draws them under hour headers.
 */
public class StandardArrayAdapter extends ArrayAdapter<CloudPartInfoFileEx> {

    public interface ArrayAdapterChangeListener {
        void onDeleteCloudFileCompleteListener(boolean isSuccess);
    }

    private ArrayAdapterChangeListener adapterChangeListener;

    /**
     * @param viewId id of the row view; the rows themselves are made by SectionListAdapter
     */
    public StandardArrayAdapter(Context context, int viewId, List<CloudPartInfoFileEx> items) {
        // The list is copied, so adding to the adapter never changes the caller's list, and a
        // fixed-size list can be passed in.
        super(context, viewId, new ArrayList<>(items));
    }

    public void addLocalFileExAll(List<CloudPartInfoFileEx> items) {
        // Nothing is redrawn during addAll, and turning notify back on does not redraw either, so
        // the caller must call notifyDataSetChanged afterwards.
        setNotifyOnChange(false);
        addAll(items);
        setNotifyOnChange(true);
    }

    public void setAdapterChangeListener(ArrayAdapterChangeListener adapterChangeListener) {
        this.adapterChangeListener = adapterChangeListener;
    }
}
