// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide.request;

/**Placeholder and error images (shown on image views).
 */
public class RequestOptions {

    private int placeholderId;
    private int errorId;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }
}
