/*
 * Checks the file-backed buffers and a JSON boolean adapter, each test in a fresh temporary
 * folder. BufferFactory.create gives a FileBuffer for a limit of 0 and a LimitedFileBuffer for a
 * positive limit; the buffer tests trace position and length through writes, seeks and reads,
 * including where counts and positions are clamped, then check that I/O fails once the buffer is
 * released. The adapter test pins which JSON tokens become which Boolean.
 */
package com.bykv.vk.openvk.preload.geckox.buffer.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.openvk.preload.geckox.adapter.BooleanTypeAdapter;
import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.google.gson.JsonSyntaxException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GeckoxTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final byte[] HELLO = "hello".getBytes();

    @Test
    public void fileBufferGrowsAndReadsBack() throws IOException {
        // The a/b directories do not exist yet in the fresh folder, and the writes below still
        // succeed.
        File file = new File(folder.getRoot(), "a/b/full.bin");
        Buffer buffer = BufferFactory.create(file, 0);
        assertTrue(buffer instanceof FileBuffer);
        buffer.write(HELLO);
        buffer.writeByte('!');
        assertEquals(6, buffer.length());
        assertEquals(6, buffer.position());
        // A negative seek clamps to 0 instead of throwing.
        buffer.seek(-3);
        assertEquals(0, buffer.position());
        assertEquals(2, buffer.skip(2));
        byte[] read = new byte[10];
        // Asks for 10 bytes, but from position 2 of the 6 written only 4 remain, so read returns
        // 4.
        assertEquals(4, buffer.read(read, 0, 10));
        assertEquals("llo!", new String(read, 0, 4));
        assertEquals(-1, buffer.readByte());
        // The count is cut to what the array holds past the offset: 5 - 3 = 2 bytes, "lo", which
        // takes length from 6 to 8; an offset at the array's end writes 0.
        assertEquals(2, buffer.write(HELLO, 3, 9));
        assertEquals(0, buffer.write(HELLO, 5, 1));
        assertEquals(8, buffer.length());
        buffer.writeByte(0xFF);
        buffer.seek(8);
        // readByte gives the unsigned value 255, so a 0xFF byte is not taken for the -1 of end of
        // data.
        assertEquals(0xFF, buffer.readByte());
        // A skip of three billion bytes throws instead of returning a shorter count.
        assertThrows(IOException.class, () -> buffer.skip(3_000_000_000L));
        buffer.close();
        assertThrows(IOException.class, () -> buffer.write(HELLO));
        assertThrows(IOException.class, buffer::checkReleased);
    }

    @Test
    public void limitedBufferStopsAtItsLimit() throws IOException {
        File file = new File(folder.getRoot(), "limited.bin");
        Buffer buffer = BufferFactory.create(file, 4);
        assertTrue(buffer instanceof LimitedFileBuffer);
        // The file already has the limit's length before any write.
        assertEquals(4, file.length());
        // Of 5 bytes only 4 fit under the limit, and a further write at the limit returns 0.
        assertEquals(4, buffer.write(HELLO, 0, 5));
        assertEquals(4, buffer.position());
        assertEquals(0, buffer.write(HELLO, 0, 5));
        assertEquals(-1, buffer.readByte());
        buffer.seek(0);
        buffer.writeByte(0xFF);
        buffer.seek(0);
        assertEquals(0xFF, buffer.readByte());
        byte[] read = new byte[5];
        // Reading from position 1 stops at the limit: 3 bytes, "ell", of the 5 asked for.
        assertEquals(3, buffer.read(read));
        assertArrayEquals("ell".getBytes(), java.util.Arrays.copyOf(read, 3));
        // A seek past the limit clamps to it.
        buffer.seek(150);
        assertEquals(4, buffer.position());
        assertEquals(4, buffer.length());
        buffer.release();
        assertThrows(IOException.class, buffer::position);
    }

    @Test
    public void limitedBufferFailureIsUnchecked() throws IOException {
        File blocker = folder.newFile("blocker");
        // The parent is a plain file, so creation fails: with a limit the failure is unchecked,
        // without one it is an IOException.
        assertThrows(RuntimeException.class, () -> BufferFactory.create(new File(blocker, "x.bin"), 4));
        assertThrows(IOException.class, () -> BufferFactory.create(new File(blocker, "y.bin"), 0));
    }

    @Test
    public void booleanTypeAdapterReadsBooleansNumbersAndNull() throws IOException {
        BooleanTypeAdapter adapter = new BooleanTypeAdapter();
        assertEquals(true, adapter.fromJson("true"));
        assertEquals(false, adapter.fromJson("false"));
        // Any nonzero number reads as true and 0 as false; JSON null gives null and a string is
        // rejected.
        assertEquals(true, adapter.fromJson("2"));
        assertEquals(false, adapter.fromJson("0"));
        assertNull(adapter.fromJson("null"));
        assertThrows(JsonSyntaxException.class, () -> adapter.fromJson("\"yes\""));
        assertEquals("true", adapter.toJson(Boolean.TRUE));
        assertEquals("null", adapter.toJson(null));
        assertEquals("false", adapter.toJson(Boolean.FALSE));
    }
}
