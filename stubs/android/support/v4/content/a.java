// Stand-in for the support library's ContextCompat under the shrunk build's names.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class a {

    /** Checks a permission through the platform. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
