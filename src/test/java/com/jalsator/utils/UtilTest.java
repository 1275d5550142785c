/*
 * Tests the static helpers in com.jalsator.utils against real files in a JUnit temporary folder
 * and against Robolectric's application, views and connectivity shadow. zip() builds archives in
 * memory and writes each file entry's own name as its content, so every unpacked file can be
 * checked against its path. The other tests feed fixed inputs to the string, number, time,
 * reflection, view and network helpers and compare exact results, including what each returns for
 * empty, missing or malformed input.
 */
package com.jalsator.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenritec.anything.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** L8: unzip, raw and asset text, strings, numbers, times, views, delegates, network, delete. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
    /**
     * A fresh folder for each test, removed by JUnit afterwards. The unzip test relies on its root
     * starting empty.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * A name ending in a slash becomes a directory entry with no data. Every other name is written
     * as its own UTF-8 bytes.
     */
    private static byte[] zip(String... names) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes))
        {
            for (String name : names)
            {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/"))
                    out.write(name.getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void zipUnpacksItsEntriesInsideTheTargetOnly() throws Exception
    {
        File out = new File(m_tmp.getRoot(), "out");
        // The last three entries climb out of the target with "..". The root listing afterwards
        // holds only "out", so none of them was written outside it. That includes "out2", whose
        // name starts with the target's name.
        ZipUtil.unzipToExternal(out.getPath(), new ByteArrayInputStream(
                zip("index.html", "img/a.png", "empty/", "../evil.txt", "../out2/b.txt", "img/../../evil2.txt")));
        assertEquals("index.html", read(new File(out, "index.html")));
        assertEquals("img/a.png", read(new File(out, "img/a.png")));
        assertTrue(new File(out, "empty").isDirectory());
        assertEquals(Arrays.asList("out"), Arrays.asList(m_tmp.getRoot().list()));

        File broken = new File(m_tmp.getRoot(), "broken");
        // Bytes that are not a zip must not throw. The test expects the target folder to exist and
        // stay empty.
        ZipUtil.unzip(broken, new ByteArrayInputStream("not a zip".getBytes()));
        assertEquals(0, broken.list().length);
    }

    @Test
    public void rawAndAssetTextAndFileDelete() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RawUtil.getText(app, R.raw.content_interface).contains("function"));
        // Resource id 0 and a missing asset both give an empty string.
        assertEquals("", RawUtil.getText(app, 0));
        assertFalse(AssetUtil.getFileAsString(app, "fonts/title.ttf").isEmpty());
        assertEquals("", AssetUtil.getFileAsString(app, "missing.txt"));

        File tree = m_tmp.newFolder("tree", "sub", "deeper");
        Files.write(new File(tree, "f.txt").toPath(), new byte[] {1});
        File root = new File(m_tmp.getRoot(), "tree");
        assertTrue(FileUtil.recursiveDelete(root.getPath()));
        assertFalse(root.exists());
        // Deleting a path that no longer exists still returns true.
        assertTrue(FileUtil.recursiveDelete(root.getPath()));
    }

    @Test
    public void stringsNumbersAndTimes()
    {
        assertEquals("Hello Big World", StringUtil.capitalizeFirstLetterOfWords("hello big world"));
        // The limit of 8 counts the dots: five characters plus "...". Text already within the
        // limit comes back unchanged.
        assertEquals("hello...", StringUtil.ellipsize("hello world", 8));
        assertEquals("short", StringUtil.ellipsize("short", 8));
        assertEquals("a-b", StringUtil.join(new String[] {"a", "b"}, "-"));
        // The empty piece between the inner commas is kept, and the trailing empty pieces are
        // dropped.
        assertEquals(Arrays.asList("a", "", "b"), StringUtil.split("a,,b,,", ","));
        assertEquals("a;b", StringUtil.join(StringUtil.split("a b", " "), ";"));

        assertEquals("999", NumberFormatUtil.abbreviate(999));
        // Above 999 the value keeps one decimal with a suffix, and the test expects 1500 as
        // "+1.5k" but 2000000 as "2m".
        assertEquals("+1.5k", NumberFormatUtil.abbreviate(1500));
        assertEquals("2m", NumberFormatUtil.abbreviate(2000000));
        assertEquals("1,234,567", NumberFormatUtil.addCommas(1234567));
        // A negative number formats as "0".
        assertEquals("0", NumberFormatUtil.addCommas(-5));
        assertEquals("007", NumberFormatUtil.prefixWithZeros(7, 3));

        // Each input pairs with the seconds below. Suffixes s, m and h scale the number. Colon
        // forms read as m:ss or h:mm:ss, so 1:02:03 is 3600 + 120 + 3 = 3723. A bare number counts
        // as seconds, and empty or unreadable text gives 0.
        String[] inputs = {"32s", "5m", "2h", "01:30", "1:02:03", "720", "", "soon", "1:xx"};
        int[] seconds = {32, 300, 7200, 90, 3723, 720, 0, 0, 0};
        for (int i = 0; i < inputs.length; i++)
            assertEquals(inputs[i], seconds[i], TimeUtil.convertStringToSeconds(inputs[i]));
    }

    /**
     * Delegate looks this method up by name and exact parameter types.
     */
    public static class Greeter
    {
        public String greet(String name, Integer times)
        {
            return name + times;
        }
    }

    @Test
    public void delegateViewsAndNetwork()
    {
        Delegate<String> greet = new Delegate<>(new Greeter(), "greet", String.class, Integer.class);
        assertEquals("hi2", greet.invoke("hi", 2));
        // A wrong argument count, or a Long where Integer was declared, throws
        // IllegalArgumentException. So does naming a method the target lacks.
        assertThrows(IllegalArgumentException.class, () -> greet.invoke("hi"));
        assertThrows(IllegalArgumentException.class, () -> greet.invoke("hi", 2L));
        assertThrows(IllegalArgumentException.class, () -> new Delegate<String>(new Greeter(), "wave"));

        Application app = RuntimeEnvironment.getApplication();
        assertNotEquals(ViewUtil.generateViewId(), ViewUtil.generateViewId());
        FrameLayout root = new FrameLayout(app);
        LinearLayout column = new LinearLayout(app);
        TextureView texture = new TextureView(app);
        root.addView(new LinearLayout(app));
        root.addView(column);
        column.addView(texture);
        // The search reaches into nested groups, since the TextureView sits inside root's second
        // child. It returns null when nothing matches.
        assertSame(texture, ViewUtil.getChildOfClassType(root, TextureView.class));
        assertNull(ViewUtil.getChildOfClassType(column, FrameLayout.class));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With an active network, the result follows its connected flag. With no active network at
        // all, it is false.
        for (boolean connected : new boolean[] {true, false})
        {
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, connected));
            assertEquals(connected, AppUtil.hasInternetConnection(app));
        }
        network.setActiveNetworkInfo(null);
        assertFalse(AppUtil.hasInternetConnection(app));
    }
}
