/*
 * Drives ExitDialogView under Robolectric for each dialog type and checks what it shows, which
 * intents it starts, which events DialogResources counts and which listeners fire. Each test
 * resets the static AdConfig, MoreConfig and ActivityHolder state in setUp, builds a dialog with
 * show, then finds views by the drawable resource they were created from, by bitmap size or by
 * text. The helpers walk the view tree breadth first through all, so lookups see every descendant
 * of the root they are given. Type 101 is exercised as a button-only dialog, 102 as an ad list,
 * 103 as a banner and 104 as a type that yields no children.
 */
package app.exit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.supers.plugin.ads.dialog.listener.OnExitListener;
import com.supers.plugin.ads.dialog.listener.OnMoreListener;
import com.supers.plugin.ads.dialog.listener.OnNoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogViewTest {

    private Activity activity;
    /**
     * Call counters for the three listeners; JUnit makes a new instance per test, so each test
     * starts them at zero.
     */
    private int exits, cancels, mores;
    private final OnExitListener exitListener = () -> exits++;
    private final OnNoListener cancelListener = () -> cancels++;
    private final OnMoreListener moreListener = () -> mores++;

    @Before
    public void setUp() throws Exception {
        // A fully set up activity, so setContentView and layout work and its cache dir exists for
        // the PNG files.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DialogResources.loadBitmap reads the cache dir of this holder's activity, so it must
        // point at the test activity before any dialog is built.
        ActivityHolder.activity = activity;
        // The config is static and outlives a test, so the more button is switched off and the ad
        // list emptied before each one.
        MoreConfig.setEnabled(false);
        AdConfig.getAds().clear();
        AdConfig banner = AdConfig.get();
        banner.title = "Banner game";
        // A 7 x 5 image, a size no other test image has, so imageOfSize finds the banner and
        // nothing else.
        banner.imagePath = writePng(new File(activity.getCacheDir(), "banner.png"), 7, 5);
        banner.targetUrl = "market://details?id=";
        banner.targetParam = "com.banner.game";
    }

    @Test
    public void textDialogExitsCancelsAndShowsMoreOnlyWhenEnabled() {
        ExitDialogView view = show(101, exitListener);
        // With MoreConfig off the more drawable must be absent, while cancel and the close area
        // must each reach the cancel listener.
        assertTrue(find(view, "supers_btns_more").isEmpty());
        one(view, "supers_btns_cancel").performClick();
        closeArea(view).performClick();
        assertEquals(2, cancels);

        one(view, "supers_btns_yes").performClick();
        // Yes both finishes the activity and calls the exit listener in this dialog type.
        assertTrue(activity.isFinishing());
        assertEquals(1, exits);

        MoreConfig.setEnabled(true);
        // Only dialogs built after setEnabled(true) are checked for the more button, so a fresh
        // one is shown.
        one(show(101, exitListener), "supers_btns_more").performClick();
        assertEquals(1, mores);
    }

    @Test
    public void listDialogShowsTwoDifferentAdsOrOneRow() throws Exception {
        for (int i = 0; i < 3; i++) {
            addAd("Game " + i, "market://details?id=game" + i, "http://cdn/a/icon" + i + ".png");
        }
        ExitDialogView view = show(102, exitListener);
        List<View> rows = find(view, "supers_dialog_itembg");
        // Three ads must still give exactly two rows, with different titles.
        assertEquals(2, rows.size());
        assertEquals(2, find(view, "supers_more_icon").size());
        assertNotEquals(titleOf(rows.get(0)), titleOf(rows.get(1)));
        for (View row : rows) {
            one(row, "supers_btns_free").performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=game" + titleOf(row).substring(5), intent.getDataString());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        assertEquals(1, count("op_exit0"));
        // Only the first row's free button counts its click.
        assertEquals(1, count("op_exit0_click"));

        AdConfig.getAds().clear();
        addAd("Solo", "market://details?id=solo", "http://cdn/b/solo.png");
        // Seeds the icon cache with a 3 x 4 file named "img-" plus the hash of the URL's last
        // segment, so the assertion below expects that file decoded and shown.
        writePng(new File(activity.getCacheDir(), "img-" + "solo.png".hashCode()), 3, 4);
        view = show(102, exitListener);
        assertEquals(1, find(view, "supers_dialog_itembg").size());
        // A single ad gives one row and no more icons.
        assertTrue(find(view, "supers_more_icon").isEmpty());
        assertNotNull(imageOfSize(view, 3, 4));
    }

    @Test
    public void bannerDialogOpensTheAdAndReachesTheListeners() {
        MoreConfig.setEnabled(true);
        ExitDialogView view = show(103, exitListener);
        assertEquals(1, find(view, "supers_title_exit").size());
        // Clicking the banner image opens targetUrl + targetParam and counts both the show and the
        // click events.
        imageOfSize(view, 7, 5).performClick();
        assertEquals("market://details?id=com.banner.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, count("op_exit1"));
        assertEquals(1, count("op_exit1_click"));

        one(view, "supers_btns_yes").performClick();
        one(view, "supers_btns_cancel").performClick();
        one(view, "supers_btns_more").performClick();
        assertEquals(1, exits);
        assertEquals(1, cancels);
        assertEquals(1, mores);
        // Unlike the button-only dialog, yes here reaches the listener but leaves the activity
        // running.
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land-hdpi")
    public void wideDialogFitsATabletAndOpensTheAd() {
        ExitDialogView view = show(103, exitListener);
        // On a wide tablet the title drawable gives way to a stars drawable and the banner title
        // shown as text.
        assertTrue(find(view, "supers_title_exit").isEmpty());
        assertEquals(1, find(view, "supers_dialog_stars").size());
        assertTrue(hasText(view, "Banner game"));
        View frame = imageOfSize(view, 7, 5);
        View column = (View) one(view, "supers_dialog_stars").getParent();
        // Climbs from the stars' parent until it is a sibling of the image frame's parent, so
        // column is the whole text column beside the image.
        while (column.getParent() != frame.getParent().getParent()) {
            column = (View) column.getParent();
        }
        int[] location = new int[2];
        column.getLocationOnScreen(location);
        assertTrue(column.getWidth() > 0);
        // At hdpi a 1024 dp width is 1536 px; the tablet row of about 1.31 x 900 px (600 dp) is
        // about 1179 px, so the column's right edge must fall inside 1536.
        assertTrue(location[0] + column.getWidth()
                <= activity.getResources().getDisplayMetrics().widthPixels);

        one(view, "supers_btns_get").performClick();
        assertEquals("market://details?id=com.banner.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, count("op_exit1_click"));
        one(view, "supers_btns_yes").performClick();
        one(view, "supers_btns_cancel").performClick();
        assertEquals(1, exits);
        assertEquals(1, cancels);

        // Held upright, the same tablet must still show its exit buttons on screen.
        RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h1024dp-port-hdpi");
        // A new activity picks up the portrait qualifiers; AdSize.useTabletLayout rechecks the
        // orientation at each call, so this dialog is expected to use the other layout.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = show(103, exitListener);
        View cancel = one(view, "supers_btns_cancel");
        cancel.getLocationOnScreen(location);
        // Portrait width is 600 dp, 900 px, and the cancel button's right edge must stay within
        // it.
        assertTrue(location[0] + cancel.getWidth()
                <= activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void nullListenersUnknownTypesMissingFilesAndTwoAds() throws Exception {
        MoreConfig.setEnabled(true);
        // Null exit also nulls cancel and more in show, so these clicks must not throw and yes
        // must still finish the activity.
        ExitDialogView view = show(101, null);
        one(view, "supers_btns_more").performClick();
        one(view, "supers_btns_cancel").performClick();
        closeArea(view).performClick();
        one(view, "supers_btns_yes").performClick();
        assertTrue(activity.isFinishing());

        assertEquals(0, show(104, exitListener).getChildCount());

        // Points the banner at a file that does not exist; the dialog must still build and its yes
        // must still reach the listener.
        AdConfig.get().imagePath = new File(activity.getCacheDir(), "missing.png").getPath();
        view = show(103, exitListener);
        one(view, "supers_btns_yes").performClick();
        assertEquals(1, exits);

        // A null image URL and a bare file name with no path both still give two titled rows with
        // two more icons.
        addAd("Game 0", "market://details?id=game0", null);
        addAd("Game 1", "market://details?id=game1", "icon1.png");
        view = show(102, exitListener);
        assertTrue(hasText(view, "Game 0"));
        assertTrue(hasText(view, "Game 1"));
        assertEquals(2, find(view, "supers_more_icon").size());
    }

    private ExitDialogView show(int type, OnExitListener exit) {
        ExitDialogView view = new ExitDialogView(activity, type, exit,
                exit == null ? null : cancelListener, exit == null ? null : moreListener);
        activity.setContentView(view);
        // Runs any work posted to the main looper, so layout and delayed view setup finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void addAd(String title, String link, String imageUrl) {
        AdItem item = new AdItem();
        item.title = title;
        item.description = "About " + title;
        item.link = link;
        item.imageUrl = imageUrl;
        AdConfig.getAds().add(item);
    }

    private static String writePng(File file, int width, int height) throws Exception {
        // The tests run on the JVM, so ImageIO writes a real blank PNG that BitmapFactory can
        // decode.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private int count(String eventId) {
        // The same SharedPreferences file and key that DialogResources.logEvent increments.
        return activity.getSharedPreferences("events", Activity.MODE_PRIVATE).getInt(eventId, 0);
    }

    /** The views under root that show drawable name, as image or background. */
    private List<View> find(View root, String name) {
        int id = DialogResources.getResourceId(activity, name);
        // Fails with the drawable's name when the resource does not exist, so a typo cannot pass
        // as "not found".
        assertNotEquals(name, 0, id);
        List<View> found = new ArrayList<View>();
        for (View view : all(root)) {
            for (Drawable drawable : drawables(view)) {
                // Matches the resource id the shadow recorded when the drawable was loaded,
                // checked on both image and background.
                if (drawable != null && shadowOf(drawable).getCreatedFromResId() == id) {
                    found.add(view);
                    break;
                }
            }
        }
        return found;
    }

    private View one(View root, String name) {
        List<View> found = find(root, name);
        // Exactly one match is required, so duplicates fail as surely as absence.
        assertEquals(name, 1, found.size());
        return found.get(0);
    }

    /** What view shows: its image, where it is an ImageView, and its background. */
    private static Drawable[] drawables(View view) {
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        return new Drawable[] {image, view.getBackground()};
    }

    /** The ImageView that shows a decoded file of that size, as image or background. */
    private static View imageOfSize(View root, int width, int height) {
        for (View view : all(root)) {
            for (Drawable drawable : drawables(view)) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
                        return view;
                    }
                }
            }
        }
        throw new AssertionError("no image of " + width + "x" + height);
    }

    /** The transparent close area: the one plain Button. */
    private static View closeArea(View root) {
        for (View view : all(root)) {
            // Exact class comparison, so views whose class is a Button subclass are passed over.
            if (view.getClass() == Button.class) {
                return view;
            }
        }
        throw new AssertionError("no close area");
    }

    private static String titleOf(View row) {
        for (View view : all(row)) {
            // Button extends TextView, so buttons are skipped; the first remaining TextView in
            // breadth-first order is taken as the row's title.
            if (view instanceof TextView && !(view instanceof Button)) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    private static boolean hasText(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<View>();
        views.add(root);
        // The list grows while it is read, so the index loop visits children appended after the
        // loop began, giving breadth-first order.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }
}
