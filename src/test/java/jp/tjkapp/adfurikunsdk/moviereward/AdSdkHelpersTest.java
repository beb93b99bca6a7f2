/*
 * Checks a group of SDK helpers under Robolectric: a preferences wrapper, a file-backed JSON
 * queue, and encoding, hashing and device utilities. The preferences test writes each value type
 * and reads it back, then passes blank names and null contexts to show that the defaults come
 * back. Between stages, the queue test clears the queue's static instance cache by reflection, so
 * each getInstance call rereads the queue file and the restore listener and handler can be
 * watched. Separators and suffixes are fetched from the dc stub by number, so the expected file
 * contents and names are built from the same tokens.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.xshield.dc;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHelpersTest {

    /**
     * Robolectric's application context, whose SharedPreferences and cache directory are reset for
     * each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesStoreEachType() {
        // Each setter takes a file name and a key, and the getters below read the same "ads" file
        // back.
        GlossomAdsPreferencesUtil.setBoolean(context, "ads", "b", true);
        GlossomAdsPreferencesUtil.setFloat(context, "ads", "f", 1.5f);
        GlossomAdsPreferencesUtil.setInt(context, "ads", "i", 7);
        GlossomAdsPreferencesUtil.setLong(context, "ads", "l", 8L);
        GlossomAdsPreferencesUtil.setString(context, "ads", "s", "v");
        assertTrue(GlossomAdsPreferencesUtil.getBoolean(context, "ads", "b", false));
        assertEquals(1.5f, GlossomAdsPreferencesUtil.getFloat(context, "ads", "f", 0f), 0f);
        assertEquals(7, GlossomAdsPreferencesUtil.getInt(context, "ads", "i", 0));
        assertEquals(8L, GlossomAdsPreferencesUtil.getLong(context, "ads", "l", 0L));
        assertEquals("v", GlossomAdsPreferencesUtil.getString(context, "ads", "s", ""));

        // The SharedPreferences overloads skip the file-name lookup; the key "missing" was never
        // written, so its getter returns the default 9.
        SharedPreferences prefs = GlossomAdsPreferencesUtil.getDefaultSharedPreferences(context);
        GlossomAdsPreferencesUtil.setInt(prefs, "i", 3);
        assertEquals(3, GlossomAdsPreferencesUtil.getInt(prefs, "i", 0));
        assertEquals(9, GlossomAdsPreferencesUtil.getInt(prefs, "missing", 9));

        // A name of only spaces yields null instead of a preferences object.
        assertNull(GlossomAdsPreferencesUtil.getSharedPreferences(context, "  "));
        // With a null context the write is dropped without an exception. Each getter below returns
        // its default argument when given a null context, a blank name or null preferences.
        GlossomAdsPreferencesUtil.setString(null, "ads", "s", "lost");
        assertEquals(2.5f, GlossomAdsPreferencesUtil.getFloat(null, "ads", "f", 2.5f), 0f);
        assertEquals("x", GlossomAdsPreferencesUtil.getString((Context) null, "ads", "s", "x"));
        assertTrue(GlossomAdsPreferencesUtil.getBoolean((Context) null, "ads", "b", true));
        assertEquals(4, GlossomAdsPreferencesUtil.getInt(context, " ", "i", 4));
        assertEquals(5L, GlossomAdsPreferencesUtil.getLong((SharedPreferences) null, "l", 5L));
    }

    /**
     * Sets the static instancesByName field to null, so the next getInstance call builds a new
     * queue and loads it from its file instead of returning the cached one.
     */
    private static void resetQueues() throws Exception {
        Field field = GlossomAdsFileBasedQueue.class.getDeclaredField("instancesByName");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void queueMirrorsToFileAndRestores() throws Exception {
        resetQueues();
        // A one-element array lets the lambda count restore callbacks.
        int[] restored = {0};
        GlossomAdsFileBasedQueue.OnQueueRestoreCompleteListener listener = () -> restored[0]++;
        Handler handler = new Handler(Looper.getMainLooper());
        GlossomAdsFileBasedQueue queue = GlossomAdsFileBasedQueue.getInstance("events", context, handler, listener);
        // On this first creation the listener has already run before getInstance returns, without
        // the looper being idled.
        assertEquals(1, restored[0]);
        queue.add(new JSONObject("{\"n\":1}"));
        queue.offer(new JSONObject("{\"n\":2}"));
        queue.offer(new JSONObject("{\"n\":3}"));
        // poll removes the head, n=1, so the file must now hold only n=2 and n=3.
        assertEquals(1, queue.poll().getInt("n"));
        File file = new File(queue.getFilePath());
        assertEquals("events", queue.getFileName());
        // Each record in the file is a JSONObject string followed by this dc token, including the
        // last record.
        String separator = dc.Ǔ͍̑͑(-464580240);
        assertEquals("{\"n\":2}" + separator + "{\"n\":3}" + separator,
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        resetQueues();
        GlossomAdsFileBasedQueue again = GlossomAdsFileBasedQueue.getInstance("events", context, handler, listener);
        // This time the restore is posted to the handler, so the count stays 1 and the queue stays
        // empty until the main looper idles.
        assertEquals(1, restored[0]);
        assertTrue(again.isEmpty());
        // n=4 is added before the restore runs and ends up ahead of the restored n=2 and n=3: one
        // added plus two restored gives size 3.
        again.add(new JSONObject("{\"n\":4}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, restored[0]);
        assertEquals(3, again.size());
        assertEquals("{\"n\":4}" + separator + "{\"n\":2}" + separator + "{\"n\":3}" + separator,
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        resetQueues();
        // The first record lacks its closing brace; restoring skips it and keeps n=6, so the size
        // is 1.
        Files.write(file.toPath(), ("{\"n\":5" + separator + "{\"n\":6}" + separator).getBytes(StandardCharsets.UTF_8));
        GlossomAdsFileBasedQueue cut = GlossomAdsFileBasedQueue.getInstance("events", context, handler, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cut.size());
        assertEquals(6, cut.peek().getInt("n"));

        // clear empties the queue and also deletes its file.
        cut.clear();
        assertFalse(file.exists());
        // A null context gives null instead of a queue.
        assertNull(GlossomAdsFileBasedQueue.getInstance("other", null, handler, listener));
    }

    /**
     * Hashes the UTF-8 bytes of text with the named MessageDigest algorithm and returns lowercase
     * hex, two digits per byte, as the reference for non-ASCII input.
     */
    private static String digest(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void utilsEncodeHashAndDescribeDevice() throws Exception {
        GlossomAdsUtils utils = GlossomAdsUtils.INSTANCE;
        // encode is form URL encoding over UTF-8: the space becomes +, & becomes %26, and あ
        // becomes its three bytes %E3%81%82; decode reverses this.
        assertEquals("a+b%26c%E3%81%82", GlossomAdsUtils.encode("a b&cあ"));
        assertEquals("a b&cあ", GlossomAdsUtils.decode("a+b%26c%E3%81%82"));
        // Input of only spaces encodes to an empty string.
        assertEquals("", GlossomAdsUtils.encode("  "));
        assertEquals("hello", GlossomAdsUtils.decode64(Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP)));
        // Text that is not valid Base64 decodes to an empty string rather than throwing.
        assertEquals("", GlossomAdsUtils.decode64("%%%"));

        // Known digests of "abc" in lowercase hex; the next two lines check non-ASCII text against
        // MessageDigest over its UTF-8 bytes.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", utils.convertToSHA1("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", utils.convertToSHA256("abc"));
        assertEquals(digest("SHA-1", "広告ID"), utils.convertToSHA1("広告ID"));
        assertEquals(digest("SHA-256", "広告ID"), utils.convertToSHA256("広告ID"));

        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        // A one-entry map becomes a JSON object string, while an empty map gives an empty string
        // rather than "{}".
        assertEquals("{\"k\":\"v\"}", GlossomAdsUtils.getJsonString(params));
        assertEquals("", GlossomAdsUtils.getJsonString(new HashMap<>()));

        // The service is asked for by a hidden name; this host answers it with connectivity.
        Context host = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        };
        // Robolectric reports an active network by default, so isConnected is true through the
        // wrapper; a null context gives false.
        assertTrue(GlossomAdsUtils.isConnected(host));
        assertFalse(GlossomAdsUtils.isConnected(null));
        assertTrue(utils.getScreenSize(context).widthPixels > 0);
        // A null context still yields an object whose widthPixels is 0, not null.
        assertEquals(0, utils.getScreenSize(null).widthPixels);
    }

    @Test
    public void eventFileCountCountsQueueFiles() throws Exception {
        resetQueues();
        // initLocal runs with a bare Robolectric activity first, because getEventFileCount below
        // receives only a prefix.
        AdfurikunSdk.initLocal(Robolectric.buildActivity(Activity.class).get());
        // The suffix the count expects, taken from dc by its number.
        String suffix = dc.ˏ̓ɑ̒(-2085655730);
        // getInstance accepts a null handler and listener, and adding one object writes each
        // queue's file.
        GlossomAdsFileBasedQueue.getInstance("event_a", context, null, null).add(new JSONObject());
        GlossomAdsFileBasedQueue.getInstance("event_b", context, null, null).add(new JSONObject());
        assertTrue(new File(context.getCacheDir(), "event_c.txt").createNewFile());
        assertTrue(new File(context.getCacheDir(), "other" + suffix).createNewFile());
        // Four files exist, but only the two queue files have both the "event_" prefix and the dc
        // suffix: event_c.txt lacks the suffix, and the "other" file lacks the prefix.
        assertEquals(2, GlossomAdsUtils.INSTANCE.getEventFileCount("event_"));
    }
}
