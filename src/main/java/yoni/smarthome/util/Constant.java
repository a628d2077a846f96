package yoni.smarthome.util;

/**
 * 常量
 */
public class Constant {
    // 请求用的默认UUID, WelcomeActivity 启动时设置
    public static String VAL_UUID_DEFAULT = "";
}
