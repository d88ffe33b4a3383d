/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rows of the listener's class whose columns hold the given values. */
public class BmobQuery<T> {

    private final Map<String, JsonElement> where = new LinkedHashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, LocalStore.GSON.toJsonTree(value));
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        Class<T> type = (Class<T>) LocalStore.typeOf(listener, null);
        if (type == null) {
            LocalStore.post(() -> listener.done(null, new BmobException(9015, "The query's class is unknown.")));
            return;
        }
        List<T> found = new ArrayList<>();
        for (JsonElement element : LocalStore.read(LocalStore.table(type))) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, JsonElement> w : where.entrySet()) {
                match &= w.getValue().equals(row.get(w.getKey()));
            }
            if (match) {
                found.add(LocalStore.toObject(row, type));
            }
        }
        LocalStore.post(() -> listener.done(found, null));
    }
}
