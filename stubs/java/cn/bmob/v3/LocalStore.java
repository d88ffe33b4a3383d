/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. This store keeps each table as a JSON array in the
 * app's files directory (bmob/<table>.json; users in bmob/_User.json), uploaded files in bmob/files/
 * and the signed-in user's objectId in bmob/current, and answers from what was stored. Answers reach
 * the listeners on the main looper, as the cloud's did. Written from the app's callers.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class LocalStore {

    static final String USERS = "_User";
    static final Gson GSON = new Gson();

    private LocalStore() {
    }

    /** Runs an answer on the main looper. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static File dir(String sub) {
        File dir = new File(app().getFilesDir(), sub == null ? "bmob" : "bmob/" + sub);
        dir.mkdirs();
        return dir;
    }

    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    static String table(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? USERS : type.getSimpleName();
    }

    /** The class a listener was made for, e.g. UserInfo for new FindListener<UserInfo>() {..}. */
    static Class<?> typeOf(Object listener, Class<?> fallback) {
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return fallback;
    }

    static synchronized JsonArray read(String table) {
        File file = new File(dir(null), table + ".json");
        try {
            return file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void write(String table, JsonArray rows) {
        try {
            Files.write(new File(dir(null), table + ".json").toPath(), GSON.toJson(rows).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row whose column key holds value (or any row, if value is null and key too). */
    static JsonObject find(JsonArray rows, String key, JsonElement value) {
        for (JsonElement row : rows) {
            if (value != null && value.equals(row.getAsJsonObject().get(key))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byId(JsonArray rows, String objectId) {
        return objectId == null ? null : find(rows, "objectId", GSON.toJsonTree(objectId));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A row as an object of the given class; a user's password never leaves the store. */
    static <T> T toObject(JsonObject row, Class<T> type) {
        JsonObject copy = row.deepCopy();
        copy.remove("password");
        return GSON.fromJson(copy, type);
    }

    /** Writes the set (non-null) fields of an object over its stored row. */
    static BmobException update(BmobObject object) {
        String table = table(object.getClass());
        JsonArray rows = read(table);
        JsonObject row = byId(rows, object.objectId);
        if (row == null) {
            return new BmobException(101, "Object not found: " + object.objectId);
        }
        JsonObject changes = GSON.toJsonTree(object).getAsJsonObject();
        if (USERS.equals(table)) {
            BmobException taken = taken(rows, changes, object.objectId);
            if (taken != null) {
                return taken;
            }
        }
        changes.remove("objectId");
        changes.remove("createdAt");
        for (String key : changes.keySet()) {
            row.add(key, changes.get(key));
        }
        row.addProperty("updatedAt", now());
        write(table, rows);
        return null;
    }

    static BmobException delete(BmobObject object) {
        String table = table(object.getClass());
        JsonArray rows = read(table);
        JsonObject row = byId(rows, object.objectId);
        if (row == null) {
            return new BmobException(101, "Object not found: " + object.objectId);
        }
        rows.remove(row);
        write(table, rows);
        return null;
    }

    /** 202 when another user has the user name, 209 when another user has the mobile number. */
    static BmobException taken(JsonArray rows, JsonObject user, String ownId) {
        JsonObject other = find(rows, "username", user.get("username"));
        if (other != null && !other.get("objectId").getAsString().equals(ownId)) {
            return new BmobException(202, "username '" + user.get("username").getAsString() + "' already taken.");
        }
        other = find(rows, "mobilePhoneNumber", user.get("mobilePhoneNumber"));
        if (other != null && !other.get("objectId").getAsString().equals(ownId)) {
            return new BmobException(209, "mobilePhoneNumber already taken.");
        }
        return null;
    }

    /**
     * Adds a user row. The app's cloud numbered its users in the column userId (the app reads it and
     * never sets it): each new user gets the next number here.
     */
    static JsonObject addUser(JsonArray rows, JsonObject user) {
        int last = 0;
        for (JsonElement row : rows) {
            JsonElement id = row.getAsJsonObject().get("userId");
            last = id == null ? last : Math.max(last, id.getAsInt());
        }
        user.addProperty("objectId", newId());
        user.addProperty("userId", last + 1);
        user.addProperty("createdAt", now());
        rows.add(user);
        write(USERS, rows);
        setCurrent(user);
        return user;
    }

    static void setCurrent(JsonObject user) {
        try {
            Files.write(new File(dir(null), "current").toPath(), user.get("objectId").getAsString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's row, or null when nobody signed in (or the user was deleted). */
    static JsonObject current() {
        File file = new File(dir(null), "current");
        try {
            return file.exists() ? byId(read(USERS), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
