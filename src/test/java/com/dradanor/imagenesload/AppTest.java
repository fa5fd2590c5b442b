/*
 * Robolectric tests that launch the two list screens, MainActivity and dos, and check their rows,
 * picture loading, sharing, up arrow and teardown. Each test gets a fresh temporary folder and a
 * PictureSite serving it, so a row's download succeeds only when picture() has written a file
 * named after that URL's last path segment, and any other URL answers 404. Because LazyAdapter
 * hands finished pictures to the UI thread, tests must idle the main looper (awaitPicture) before
 * they read a row's image. The site is created in startSite, which runs before each test's launch,
 * so it is already serving when the first downloads start.
 */
package com.dradanor.imagenesload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import picturesite.PictureSite;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // The first row's picture of each screen, as the picture-site stand-in serves it.
    private static final String MAIN_FIRST = "graciosa (48).jpg";
    private static final String DOS_FIRST = "11392951_649463901855309_3603747698930414916_n.jpg";
    // Both screens hold their own copy of the sharing, up-arrow and teardown code.
    private static final List<Class<? extends ActionBarActivity>> SCREENS = Arrays.asList(MainActivity.class, dos.class);

    /**
     * A new empty folder for every test, removed afterwards, so pictures written by one test are
     * never served in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PictureSite site;

    @Before
    public void startSite() throws IOException {
        // The constructor sets the JVM's HTTP proxy properties, so every row download in this test
        // goes to this server.
        site = new PictureSite(folder.getRoot());
    }

    @After
    public void stopSite() {
        // Stopping the server and clearing the proxy properties keeps one test's server from
        // answering the next test's requests.
        site.stop();
    }

    private void picture(String name, int width, int height) throws IOException {
        // The image is all black; tests only check its size. The name must match the last segment
        // of a row URL's decoded path to be served.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", folder.newFile(name));
    }

    // Starts a screen from its launcher entry in the manifest, as the launcher does.
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Looks the screen up among the manifest's launcher activities and fails if it is not
        // declared as one.
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                // setup() takes the screen through create, start and resume, so the list and its
                // adapter exist when this returns.
                return Robolectric.buildActivity(screen, launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup();
            }
        }
        throw new AssertionError(screen + " has no launcher entry");
    }

    private static ListView list(Activity activity) {
        // dos keeps its list under listView2, and every other screen under listView1.
        return (ListView) activity.findViewById(activity instanceof dos ? R.id.listView2 : R.id.listView1);
    }

    private static ImageView image(Activity activity, int row) {
        // getChildAt counts visible rows, which match adapter positions only while the list is
        // unscrolled, as it is after launch.
        return (ImageView) list(activity).getChildAt(row).findViewById(R.id.image);
    }

    private static void pressCompartir(Activity activity) {
        ((ViewGroup) list(activity).getChildAt(0)).getChildAt(1).performClick();
    }

    // Runs the UI thread until the row's picture has arrived, for up to ten seconds.
    private static Bitmap awaitPicture(ImageView image) throws InterruptedException {
        // 200 rounds of 50 ms give ten seconds; each idle runs the UI-thread posts that set
        // downloaded bitmaps.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no picture after the wait, getDrawable() is still null and this line throws,
        // failing the test.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void mainScreenListsEveryUrlInOrderUnderTheUpArrow() {
        MainActivity activity = launch(MainActivity.class).get();
        ListAdapter adapter = list(activity).getAdapter();
        assertEquals(52, adapter.getCount());
        for (int i = 0; i < 52; i++) {
            assertEquals(activity.imageUrls[i], adapter.getItem(i));
        }
        // Positions 21 and 23 hold the same URL, so duplicate rows are kept rather than merged.
        assertEquals(adapter.getItem(21), adapter.getItem(23));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void secondScreenListsItsUrls() {
        dos activity = launch(dos.class).get();
        ListAdapter adapter = list(activity).getAdapter();
        assertEquals(21, adapter.getCount());
        assertEquals("https://pbs.twimg.com/media/B8ULcy4CMAA2tSa.jpg", adapter.getItem(2));
    }

    @Test
    public void rowShowsItsDownloadedPictureAndKeepsPlaceholderForMissingOne() throws Exception {
        // Only row 1's picture is written; row 0's request gets a 404, its download returns null,
        // and the row keeps its empty placeholder.
        picture("graciosa (60).jpg", 30, 20);
        MainActivity activity = launch(MainActivity.class).get();
        Bitmap shown = awaitPicture(image(activity, 1));
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        // The wait and idle give row 0's failing download time to finish, so the null below is not
        // just a download still in progress.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(image(activity, 0).getDrawable());
    }

    @Test
    public void compartirSharesTheShownPictureAsPng() throws Exception {
        // Both screens' first pictures are 40 by 30, so one pair of size checks serves both passes
        // of the loop.
        picture(MAIN_FIRST, 40, 30);
        picture(DOS_FIRST, 40, 30);
        for (Class<? extends ActionBarActivity> screen : SCREENS) {
            Activity activity = launch(screen).get();
            // The share is pressed only after row 0 shows a picture, so there is a bitmap to
            // write.
            awaitPicture(image(activity, 0));
            pressCompartir(activity);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
            byte[] png = Files.readAllBytes(file.toPath());
            // The first four bytes of every PNG file are 0x89 followed by "PNG".
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
            BufferedImage written = ImageIO.read(file);
            // Matching 40 by 30 shows the shared file holds the downloaded bitmap at its original
            // size.
            assertEquals(40, written.getWidth());
            assertEquals(30, written.getHeight());
        }
    }

    @Test
    public void compartirBeforeAnyPictureStartsNothing() {
        // No pictures are written here, so row 0 has no bitmap when the share is pressed.
        for (Class<? extends ActionBarActivity> screen : SCREENS) {
            Activity activity = launch(screen).get();
            pressCompartir(activity);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void upArrowFinishesTheScreen() {
        for (Class<? extends ActionBarActivity> screen : SCREENS) {
            Activity activity = launch(screen).get();
            // An unhandled item such as edit returns false and leaves the screen running.
            assertFalse(shadowOf(activity).clickMenuItem(android.R.id.edit));
            assertFalse(activity.isFinishing());
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void leavingTheScreenDetachesTheAdapter() {
        for (Class<? extends ActionBarActivity> screen : SCREENS) {
            ActivityController<? extends ActionBarActivity> controller = launch(screen);
            ListView list = list(controller.get());
            // destroy() runs the screen's teardown, which must leave the list with no adapter.
            controller.destroy();
            assertNull(list.getAdapter());
        }
    }
}
