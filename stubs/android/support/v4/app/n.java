// Stand-in for the support library's fragment pager adapter under the shrunk build's names:
// a(int) gives the page's fragment and b() the count; the fragment manager runs each page.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class n {

    private final l fragmentManager;
    private Fragment page;
    private View pageView;

    public n(l fm) {
        fragmentManager = fm;
    }

    public abstract Fragment a(int position);

    public abstract int b();

    /** Puts the page at position in container, in place of the one shown before. */
    public void showPage(ViewGroup container, int position) {
        if (page != null) {
            fragmentManager.end(page, container, pageView);
        }
        page = a(position);
        pageView = fragmentManager.start(page, container);
    }
}
