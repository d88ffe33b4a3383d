/*
 * Stand-in for SMSSDK (cn.smssdk), which no registry here serves; the SMS verification service is not
 * rebuilt. The app only registers and unregisters its handler here. Written from the app's callers.
 */
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public final class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();

    private SMSSDK() {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }
}
