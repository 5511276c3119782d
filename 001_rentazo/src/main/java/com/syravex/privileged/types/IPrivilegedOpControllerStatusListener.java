/*
 * Callbacks that report a completed or failed bind and an unbind, the last two with a reason
 * string.
 */
package com.syravex.privileged.types;

public interface IPrivilegedOpControllerStatusListener {
    public void privilegedOpControllerBindComplete();
    public void privilegedOpControllerBindFailed(String reason);
    public void privilegedOpControllerUnbindComplete(String reason);
}
