/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): the served SDK sends its requests through a native
 * library and its cloud cannot be reached from here. Users, objects and files are kept on this machine
 * (see LocalStore). Called members only, written from the app's callers.
 */
package cn.bmob.v3.exception;

/** A refused request: the code tells why (101 wrong account or password, 202 user name taken, ...). */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
