package yoni.smarthome.util;

/**
 * 常量
 */
public class Constant {
    // 请求用的默认UUID, WelcomeActivity 启动时设置
    public static String VAL_UUID_DEFAULT = "";

    // 调试模式: 错误提示更直接
    public static boolean DEBUG_MODE = false;
}
