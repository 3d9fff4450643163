/*
 * Feeds a pager from a fixed array of platform fragments, with optional titles and optional
 * per-page widths. Each instance draws a number from a static counter when it is built. getItemId
 * combines that number with the position, so fragments of different adapters get different ids.
 */
package selrotia.android.base.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class AdapterFragment extends FragmentPagerAdapter {
    /**
     * The counter is shared by all instances of this class and is never reset.
     */
    static int autoIncrement = 0;
    private Fragment[] fragments;
    private String[] titles;
    private SparseArray<Float> widths = new SparseArray<Float>();
    private int id;

    public AdapterFragment(FragmentManager fragmentManager, Fragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.id = autoIncrement++;
    }

    public AdapterFragment(FragmentManager fragmentManager, Fragment[] fragments, String[] titles) {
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
        // For example, the third adapter built (id 2) at position 5 gives 205. Ids stay apart only
        // while positions are below 100.
        return id*100+position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every page has no title.
        return titles == null ? null : titles[position];
    }

    @Override
    public float getPageWidth(int position) {
        Float f = widths.get(position);
        // Pages never given a width fill the pager (1). A value such as 0.5 shows half a page.
        return f != null ? f : 1;
    }


    public void setPageWidth(int position, float width) {
        widths.put(position, width);
    }
}
