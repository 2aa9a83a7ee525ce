// Stand-in for the support library's fragment manager under the shrunk build's name: it runs a
// page fragment's life inside its activity.
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l {

    private final Activity activity;

    public l(Activity activity) {
        this.activity = activity;
    }

    /** Creates the fragment and its view, attached to container. */
    View start(Fragment fragment, ViewGroup container) {
        fragment.activity = activity;
        fragment.d(null);
        View view = fragment.a(LayoutInflater.from(activity), container, null);
        container.addView(view);
        fragment.a(view, null);
        return view;
    }

    /** Takes the fragment's view off the screen, then tells the fragment that its view is gone. */
    void end(Fragment fragment, ViewGroup container, View view) {
        container.removeView(view);
        fragment.o();
    }
}
