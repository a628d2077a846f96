// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseApplication;

/**Persistent cache: values are kept as JSON text in SharedPreferences, one file per class,
 * plain entries by key and list entries by id.
 */
public class CacheManager {

    private static final String PREFIX = "zb_cache_";
    private static final String LIST = "zb_cache_list_";
    private static final String INDEX = "zb_cache_index";
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private static SharedPreferences open(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**Opens the file of a class and notes its name in an index, for {@link #getCacheSize()}.
     */
    private SharedPreferences prefs(String prefix, Class<?> clazz) {
        String name = prefix + clazz.getName();
        SharedPreferences index = open(INDEX);
        if (!index.contains(name)) {
            index.edit().putBoolean(name, true).apply();
        }
        return open(name);
    }

    private static <T> T parse(String json, Class<T> clazz) {
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public <T> T get(Class<T> clazz, String key) {
        return parse(prefs(PREFIX, clazz).getString(key, null), clazz);
    }

    public <T> T get(Class<T> clazz, T defaultValue, String key) {
        T value = get(clazz, key);
        return value == null ? defaultValue : value;
    }

    /**A null value removes the entry.
     */
    public <T> void save(Class<T> clazz, T value, String key) {
        if (value == null) {
            remove(clazz, key);
        } else {
            prefs(PREFIX, clazz).edit().putString(key, JSON.toJSONString(value)).apply();
        }
    }

    /**@param group only a tag: the value is read back by key alone
     */
    public <T> void save(Class<T> clazz, T value, String key, String group) {
        save(clazz, value, key);
    }

    /**@param toList true keeps the value as a list entry under id, read by {@link #get(Class, Object, boolean)}
     */
    public <T> void save(Class<T> clazz, T value, Object id, boolean toList) {
        if (!toList) {
            save(clazz, value, String.valueOf(id));
        } else if (value == null) {
            prefs(LIST, clazz).edit().remove(String.valueOf(id)).apply();
        } else {
            prefs(LIST, clazz).edit().putString(String.valueOf(id), JSON.toJSONString(value)).apply();
        }
    }

    public <T> T get(Class<T> clazz, Object id, boolean fromList) {
        if (!fromList) {
            return get(clazz, String.valueOf(id));
        }
        return parse(prefs(LIST, clazz).getString(String.valueOf(id), null), clazz);
    }

    /**@return every list entry of the class, never null
     */
    public <T> List<T> getAllList(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (Object json : prefs(LIST, clazz).getAll().values()) {
            list.add(parse((String) json, clazz));
        }
        return list;
    }

    public <T> void remove(Class<T> clazz, String key) {
        prefs(PREFIX, clazz).edit().remove(key).apply();
    }

    /**Removes the plain and the list entries of the class.
     */
    public <T> void clear(Class<T> clazz) {
        prefs(PREFIX, clazz).edit().clear().apply();
        prefs(LIST, clazz).edit().clear().apply();
    }

    /**@return megabytes stored in every cache file, a character counted as a byte
     */
    public float getCacheSize() {
        long size = 0;
        for (String name : open(INDEX).getAll().keySet()) {
            for (Object value : open(name).getAll().values()) {
                size += String.valueOf(value).length();
            }
        }
        return size / (1024f * 1024f);
    }
}
