/*
 * Holds the app title, customer-service phone and help-document address; Lombok @Data generates
 * the accessors, and KEY names this config.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class AppConfig {

    public static String KEY = "appConfig";
    /**
     * 应用名称（标题显示）
     */
    private String appNameTitle;
    /**
     * 客服电话
     */
    private String appLinkPhone;
    /**
     * 帮助文档地址
     */
    private String helpUrl;

}
