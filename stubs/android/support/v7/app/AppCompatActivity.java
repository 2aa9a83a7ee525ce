// Stand-in for the support library's AppCompatActivity under the shrunk build's names: a plain
// platform Activity whose f() hands out its page fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.l;

public class AppCompatActivity extends Activity {

    private l fragmentManager;

    public l f() {
        if (fragmentManager == null) {
            fragmentManager = new l(this);
        }
        return fragmentManager;
    }
}
