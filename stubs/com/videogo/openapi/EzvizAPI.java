// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI instance = new EzvizAPI();
    private String apiUrl;
    private String authUrl;

    public static EzvizAPI getInstance() {
        return instance;
    }

    public synchronized void setServerUrl(String apiUrl, String authUrl) {
        this.apiUrl = apiUrl;
        this.authUrl = authUrl;
    }
}
