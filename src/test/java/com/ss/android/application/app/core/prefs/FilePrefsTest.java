/*
 * Checks FilePrefs, a SharedPreferences kept in a given file. Values of every type survive a
 * reopen. remove and clear touch only their own keys, and listeners hear each changed key. reload
 * restores a leftover .bak backup or treats an unreadable file as empty. Each test works in a
 * fresh temporary folder.
 */
package com.ss.android.application.app.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilePrefsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void committedValuesOfEveryTypeSurviveAReopenOfTheFile() throws Exception {
        // The sub folder does not exist yet, so commit has to create the parent directory.
        File file = new File(tmp.getRoot(), "sub/prefs.xml");
        FilePrefs prefs = new FilePrefs(file, Context.MODE_PRIVATE);
        // The string holds XML special characters and the long exceeds the int range, so escaping
        // and 64-bit values are both tested.
        prefs.edit()
                .putString("s", "a<b & \"c\"")
                .putInt("i", -7)
                .putLong("l", 1L << 40)
                .putFloat("f", 1.5f)
                .putBoolean("b", true)
                .putStringSet("set", new HashSet<>(Arrays.asList("x", "y")))
                .commit();

        assertTrue(file.exists());
        // A finished commit leaves no backup file behind.
        assertFalse(new File(file.getPath() + ".bak").exists());

        FilePrefs reopened = new FilePrefs(file, Context.MODE_PRIVATE);
        assertEquals("a<b & \"c\"", reopened.getString("s", null));
        assertEquals(-7, reopened.getInt("i", 0));
        assertEquals(1L << 40, reopened.getLong("l", 0));
        assertEquals(1.5f, reopened.getFloat("f", 0), 0f);
        assertTrue(reopened.getBoolean("b", false));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), reopened.getStringSet("set", null));
        // Six keys, one per put, the string set counting as one.
        assertEquals(6, reopened.getAll().size());
        // A value of another type falls back to the default.
        assertEquals(3, reopened.getInt("s", 3));
    }

    @Test
    public void removeAndClearChangeOnlyWhatTheyNameAndListenersHearChangedKeys() {
        File file = new File(tmp.getRoot(), "p.xml");
        FilePrefs prefs = new FilePrefs(file, Context.MODE_PRIVATE);
        prefs.edit().putString("a", "1").putString("b", "2").commit();

        final List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener l = (p, key) -> heard.add(key);
        prefs.registerOnSharedPreferenceChangeListener(l);

        // Removing a missing key is no change and is not reported.
        prefs.edit().remove("a").remove("missing").commit();
        // Only a is heard: missing was never present.
        assertEquals(Arrays.asList("a"), heard);
        assertFalse(prefs.contains("a"));
        assertEquals("2", prefs.getString("b", null));

        // clear runs before the puts of the same edit.
        heard.clear();
        // clear is listed after the put but still runs first, so c survives and only c is
        // reported; the cleared b is not.
        prefs.edit().putString("c", "3").clear().commit();
        assertEquals(Arrays.asList("c"), heard);
        assertFalse(prefs.contains("b"));
        // A new instance reads the file, so the commit reached disk.
        assertEquals("3", new FilePrefs(file, Context.MODE_PRIVATE).getString("c", null));

        prefs.unregisterOnSharedPreferenceChangeListener(l);
        heard.clear();
        // apply may write later, but with the listener gone nothing should be heard at all.
        prefs.edit().putString("d", "4").apply();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void reloadRestoresTheBackupOfAnInterruptedWriteAndTreatsBrokenFilesAsEmpty() throws Exception {
        File file = new File(tmp.getRoot(), "r.xml");
        FilePrefs prefs = new FilePrefs(file, Context.MODE_PRIVATE);
        prefs.edit().putString("k", "good").commit();

        // Simulate a write cut off midway: the old file sits in .bak, the new one is garbage.
        File bak = new File(file.getPath() + ".bak");
        // renameTo returns false on failure, hence the assertion, so the setup itself is checked.
        assertTrue(file.renameTo(bak));
        write(file, "<map><string name=\"k\">half");

        prefs.reload();
        assertEquals("good", prefs.getString("k", null));
        // The restore uses up the backup, so none remains.
        assertFalse(bak.exists());

        // With no backup left, an unparseable file yields an empty map instead of an error.
        write(file, "not xml at all");
        prefs.reload();
        assertTrue(prefs.getAll().isEmpty());
    }

    private static void write(File f, String s) throws Exception {
        // try-with-resources closes the stream; the file is overwritten from the start.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
