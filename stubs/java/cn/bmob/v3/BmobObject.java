/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;

/** A row of a table named after the class. */
public class BmobObject implements Serializable {

    String objectId;
    String createdAt;
    String updatedAt;

    /** Stores the fields that are set over the stored row of this object. */
    public void update(UpdateListener listener) {
        BmobException e = LocalStore.update(this);
        LocalStore.post(() -> listener.done(e));
    }

    public void delete(UpdateListener listener) {
        BmobException e = LocalStore.delete(this);
        LocalStore.post(() -> listener.done(e));
    }
}
