/*
 * Shows a QR code for one host's address. createIntent puts a host id in the intent. initData
 * resolves a host from it, shows a label, and starts the inherited setQRCode on a worker thread
 * while a progress view is visible.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.model.Host;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.util.StringUtil;

/**
 * The QR code of a host, for another phone's scan screen (HostQRcodeScanActivity) to read its
 * address: the cached host with the given id, else the current host.
 */
public class QRCodeActivity extends ShareHostActivity {
    private static final String TAG = "QRCodeActivity";

    public static Intent createIntent(Context context, long id) {
        return new Intent(context, QRCodeActivity.class).putExtra("INTENT_HOST_ID", id);
    }

    @Override
    public void initData() {
        // A missing extra reads as id 0, so only a cached host with id 0 can match it.
        Host host = findHost(getIntent().getLongExtra("INTENT_HOST_ID", 0));
        // The label is the host's name when it is not blank, else the address itself.
        final String address = host != null ? host.getAddress() : CacheUtil.getCurrentHostAddress();
        ((TextView) findView(R.id.tvQRCodeName)).setText(host != null && StringUtil.isNotEmpty(host.getName(), true) ? host.getName() : address);
        View progress = findView(R.id.ivQRCodeProgress);
        // With no address there is nothing to encode, so the progress view is hidden and no thread
        // is started.
        if (StringUtil.isEmpty(address, true)) {
            progress.setVisibility(View.GONE);
            showShortToast("没有可分享的主机");
            return;
        }
        progress.setVisibility(View.VISIBLE);
        runThread(TAG + "initData", () -> setQRCode(address));
    }

    /**
     * Returns the first non-null cached host with this id; any later duplicates are never reached.
     */
    private Host findHost(long id) {
        List<Host> hosts = CacheUtil.getHostList();
        if (hosts != null) {
            for (Host h : hosts) {
                if (h != null && h.getId() == id) {
                    return h;
                }
            }
        }
        // This runs when the list is null or no id matched. It gives the target host for the
        // current address, or null when that address is blank.
        String current = CacheUtil.getCurrentHostAddress();
        return StringUtil.isEmpty(current, true) ? null : CacheUtil.getMyTargetHost(current);
    }
}
