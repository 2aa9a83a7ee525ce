// Stand-in for the support library's ActivityCompat under the shrunk build's names.
package android.support.v4.app;

import android.app.Activity;

public class a {

    /** Asks for permissions through the platform. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
