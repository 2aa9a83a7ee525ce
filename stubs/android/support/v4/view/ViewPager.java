// Stand-in for the support library's ViewPager under the shrunk build's names: it shows the
// current page's fragment view and tells its f listeners the new page. It does not swipe.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.n;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Told the page that becomes current. */
    public interface f {
        void onPageSelected(int position);
    }

    private final List<f> listeners = new ArrayList<f>();
    private n adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(n adapter) {
        this.adapter = adapter;
        currentItem = 0;
        if (adapter.b() > 0) {
            adapter.showPage(this, 0);
        }
    }

    public n getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        adapter.showPage(this, item);
        for (f listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(f listener) {
        listeners.add(listener);
    }
}
