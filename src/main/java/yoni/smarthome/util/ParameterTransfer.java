package yoni.smarthome.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 界面之间传递对象（内存中）
 */
public class ParameterTransfer {

    private static final ParameterTransfer instance = new ParameterTransfer();

    /**
     * ConcurrentHashMap rejects null values, which is why put turns a null into a remove.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private ParameterTransfer() {
    }

    public static ParameterTransfer getInstance() {
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    /**
     * A shared object that screens fill in turn: created from type when absent
     * (or when renew is true), stored under key and returned.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getTempData(String key, boolean renew, Class<T> type) {
        Object value = values.get(key);
        // A value of another type under the key is replaced as well, so the cast below cannot
        // fail.
        if (renew || !type.isInstance(value)) {
            try {
                // The type needs an accessible no-argument constructor.
                value = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + type.getName(), e);
            }
            // Only this method takes the lock, so put and remove can still change the key
            // meanwhile.
            values.put(key, value);
        }
        return (T) value;
    }
}
