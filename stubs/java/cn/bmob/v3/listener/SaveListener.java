/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {

    public abstract void done(T object, BmobException e);
}
