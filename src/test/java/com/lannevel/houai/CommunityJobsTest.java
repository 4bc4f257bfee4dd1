/*
 * Robolectric tests cover screens that need little or no server data: the community tab's rows,
 * the empty-cart button that leads back to the home tab, the doubt screen's three tabs, the buying
 * list, the detail pager's titles and swipes, the goods list's paged loading, and the shopping
 * popup's quantity and closing. Delays such as load-more and the popup closing after confirm are
 * reached by advancing the paused main looper with idle(ms). swipe() feeds a series of timed
 * MotionEvents through the activity so the pager sees a drag. Only the two MainActivity tests
 * start TestShop.
 */
package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevel.houai.view.TitleBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Advances the main looper clock by ms and runs what falls due, which is how the load-more
     * delay and the popup close are reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reads and consumes the next started intent and returns the class name of its target.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void communityTabRowsOpenDoubtAndBuying() {
        TestShop.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The community list holds two rows: tapping row 0 opens DoubtActivity and row 1 opens
        // BuyingActivity.
        main.findViewById(R.id.rb_community).performClick();
        idle(100);
        ListView list = (ListView) main.findViewById(R.id.community_listview);
        assertEquals(2, list.getCount());
        assertEquals("疑点难点", text(list.getChildAt(0).findViewById(R.id.community_fragment_list_item_title)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(DoubtActivity.class.getName(), started(main));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(BuyingActivity.class.getName(), started(main));
    }

    @Test
    public void emptyCartGoShoppingReturnsToHome() {
        TestShop.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_community).performClick();
        // Fragment 3 of the list is put into the content frame by hand. Its go-shopping tap must
        // then both check the shop radio button and put fragment 0 back into the content frame.
        Fragment shopping = main.getFragmentList().get(3);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content, shopping).commit();
        idle(100);
        shopping.getView().findViewById(R.id.fragment_shopcar_goshop).performClick();
        idle(100);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_shop)).isChecked());
        assertSame(main.getFragmentList().get(0), main.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void doubtTabsSwitchBarAndColoursAndGridShows() {
        DoubtActivity a = Robolectric.buildActivity(DoubtActivity.class).setup().get();
        View bar = a.findViewById(R.id.doubt_titlebar_ll);
        int[] tabs = {R.id.doubt_titlebar_text_all, R.id.doubt_titlebar_text_new, R.id.doubt_titlebar_text_cream};
        int[] boxes = {R.drawable.box1, R.drawable.box2, R.drawable.box3};
        int theme = a.getResources().getColor(R.color.title_theme);
        // Tabs are tried from last to first. Each selected tab sets the bar background to box1,
        // box2 or box3 in order and turns its own text white, while the other two take the theme
        // colour.
        for (int i = 2; i >= 0; i--) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(boxes[i], shadowOf(bar.getBackground()).getCreatedFromResId());
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j ? Color.WHITE : theme, ((TextView) a.findViewById(tabs[j])).getCurrentTextColor());
            }
        }
        android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.doubt_gridview);
        // The grid holds seven entries; the first one shows the text asserted below.
        assertEquals(7, grid.getCount());
        assertEquals("猫女王,请尽情释放吧,还在等什么", text(grid.getChildAt(0)));
    }

    @Test
    public void buyingListShowsSixTitles() {
        BuyingActivity a = Robolectric.buildActivity(BuyingActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.buying_listview);
        // Row 5 is built through the adapter rather than read as a child view, so the check does
        // not depend on which rows are laid out.
        assertEquals(6, list.getCount());
        assertEquals("荷兰牛排", text(list.getAdapter().getView(5, null, list)));
    }

    @Test
    public void detailPagesFollowTitlesAndSwipesAndSwipeRightCloses() {
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.goods_detail_viewpager);
        TextView[] titles = {(TextView) a.findViewById(R.id.detail_title),
                (TextView) a.findViewById(R.id.comment_title), (TextView) a.findViewById(R.id.more_title)};
        // The page width sets the swipe distances and the expected pilot offset.
        int w = pager.getWidth();
        // A leftward drag over most of the width moves from page 0 to page 1. The current page's
        // title turns red and the other two turn black.
        swipe(a, w - 10, w / 5);
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? Color.RED : Color.BLACK, titles[i].getCurrentTextColor());
        }
        titles[2].performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.RED, titles[2].getCurrentTextColor());
        // The pilot's animation is sampled by hand 1000 ms after a start of 0. Its x translation
        // must be two thirds of the width, for page 2 of 3, within one pixel.
        Animation slide = a.findViewById(R.id.goodsviewpage_pilot).getAnimation();
        Transformation t = new Transformation();
        slide.initialize(0, 0, 0, 0);
        slide.setStartTime(0);
        slide.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertEquals(w * 2 / 3, m[Matrix.MTRANS_X], 1);
        assertFalse(a.isFinishing());
        // A rightward drag from page 2 only goes back to page 1. The screen finishes only on a
        // drag from page 0, reached here by tapping the first title.
        swipe(a, 10, w - 10);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(a.isFinishing());
        titles[0].performClick();
        swipe(a, 10, w - 10);
        assertTrue(a.isFinishing());
    }

    private static void swipe(android.app.Activity a, float fromX, float toX) {
        // All events share the down time. Ten moves 10 ms apart split the distance evenly; from
        // w-10 to w/5 each step covers a tenth of it. The final 1 s idle lets the pager settle.
        long down = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 10; i++) {
            idle(10);
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, 200, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 200, 0));
        idle(1000);
    }

    @Test
    public void goodsListLoadsMoreToastsPositionAndBackCloses() {
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.viewpage1_detail_listview);
        // Footers are left out of the count: the list starts with ten rows plus the load-more
        // footer.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        // An item tap toasts its position, "3" for row 3.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        View more = a.findViewById(R.id.bt_load_viewpagerfragment1);
        // Load-more hides its button and shows the progress bar at once. Within 2 s it adds five
        // rows (10 → 15) and hides the progress bar again.
        more.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pg_viewpagerfragment1).getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        idle(2000);
        assertEquals(View.GONE, a.findViewById(R.id.pg_viewpagerfragment1).getVisibility());
        assertEquals(15, list.getCount() - list.getFooterViewsCount());
        ((TitleBar) a.findViewById(R.id.viewpager1_detail_titltbar)).getButton().performClick();
        // Tapping the title bar's button finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void goodsListLoadMoreStopsAtThirtyAndDropsItsFooter() {
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.viewpage1_detail_listview);
        View more = a.findViewById(R.id.bt_load_viewpagerfragment1);
        // Four loads take the list from 10 to 30 in steps of 5, and after five presses it still
        // holds 30. It then has no footer, and the last toast says everything is loaded, so 30 is
        // the cap.
        for (int i = 0; i < 5; i++) {
            more.performClick();
            idle(2000);
        }
        assertEquals(30, list.getCount());
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("数据全部加载完成，没有更多数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shoppingPopupConfirmFliesAndCloses() {
        ShoppingPopupActivity a = Robolectric.buildActivity(ShoppingPopupActivity.class).setup().get();
        // The quantity starts at 1.
        assertEquals("1", text(a.findViewById(R.id.shopping_popup_num)));
        // Confirm does not finish the screen at once; it finishes within 1 s of looper time.
        a.findViewById(R.id.shopping_popup_confirm).performClick();
        assertFalse(a.isFinishing());
        idle(1000);
        assertTrue(a.isFinishing());
        ShoppingPopupActivity b = Robolectric.buildActivity(ShoppingPopupActivity.class).setup().get();
        // A touch at y=10 falls inside the window and is ignored. One at y=-200 lies above the
        // window and closes the popup.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(b.isFinishing());
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, -200, 0));
        assertTrue(b.isFinishing());
    }

    @Test
    public void shoppingPopupQuantityStaysFromOneToTen() {
        ShoppingPopupActivity a = Robolectric.buildActivity(ShoppingPopupActivity.class).setup().get();
        View less = a.findViewById(R.id.shopping_popup_lessen), more = a.findViewById(R.id.shopping_popup_augment);
        // Lessen at 1 stays 1. Twelve augments stop at 10, the upper bound, and lessen from there
        // gives 9.
        less.performClick();
        assertEquals("1", text(a.findViewById(R.id.shopping_popup_num)));
        for (int i = 0; i < 12; i++) {
            more.performClick();
        }
        assertEquals("10", text(a.findViewById(R.id.shopping_popup_num)));
        less.performClick();
        assertEquals("9", text(a.findViewById(R.id.shopping_popup_num)));
    }
}
