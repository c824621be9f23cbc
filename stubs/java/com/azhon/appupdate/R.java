package com.azhon.appupdate;

/**
 * Stand-in for the R class of the app-update library (io.github.azhon:appupdate, not served here):
 * the strings its update dialog shows, kept in the app's own resources.
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_update_background_downloading =
                com.bratedex.cybercube.R.string.app_update_background_downloading;
        public static final int app_update_click_hint = com.bratedex.cybercube.R.string.app_update_click_hint;
        public static final int app_update_continue_downloading =
                com.bratedex.cybercube.R.string.app_update_continue_downloading;
    }
}
