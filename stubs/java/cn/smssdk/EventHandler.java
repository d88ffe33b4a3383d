/*
 * Stand-in for SMSSDK (cn.smssdk), which no registry here serves; the SMS verification service is not
 * rebuilt. Written from the app's callers.
 */
package cn.smssdk;

/** Told of the outcome of each SMS request. */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
