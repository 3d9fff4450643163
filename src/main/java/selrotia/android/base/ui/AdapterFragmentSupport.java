/*
 * Matches the platform-fragment adapter but works with support-library fragments. It hands out
 * fixed pages, optional titles and per-page widths. Its static counter is separate from the other
 * adapter's counter, so the two classes can hand out the same item ids.
 */
package selrotia.android.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class AdapterFragmentSupport extends FragmentPagerAdapter {
    /**
     * The counter is shared across all instances of this class only, and it is never reset.
     */
    static int autoIncrement = 0;
    private Fragment[] fragments;
    private String[] titles;
    private SparseArray<Float> widths = new SparseArray<Float>();
    private int id;

    public AdapterFragmentSupport(FragmentManager fragmentManager, Fragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.id = autoIncrement++;
    }

    public AdapterFragmentSupport(FragmentManager fragmentManager, Fragment[] fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
        this.id = autoIncrement++;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public long getItemId(int position) {
        // For example, adapter number 1 at position 3 gives 103. Ids stay distinct only while
        // positions are below 100.
        return id*100+position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }

    @Override
    public float getPageWidth(int position) {
        Float f = widths.get(position);
        // Any position without a stored width returns 1, a full page.
        return f != null ? f : 1;
    }

    public void setPageWidth(int position, float width) {
        widths.put(position, width);
    }
}
