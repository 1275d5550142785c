/*
 * Builds the app's custom widgets, adapters and font registry inside a Robolectric activity and
 * checks them through measurement, layout, drawing, touch and observer callbacks. Graphics run in
 * native mode, so bitmaps and canvases hold real pixels and drawn colours can be read back. Shared
 * helpers lay a view out at an exact size, build touch-down events, count adapter change notices
 * and measure a UIImage under given specs. Some tests read package fields such as m_uiContent and
 * m_markerPaint directly. One test installs a shadow of SlidingPaneLayout to count the touches
 * that reach the base class.
 */
package com.jalsator.widget;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsator.text.FontRegistry;
import com.jalsator.widget.image.BottomCropScaleProcessor;
import com.jalsator.widget.image.CircleBitmapFactory;
import com.zenritec.anything.AppHost;
import com.zenritec.anything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** L6 fonts and L7 widgets, built as their callers build them, in a plain activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest
{
    /**
     * A fresh activity for each test, already through setup. It is the Context for every view
     * built below.
     */
    private Activity m_activity;

    @Before
    public void activity()
    {
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs on both axes force the given size, and the view is then placed at the origin,
     * as a parent would place it.
     */
    private static void layout(View view, int width, int height)
    {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent down(float x)
    {
        // A down event at the given x, with y fixed at 10 and zero times and meta state. The
        // sliding pane test judges touches by x alone.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0);
    }

    private static int[] changes(HeaderFooterAdapter adapter)
    {
        // A one-slot array, so the anonymous observer can bump a count the caller still holds.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override public void onChanged() { changes[0]++; }
        });
        return changes;
    }

    /** A code-made image with adjustViewBounds and a drawable of the given size, measured. */
    private int[] measured(int width, int height, int widthSpec, int heightSpec)
    {
        UIImage image = new UIImage(m_activity);
        GradientDrawable drawable = new GradientDrawable();
        // A GradientDrawable reports the set size as its intrinsic width and height, so the
        // image's bounds follow exactly the numbers passed in.
        drawable.setSize(width, height);
        image.setImageDrawable(drawable);
        image.setAdjustViewBounds(true);
        image.measure(widthSpec, heightSpec);
        return new int[] {image.getMeasuredWidth(), image.getMeasuredHeight()};
    }

    private static int atMost(int size)
    {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void fontFacesComeFromTheRegistry()
    {
        String title = m_activity.getString(R.string.font_CN), rounded = m_activity.getString(R.string.font_AVENIR_NEXT_ROUNDED_STD_MED);
        // Registering a missing file fails, yet get still returns a face for that name. A null
        // name gives null.
        assertFalse(FontRegistry.register(m_activity, title, "fonts/missing.ttf"));
        assertNotNull(FontRegistry.get(title, m_activity));
        assertNull(FontRegistry.get(null, m_activity));

        UIText text = new UIText(m_activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontFace, title).build());
        assertSame(FontRegistry.get(title, m_activity), text.getTypeface());
        UIButton button = new UIButton(m_activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontFace, rounded).build(), 0);
        assertSame(FontRegistry.get(rounded, m_activity), button.getTypeface());
        // An unknown font name leaves the current typeface unchanged.
        button.setTypeFace("unknown");
        assertSame(FontRegistry.get(rounded, m_activity), button.getTypeface());
    }

    @Test
    public void fontFacesNamedInXmlReachButtonsAndCustomText()
    {
        String rounded = m_activity.getString(R.string.font_AVENIR_NEXT_ROUNDED_STD_MED);
        UIButton button = new UIButton(m_activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontFace, rounded).build());
        assertSame(FontRegistry.get(rounded, m_activity), button.getTypeface());
        // A file name, rounded.ttf, given to UICustomText ends on the same registered face as the
        // rounded font's name.
        UICustomText text = new UICustomText(m_activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontFace, "rounded.ttf").build());
        assertSame(FontRegistry.get(rounded, m_activity), text.getTypeface());
    }

    @Test
    public void gridLaysItemsOutInRowsAndReportsCellClicks()
    {
        ArrayAdapter<String> items = new ArrayAdapter<>(m_activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("a", "b", "c", "d", "e", "f", "g")));
        UIGrid grid = new UIGrid(m_activity);
        // Seven items in three columns give rows of 3, 3 and 1. Each child of the grid is a row
        // LinearLayout of cells, so the last row holds one. The second cell of the second row
        // shows "e", and clicking it reports position 4 and id 1.
        grid.setNumColumns(3);
        grid.setAdapter(items);
        int[] clicked = new int[2];
        grid.setOnItemClickListener((parent, view, position, id) -> { clicked[0] = position; clicked[1] = (int) id; });
        layout(grid, 300, 600);
        assertEquals(3, grid.getChildCount());
        assertEquals(1, ((LinearLayout) grid.getChildAt(2)).getChildCount());
        ViewGroup cell = (ViewGroup) ((LinearLayout) grid.getChildAt(1)).getChildAt(1);
        assertEquals("e", ((TextView) cell.getChildAt(0)).getText());
        cell.performClick();
        assertArrayEquals(new int[] {4, 1}, clicked);
        // Ten items now, and the grid's adapter counts rows: ten over three columns, rounded up,
        // is 4.
        items.addAll("h", "i", "j");
        assertEquals(4, grid.getAdapter().getCount());

        // Auto-fit: as many 90 px columns as 300 px hold, the width left over spread over the spacings.
        grid.setHorizontalSpacing(10);
        grid.setColumnWidth(90);
        grid.setNumColumns(UIGrid.AUTO_FIT);
        // Two 90 px columns with 10 px spacing fit in 300 px and leave 120 px. The test expects
        // the spacing to become 40 px, a third of that, in both directions. Ten items in two
        // columns make 5 rows.
        assertArrayEquals(new int[] {2, 40, 40, 5}, new int[] {grid.getNumColumns(), grid.getHorizontalSpacing(), grid.getVerticalSpacing(), grid.getAdapter().getCount()});
    }

    @Test
    public void headerFooterAdapterWrapsTheListWithFixedViews()
    {
        ArrayAdapter<String> items = new ArrayAdapter<>(m_activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("a", "b")));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(items);
        View header = new View(m_activity), footer = new View(m_activity);
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override public void onChanged() { changes[0]++; }
        });
        // Adding the header, adding the footer and the inner list's own change each notify the
        // wrapper's observers, giving three.
        adapter.addHeader(header);
        // The footer carries "end" as its item, and the true flag leaves it enabled while the
        // header is not.
        adapter.addFooter(footer, "end", true);
        items.add("c");
        assertEquals(3, changes[0]);
        // One header, three items and one footer make five rows: 0 is the header, 1 to 3 the list,
        // 4 the footer. The header's item is null and its id -1.
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList(null, "a", "end"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(4)));
        assertFalse(adapter.isEnabled(0) || adapter.areAllItemsEnabled());
        assertTrue(adapter.isEnabled(4));
        assertEquals(-1, adapter.getItemId(0));
        assertSame(footer, adapter.getView(4, null, null));
        // With the disabled header gone, every remaining row is enabled.
        assertTrue(adapter.removeHeader(header));
        assertTrue(adapter.areAllItemsEnabled());
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void headerScrolledAwayIsNotReusedAsARow()
    {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            rows.add("row " + i);
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new ArrayAdapter<>(m_activity, android.R.layout.simple_list_item_1, rows));
        View header = new View(m_activity);
        // A 60 px header above 40 rows in a 300 px list. Scrolling 400 px pushes the header off
        // the top.
        header.setMinimumHeight(60);
        adapter.addHeader(header);
        ListView list = new ListView(m_activity);
        list.setAdapter(adapter);
        m_activity.setContentView(list);
        layout(list, 200, 300);
        list.scrollListBy(400);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The last visible child must be a row TextView, not the header view brought back as a
        // row.
        assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof TextView);
    }

    @Test
    public void removingAHeaderOrAFooterTellsTheObservers()
    {
        HeaderFooterAdapter adapter = new HeaderFooterAdapter();
        View header = new View(m_activity), footer = new View(m_activity);
        adapter.addHeader(header);
        adapter.addFooter(footer);
        // The observer is registered after both views were added, so only the two removals count.
        int[] changes = changes(adapter);
        assertTrue(adapter.removeHeader(header));
        assertEquals(1, changes[0]);
        assertTrue(adapter.removeFooter(footer));
        assertEquals(2, changes[0]);
    }

    @Test
    public void headerFooterAdapterFiltersThroughItsCurrentAdapter()
    {
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1));
        // With no inner adapter, getFilter gives null. With one, it returns that adapter's own
        // filter.
        adapter.setAdapter(null);
        assertNull(adapter.getFilter());
        ArrayAdapter<String> items = new ArrayAdapter<>(m_activity, android.R.layout.simple_list_item_1);
        adapter = new HeaderFooterAdapter();
        adapter.setAdapter(items);
        assertSame(items.getFilter(), adapter.getFilter());
    }

    @Test
    public void listTakesTheThemesListStyle()
    {
        // A non-null divider shows the list took the theme's list style.
        assertNotNull(new UIList(m_activity).getDivider());
    }

    @Test
    public void simpleListLosesItsSelectionWhenNotSelectable()
    {
        UISimpleList list = new UISimpleList(m_activity);
        list.setAdapter(new ArrayAdapter<>(m_activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("a", "b"))));
        list.setSelectable(true);
        list.setSelectedIndex(1);
        // Turning selection off resets the index to -1 and deselects the row view in m_uiContent
        // that was selected.
        list.setSelectable(false);
        assertEquals(-1, list.getSelectedIndex());
        assertFalse(list.m_uiContent.getChildAt(1).isSelected());
    }

    @Test
    public void pagersTakeTheirItemsAndAttributes()
    {
        // A null fragment manager is enough here, since only the count is checked, and add grows
        // it by one.
        ArrayListFragmentStatePagerAdapter<String> fragments = new ArrayListFragmentStatePagerAdapter<String>(null, m_activity)
        {
            @Override public Fragment getItem(int position) { return null; }
        };
        assertEquals(0, fragments.getCount());
        fragments.add("first");
        assertEquals(1, fragments.getCount());

        // Each XML attribute must reach its pager setting: a 12 px fading edge, a limit of 2 and a
        // 5 px margin.
        UIViewPager pager = new UIViewPager(m_activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalFadingEdgeEnabled, "true").addAttribute(R.attr.fadingEdgeLength, "12px")
                .addAttribute(R.attr.offscreenPageLimit, "2").addAttribute(R.attr.pageMargin, "5px").build());
        assertTrue(pager.isHorizontalFadingEdgeEnabled());
        assertArrayEquals(new int[] {12, 2, 5}, new int[] {pager.getHorizontalFadingEdgeLength(), pager.getOffscreenPageLimit(), pager.getPageMargin()});
    }

    @Test
    public void fragmentPagerMakesItsPagesOnAFragmentActivity()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayListFragmentStatePagerAdapter<String> fragments = new ArrayListFragmentStatePagerAdapter<String>(activity.getSupportFragmentManager(), activity)
        {
            @Override public Fragment getItem(int position) { return new Fragment(); }
        };
        fragments.add("first");
        UIViewPager pager = new UIViewPager(activity);
        // A fragment state adapter adds its pages to the container by id, so the pager needs one
        // before layout builds the single page.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(fragments);
        layout(pager, 100, 100);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void fragmentPagerKeepsItsItemsWhenGivenItsOwnList()
    {
        ArrayListFragmentStatePagerAdapter<String> fragments = new ArrayListFragmentStatePagerAdapter<String>(null, new ArrayList<>(List.of("a")))
        {
            @Override public Fragment getItem(int position) { return null; }
        };
        // Handing setData the list the adapter already holds must leave its one item in place.
        fragments.setData(fragments.getItems());
        assertEquals(1, fragments.getCount());
    }

    @Test
    public void viewPagerAdapterKeepsItsItemsWhenGivenItsOwnList()
    {
        ArrayList<String> items = new ArrayList<>(List.of("a"));
        ArrayListViewPagerAdapter<String> views = new ArrayListViewPagerAdapter<String>(m_activity, items) {};
        // The same holds for the view pager adapter given back its own list.
        views.setData(items);
        assertEquals(1, views.getCount());
    }

    @Test
    public void viewStackShowsOneViewAndAnimatesTheSwap() throws Exception
    {
        UIViewStack stack = new UIViewStack(m_activity);
        TextView[] views = {new TextView(m_activity), new TextView(m_activity), new TextView(m_activity)};
        for (TextView view : views)
            stack.add(view);
        // Both default transitions have no animation. After to(0), to(7) stops at the last index,
        // 2.
        stack.defaultPushTransition(new ViewTransition()).defaultPopTransition(new ViewTransition());
        stack.to(0);
        stack.to(7);
        assertEquals(2, stack.index());
        stack.prev();
        // After prev, only the shown view stays attached.
        assertEquals(1, stack.getChildCount());
        assertSame(views[1], stack.getChildAt(0));

        m_activity.setContentView(stack);
        // With fade animations, the old and new views stay attached together while the transition
        // runs. idleUntil waits up to 5000 ms for the old one to be removed.
        stack.next(new ViewTransition(android.R.anim.fade_in, android.R.anim.fade_out));
        assertEquals(2, stack.getChildCount());
        assertTrue(AppHost.idleUntil(5000, () -> stack.getChildCount() == 1));
        assertSame(views[2], stack.getChildAt(0));
    }

    /** Counts the touches UISlidingPane hands to its base class. */
    @Implements(SlidingPaneLayout.class)
    public static class BasePane extends ShadowViewGroup
    {
        /**
         * Static so the test can read it. The test resets it before use.
         */
        static int s_calls;

        @Implementation
        protected boolean onInterceptTouchEvent(MotionEvent event)
        {
            s_calls++;
            // Returning true makes each touch that reaches the base show as intercepted.
            return true;
        }
    }

    @Test
    @Config(shadows = BasePane.class, instrumentedPackages = "android.support.v4.widget")
    public void slidingPaneHandsAcceptedTouchesToItsBaseOnce()
    {
        UISlidingPane pane = new UISlidingPane(m_activity);
        // Only touches left of x 100 pass the validator. The accepted one reaches the base class
        // once and its true comes back. The rejected one returns false without reaching the base.
        pane.setSwipeValidator(event -> event.getX() < 100);
        BasePane.s_calls = 0;
        assertTrue(pane.onInterceptTouchEvent(down(50)));
        assertFalse(pane.onInterceptTouchEvent(down(150)));
        assertEquals(1, BasePane.s_calls);
    }

    @Test
    public void scrollPaneAndButtonGroup()
    {
        UIScrollPane pane = new UIScrollPane(m_activity);
        View tall = new View(m_activity);
        tall.setMinimumHeight(1000);
        pane.addView(tall);
        int[] scrolled = new int[2];
        // The listener gets the new top and then the old one. Two scrolls leave 80 and 50.
        pane.setOnScrollListener((l, t, oldl, oldt) -> { scrolled[0] = t; scrolled[1] = oldt; });
        layout(pane, 100, 100);
        pane.scrollTo(0, 50);
        pane.scrollTo(0, 80);
        assertArrayEquals(new int[] {80, 50}, scrolled);

        ButtonGroup group = new ButtonGroup();
        List<View> changes = new ArrayList<>();
        // The handler gets the new selection and then the previous one. Clicking a adds (a, null),
        // clicking b adds (b, a), and clicking b again adds nothing.
        group.setChangeHandler((selection, previous) -> changes.addAll(Arrays.asList(selection, previous)));
        View a = new View(m_activity), b = new View(m_activity);
        group.add(a);
        group.add(b);
        a.performClick();
        b.performClick();
        b.performClick();
        assertTrue(b.isSelected() && !a.isSelected());
        assertEquals(b.getId(), group.getSelectedID());
        assertEquals(Arrays.asList(a, null, b, a), changes);
        // An id that no member has clears the selection, so the group reports -1.
        group.setSelectedID(-5);
        assertEquals(-1, group.getSelectedID());
        group.setEnabled(false);
        // Disabling the group makes its members both disabled and unclickable.
        assertFalse(a.isEnabled() || a.isClickable());
    }

    @Test
    public void scrollPaneTakesTheThemesScrollViewStyle()
    {
        assertTrue(new UIScrollPane(m_activity).isVerticalScrollBarEnabled());
    }

    @Test
    public void buttonTakesTheThemesButtonStyle()
    {
        assertNotNull(new UIButton(m_activity).getBackground());
        assertNotNull(new UIButton(m_activity, null).getBackground());
    }

    @Test
    public void buttonGroupKeepsItsMembersThroughAGarbageCollection()
    {
        ButtonGroup group = new ButtonGroup();
        View a = new View(m_activity), b = new View(m_activity);
        a.setId(1000);
        b.setId(1001);
        group.add(a);
        group.add(b);
        // Selecting by id and disabling must still reach both members after a garbage collection.
        System.gc();
        group.setSelectedID(1001);
        assertTrue(b.isSelected());
        group.setEnabled(false);
        assertFalse(a.isEnabled() || b.isEnabled());
    }

    @Test
    public void textFitsItsBoxAndSizesApply()
    {
        UIText text = new UIText(m_activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.singleLine, "true").addAttribute(R.attr.textMinSize, "8px").build());
        // Single-line text at 40 px in a 120 px box shrinks during layout. The listener sees the
        // old size of 40 and a new size above the 8 px minimum and below 40. The shrunk text fits
        // within 120 px.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        assertEquals(40f, text.getTextSize(), 0);
        float[] resized = new float[2];
        text.setOnResizeListener((view, oldSize, newSize) -> { resized[0] = oldSize; resized[1] = newSize; });
        text.setText("a line too long");
        layout(text, 120, 60);
        assertEquals(40f, resized[0], 0);
        assertTrue(resized[1] > 8 && resized[1] < 40);
        assertTrue(text.getPaint().measureText(text.getText().toString()) <= 120);

        UIEditText edit = new UIEditText(m_activity);
        edit.setLayoutParams(new ViewGroup.LayoutParams(120, 60));
        edit.setSingleLine(true);
        // With length restriction on, text too long for the box keeps only a prefix that fits the
        // width less padding.
        edit.setRestrictTextLengthToSize(true);
        layout(edit, 120, 60);
        String longText = "a line far too long for a box this small";
        edit.setText(longText);
        String kept = edit.getText().toString();
        assertTrue(kept.length() < longText.length() && longText.startsWith(kept));
        assertTrue(edit.getPaint().measureText(kept) <= 120 - edit.getPaddingLeft() - edit.getPaddingRight());
    }

    @Test
    public void editTextLeavesKeysBeforeTheInputMethodToTheirDispatch()
    {
        UIEditText edit = new UIEditText(m_activity);
        // The key is not consumed before the input method, and nothing is typed.
        assertFalse(edit.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void imageLoadsItsUrlAndReportsFailures() throws Exception
    {
        StringBuilder log = new StringBuilder();
        UIImage image = new UIImage(m_activity);
        image.callback(new UIImage.Callback()
        {
            @Override public void onImageLoadStarted() { log.append('S'); }
            @Override public void onImageLoadSucceeded() { log.append('+'); }
            @Override public void onImageLoadFailed() { log.append('-'); }
        });
        image.setURL("drawable://" + R.drawable.bubble);
        assertTrue(AppHost.idleUntil(5000, () -> log.toString().equals("S+")));
        assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
        image.setURL("http://127.0.0.1:1/missing.png");
        assertTrue(AppHost.idleUntil(5000, () -> log.toString().equals("S+S-")));
    }

    @Test
    public void imageScalesToCoverAndMasksToACircle()
    {
        UIImage image = new UIImage(m_activity);
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        image.setImageDrawable(new BitmapDrawable(m_activity.getResources(), square));
        // Cover scaling fits the 100 px square to a 200 by 300 view. The height needs scale 3,
        // giving 300 px wide, and the 100 px overflow is split by shifting x by -50. y stays
        // unshifted.
        image.setScaleProcessor(new BottomCropScaleProcessor());
        layout(image, 200, 300);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001);
        assertEquals(-50f, values[Matrix.MTRANS_X], 0.001);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001);

        // The circle mask leaves the corner pixel fully transparent and the centre red.
        image.mask(new CircleBitmapFactory());
        Bitmap drawn = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
        assertEquals(Color.RED, drawn.getPixel(100, 150));
    }

    @Test
    public void imageMadeInCodeMeasuresToItsDrawable()
    {
        // At most 500 px both ways leaves the 200 by 100 drawable at its own size.
        assertArrayEquals(new int[] {200, 100}, measured(200, 100, atMost(500), atMost(500)));
    }

    @Test
    public void wideImageShrinksToANarrowParent()
    {
        // Capping the width at 100 halves the 200 by 100 drawable, and the height follows to 50,
        // keeping the 2:1 ratio.
        assertArrayEquals(new int[] {100, 50}, measured(200, 100, atMost(100), atMost(1000)));
    }

    @Test
    public void tallImageShrinksToAShortParent()
    {
        // With exactly 100 wide and at most 100 high, the 100 by 200 drawable measures 100 by 100.
        assertArrayEquals(new int[] {100, 100}, measured(100, 200, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), atMost(100)));
    }

    @Test
    public void bottomCropStretchesADrawableWithoutSize()
    {
        float[] values = new float[9];
        ImageView view = new ImageView(m_activity)
        {
            @Override public void setImageMatrix(Matrix matrix) { matrix.getValues(values); }
        };
        // A ColorDrawable has no intrinsic size, so the processor sets unit scale with no x shift.
        view.setImageDrawable(new ColorDrawable(Color.RED));
        layout(view, 200, 300);
        new BottomCropScaleProcessor().process(view);
        assertArrayEquals(new float[] {1, 1, 0}, new float[] {values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_X]}, 0.001f);
    }

    @Test
    public void seekBarMarkersSitOnThePaddedTrack()
    {
        UISeekBar bar = new UISeekBar(m_activity);
        bar.setPadding(20, 0, 20, 0);
        bar.setMax(100);
        // Markers at 0 and at max must sit at the ends of the padded track: 20 and 240 - 20 = 220.
        bar.setMarkers(new ArrayList<>(List.of(0, 100)));
        layout(bar, 240, 30);
        List<Float> xs = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(240, 30, Bitmap.Config.ARGB_8888))
        {
            // Only circles drawn with the marker paint are recorded, so any other circles the bar
            // draws are ignored.
            @Override public void drawCircle(float x, float y, float radius, Paint paint) { if (paint == bar.m_markerPaint) xs.add(x); }
        });
        assertEquals(List.of(20f, 220f), xs);
    }
}
