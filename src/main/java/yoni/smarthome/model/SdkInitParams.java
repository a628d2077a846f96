/*
 * Groups the values for initializing the SDK: area, the two API servers, the app key and the
 * access token.
 */
package yoni.smarthome.model;

import com.google.gson.Gson;

public class SdkInitParams {

    /**
     * 服务所在区域
     */
    public int serverAreaId;

    /**
     * 鉴权服务地址
     */
    public String openAuthApiServer;

    public String openApiServer;

    /**
     * 应用的appkey
     */
    public String appKey;

    /**
     * 接入授权访问的accessToken
     */
    public String accessToken;

    @Override
    public String toString() {
        // Gson reads the public fields reflectively, so each field appears in the JSON, and by
        // Gson's default any null field is left out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
