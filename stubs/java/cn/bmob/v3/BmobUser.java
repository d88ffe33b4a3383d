/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/** A user of the table _User; signing up or in makes it the current user. */
public class BmobUser extends BmobObject {

    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(Boolean verified) {
        this.mobilePhoneNumberVerified = verified;
    }

    /** Adds this user (202 when the user name is taken, 209 the mobile number) and signs it in. */
    @SuppressWarnings("unchecked")
    public <T> void signUp(SaveListener<T> listener) {
        BmobException e = null;
        T user = null;
        synchronized (LocalStore.class) {
            JsonArray rows = LocalStore.read(LocalStore.USERS);
            JsonObject row = LocalStore.GSON.toJsonTree(this).getAsJsonObject();
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                e = new BmobException(304, "username or password is null.");
            } else if ((e = LocalStore.taken(rows, row, null)) == null) {
                row = LocalStore.addUser(rows, row);
                objectId = row.get("objectId").getAsString();
                createdAt = row.get("createdAt").getAsString();
                user = (T) LocalStore.toObject(row, getClass());
            }
        }
        BmobException error = e;
        T answer = user;
        LocalStore.post(() -> listener.done(answer, error));
    }

    /** Signs in by user name or mobile number; 101 when no user has that account and password. */
    @SuppressWarnings("unchecked")
    public static <T> void loginByAccount(String account, String password, LogInListener<T> listener) {
        JsonArray rows = LocalStore.read(LocalStore.USERS);
        JsonObject row = LocalStore.find(rows, "username", LocalStore.GSON.toJsonTree(account));
        if (row == null) {
            row = LocalStore.find(rows, "mobilePhoneNumber", LocalStore.GSON.toJsonTree(account));
        }
        if (row == null || password == null || !LocalStore.GSON.toJsonTree(password).equals(row.get("password"))) {
            LocalStore.post(() -> listener.done(null, new BmobException(101, "username or password incorrect.")));
            return;
        }
        LocalStore.setCurrent(row);
        T user = (T) LocalStore.toObject(row, LocalStore.typeOf(listener, BmobUser.class));
        LocalStore.post(() -> listener.done(user, null));
    }

    /** The current user's stored columns as JSON. */
    public static void fetchUserJsonInfo(FetchUserInfoListener<String> listener) {
        JsonObject row = LocalStore.current();
        if (row == null) {
            LocalStore.post(() -> listener.done(null, new BmobException(9024, "no user signed in.")));
            return;
        }
        String json = LocalStore.GSON.toJson(LocalStore.toObject(row, JsonObject.class));
        LocalStore.post(() -> listener.done(json, null));
    }

    /** The signed-in user, or null. */
    public static <T> T getCurrentUser(Class<T> type) {
        JsonObject row = LocalStore.current();
        return row == null ? null : LocalStore.toObject(row, type);
    }

    /**
     * Signs in with another platform's account: the user that platform's account signed in as before,
     * else a new user holding it.
     */
    public static void loginWithAuthData(BmobThirdUserAuth auth, LogInListener<JSONObject> listener) {
        if (auth.snsType.isEmpty() || auth.userId == null || auth.userId.isEmpty()) {
            LocalStore.post(() -> listener.done(null, new BmobException(9019, "unknown platform or account.")));
            return;
        }
        JsonObject row;
        synchronized (LocalStore.class) {
            JsonArray rows = LocalStore.read(LocalStore.USERS);
            row = LocalStore.find(rows, "authKey", LocalStore.GSON.toJsonTree(auth.snsType + ":" + auth.userId));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("username", LocalStore.newId());
                row.addProperty("authKey", auth.snsType + ":" + auth.userId);
                row.addProperty("accessToken", auth.accessToken);
                row.addProperty("expiresIn", auth.expiresIn);
                LocalStore.addUser(rows, row);
            } else {
                LocalStore.setCurrent(row);
            }
        }
        try {
            JSONObject json = new JSONObject(LocalStore.GSON.toJson(LocalStore.toObject(row, JsonObject.class)));
            LocalStore.post(() -> listener.done(json, null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes the current user's password; 210 when the old one is wrong. */
    public static void updateCurrentUserPassword(String oldPassword, String newPassword, UpdateListener listener) {
        BmobException e = null;
        synchronized (LocalStore.class) {
            JsonArray rows = LocalStore.read(LocalStore.USERS);
            JsonObject current = LocalStore.current();
            JsonObject row = current == null ? null : LocalStore.byId(rows, current.get("objectId").getAsString());
            if (row == null) {
                e = new BmobException(9024, "no user signed in.");
            } else if (!LocalStore.GSON.toJsonTree(oldPassword).equals(row.get("password"))) {
                e = new BmobException(210, "old password incorrect.");
            } else {
                row.addProperty("password", newPassword);
                LocalStore.write(LocalStore.USERS, rows);
            }
        }
        BmobException error = e;
        LocalStore.post(() -> listener.done(error));
    }

    /** Another platform's sign-in: its name (qq, weibo), token, token lifetime and account id. */
    public static class BmobThirdUserAuth {
        final String snsType;
        final String accessToken;
        final String expiresIn;
        final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
