/*
 * Stand-in for SMSSDK (cn.smssdk), which no registry here serves; the SMS verification service is not
 * rebuilt. A code asked for a mainland mobile number (86, 11 digits) is issued and logged (tag SMSSDK),
 * as the text message would carry it; submitting it completes, any other code is refused. The registered
 * handlers hear each outcome. Written from the app's callers.
 */
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, String> ISSUED = new HashMap<>();

    private SMSSDK() {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    /** Issues a new code for the number. */
    public static void getVerificationCode(String country, String phone) {
        // Only country 86 with an 11-digit number starting with 1 gets a code here, while SMSSDK
        // serves many countries.
        if (!"86".equals(country) || phone == null || !phone.matches("1\\d{10}")) {
            tell(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":603,\"detail\":\"invalid mobile number\"}"));
            return;
        }
        String code = String.format("%04d", new Random().nextInt(10000));
        synchronized (SMSSDK.class) {
            ISSUED.put(country + phone, code);
        }
        Log.i("SMSSDK", "code for +" + country + " " + phone + ": " + code);
        tell(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    /** Checks a code against the one issued for the number; a right code is used up. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right;
        synchronized (SMSSDK.class) {
            right = code != null && code.equals(ISSUED.get(country + phone));
            if (right) {
                ISSUED.remove(country + phone);
            }
        }
        if (right) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"incorrect verification code\"}"));
        }
    }

    private static void tell(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
