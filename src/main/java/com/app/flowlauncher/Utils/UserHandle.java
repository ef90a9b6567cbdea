package com.app.flowlauncher.Utils;

import android.os.Process;
import android.os.UserManager;

/**
 * A user profile (the owner, a work profile or a clone) that survives JSON: only the user's
 * serial number is stored, and the platform handle is rebuilt from it.
 */
public class UserHandle {

    /** -1 stands for the current user. */
    private long serialNumber = -1;
    private transient android.os.UserHandle realHandle;

    /** The current user. */
    public UserHandle() {
        realHandle = Process.myUserHandle();
    }

    public UserHandle(long serialNumber, android.os.UserHandle realHandle) {
        this.serialNumber = serialNumber;
        this.realHandle = realHandle;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    /** Null when the profile no longer exists. */
    public android.os.UserHandle getRealHandle() {
        return realHandle;
    }

    /** Rebuilds the platform handle after the serial number was read back from JSON. */
    public void restore(UserManager userManager) {
        realHandle = serialNumber < 0 ? Process.myUserHandle() : userManager.getUserForSerialNumber(serialNumber);
    }
}
