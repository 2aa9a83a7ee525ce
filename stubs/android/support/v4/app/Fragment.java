// Stand-in for the support library's Fragment under the shrunk build's names: arguments, the
// activity's resources, and the life methods that l calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private Bundle arguments;
    Activity activity;

    /** Sets the arguments. */
    public void b(Bundle args) {
        arguments = args;
    }

    /** The arguments. */
    public final Bundle b() {
        return arguments;
    }

    /** The resources of the activity this fragment is in. */
    public final Resources d() {
        return activity.getResources();
    }

    /** On create. */
    public void d(Bundle savedInstanceState) {
    }

    /** Makes the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Once the view exists. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** When the view goes. */
    public void o() {
    }
}
