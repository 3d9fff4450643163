/*
 * Tests the library's custom views and pager adapters on the Robolectric host. It covers the
 * summed download positions, image heights and widths derived from a ratio, and image loading when
 * Servers cuts images short. It also covers the slider's toggle scroll, touch interception in the
 * vertical scroll view, and the item ids, titles and widths of both fragment pager adapters.
 * Servers flags are static, so a test that sets cutImages clears it again before its second load.
 */
package selrotia.android.base.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import selrotia.android.base.util.UtilImageLoader;
import selrotia.host.HostTest;
import stubs.server.Servers;

/** The library's custom views and pager adapters. */
public class ViewsTest extends HostTest {

    @Test
    public void downloadPositionsSumTheirRanges() {
        ProgressBarDownload.Positions positions = new ProgressBarDownload.Positions().setMax(200);
        // Each set(start, pos) records a range's progress; here 50 - 0 = 50 and 130 - 100 = 30, so
        // getPos gives 80.
        positions.set(0, 50).set(100, 130);
        assertEquals(80, positions.getPos());
        // Setting start 0 again replaces that range rather than adding one: 70 + 30 = 100.
        positions.set(0, 70);
        assertEquals(100, positions.getPos());
        // A new max clears every range, so the position drops to 0.
        assertEquals(0, positions.setMax(300).getPos());
        assertEquals(300, positions.getMax());
    }

    @Test
    public void imageRatioSetsTheOpenSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewLoader image = new ImageViewLoader(activity, null);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        // With no ratio set, the 40x20 bitmap's own 2:1 shape decides the height: an exact width
        // of 300 gives 300 / 2 = 150.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(150, image.getMeasuredHeight());
        // The ratio is width over height, so the same exact width of 300 gives 300 / 1.5 = 200.
        image.setRatio(1.5f);
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(200, image.getMeasuredHeight());
        // When the height is the exact side, the width follows instead: 100 * 1.5 = 150, well
        // under the 1000 limit.
        image.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(150, image.getMeasuredWidth());
    }

    @Test
    public void imageCutShortIsNotKeptAndLoadsWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = selrotia.android.sega.Constants.URL_COVER + 101;
        // With this flag set, the server sends covers truncated, so decoding fails and the file
        // must not stay in the image cache.
        Servers.cutImages = true;
        ImageViewLoader image = new ImageViewLoader(activity, null);
        image.load(url);
        // Clearing the drawable lets the wait below see the placeholder being put back by the
        // failed load.
        image.setImageDrawable(null);
        // The placeholder comes back when the load fails.
        waitFor("the failed load", () -> image.getDrawable() != null);
        assertFalse(UtilImageLoader.getFile(url).exists());

        // A new view is needed because the first one has already settled on its failed load.
        Servers.cutImages = false;
        ImageViewLoader again = new ImageViewLoader(activity, null);
        again.load(url);
        waitFor("the whole cover", () -> again.getDrawable() instanceof BitmapDrawable);
        Bitmap cover = ((BitmapDrawable) again.getDrawable()).getBitmap();
        // The top byte is alpha, and the bottom-left pixel is opaque only when the image was
        // decoded to its last row.
        assertEquals(0xff, cover.getPixel(0, cover.getHeight() - 1) >>> 24);
    }

    @Test
    public void sliderScrollsAndVerticalScrollLeavesSidewaysDrags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutSlider slider = new LayoutSlider(activity, null);
        // The first toggle slides open by 200dp; idling the main looper for a second lets the
        // scroll animation finish.
        slider.slideToggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((int) (200 * activity.getResources().getDisplayMetrics().density), slider.getScrollX());
        slider.slideToggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, slider.getScrollX());

        ScrollViewVertical scroll = new ScrollViewVertical(activity, null);
        long now = SystemClock.uptimeMillis();
        // The down event sets the start point that the move is measured from.
        scroll.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag of 50 across and 5 down is mostly sideways, so the vertical scroll view must
        // leave it to its children.
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 15, 0)));
    }

    @Test
    public void pagerAdaptersGiveEachAdapterItsIdBlockAndWidths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterFragment first = new AdapterFragment(activity.getFragmentManager(), new Fragment[]{new Fragment(), new Fragment()}, new String[]{"a", "b"});
        AdapterFragment second = new AdapterFragment(activity.getFragmentManager(), new Fragment[]{new Fragment()});
        // Each adapter created takes the next block of ids, 100 above the previous adapter's, so
        // pages of two pagers never share an id.
        assertEquals(first.getItemId(1) + 100, second.getItemId(1));
        assertEquals("b", first.getPageTitle(1));
        // An adapter built without titles returns null for every page title.
        assertNull(second.getPageTitle(0));
        first.setPageWidth(1, 0.5f);
        assertEquals(0.5f, first.getPageWidth(1), 0);
        // Pages whose width was never set default to the full width, 1.
        assertEquals(1f, first.getPageWidth(0), 0);
        assertEquals(2, first.getCount());

        android.support.v4.app.FragmentActivity support = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        AdapterFragmentSupport a = new AdapterFragmentSupport(support.getSupportFragmentManager(), new android.support.v4.app.Fragment[]{new android.support.v4.app.Fragment()});
        AdapterFragmentSupport b = new AdapterFragmentSupport(support.getSupportFragmentManager(), new android.support.v4.app.Fragment[]{new android.support.v4.app.Fragment()}, new String[]{"c"});
        assertEquals(a.getItemId(0) + 100, b.getItemId(0));
        assertEquals("c", b.getPageTitle(0));
    }
}
