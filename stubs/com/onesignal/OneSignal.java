// Stand-in for the OneSignal push service: the init builder does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** Starts the init builder. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** Ignored. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean value) {
            return this;
        }

        /** Init: does nothing. */
        public void init() {
        }
    }
}
