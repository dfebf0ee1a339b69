// Stand-in for the OneSignal push SDK, which is not served here: there is no push service, so the
// set-up only takes its options and init registers nothing.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    /**
     * The context is ignored here.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Registers nothing and ignores the chosen options, unlike the OneSignal SDK, whose init
         * starts push registration.
         */
        public void init() {
        }
    }
}
