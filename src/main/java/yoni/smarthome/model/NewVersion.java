/*
 * Holds one app release's details as a Lombok data class; unlike the other models it has no
 * validity check.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class NewVersion {
    public static String KEY="newVersion";
    private String versionNumber;//版本号
    private String title;//标题
    private String description;//描述
    private String publishTime;//发布时间
    private String fileSize;//文件大小
    private int platformId;//平台id
    private String url;//下载地址
    private int isForce;
    private String insideVersion;
}
