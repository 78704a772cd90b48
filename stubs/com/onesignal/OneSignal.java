// Stand-in for the OneSignal push service: the init builder does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** Starts the init builder. */
    public static Builder a(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** Unsubscribe when notifications are disabled: ignored. */
        public Builder a(boolean value) {
            return this;
        }

        /** Init: does nothing. */
        public void a() {
        }
    }
}
