/*
 * Wraps a RandomAccessFile opened in read-write mode as a Buffer with no size cap, so writes past
 * the end make the file longer. Reads, writes and skips lock on the instance, while the released
 * check runs outside that lock. After release() every I/O method except length() throws
 * IOException. The file's length is whatever the underlying file holds.
 */
package com.bykv.vk.openvk.preload.geckox.buffer.file;

import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.utils.CloseableUtils;
import com.xshield.dc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

final class FileBuffer implements Buffer {
  FileBuffer(File file) throws IOException {
    this.file = file;
    // The parent directories are created before opening, so a fresh path works; a File with no
    // parent makes getParentFile() return null and this line throws.
    file.getParentFile().mkdirs();
    try {
      randomAccessFile = new RandomAccessFile(file, "rw");
    } catch (Exception e) {
      CloseableUtils.close(randomAccessFile);
      throw new IOException(dc.Ǔ͍̑͑(-462577632) + file.getAbsolutePath() + dc.ʏǯǏ(1423739500) + e.getMessage(), e);
    }
  }

  @Override
  public final void checkReleased() throws IOException {
    if (released.get()) {
      throw new IOException(dc.Ǔ_̑ɒ(-1327094451));
    }
  }

  @Override
  public final long length() throws IOException {
    return randomAccessFile.length();
  }

  @Override
  public final void writeByte(int c) throws IOException {
    write(new byte[]{(byte) c});
  }

  @Override
  public final void write(byte buffer[]) throws IOException {
    write(buffer, 0, buffer.length);
  }

  @Override
  public final synchronized long skip(long n) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    // The cast check rejects counts outside the int range. For example, 3,000,000,000 would not
    // survive the round trip to int and back, so it throws instead of skipping a wrong amount.
    if ((int)n != n) {
      throw new IOException("too large:" + n);
    }
    return randomAccessFile.skipBytes((int)n);
  }

  @Override
  public final int write(byte buffer[], int offset, int count) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    // Bad arguments write nothing and return 0 rather than throwing.
    if (buffer == null || buffer.length == 0 || count <= 0 || offset < 0 || offset >= buffer.length) {
      return 0;
    }
    // Clamps count to the bytes left in the array. With length 10, offset 8 and count 5, only 2
    // bytes are written.
    if (offset + count > buffer.length) {
      count = buffer.length - offset;
    }
    synchronized (this) {
      randomAccessFile.write(buffer, offset, count);
    }
    return count;
  }

  @Override
  public final long position() throws IOException {
    if (released.get()) {
      throw new IOException(dc.Ǔ_̑ɒ(-1327094451));
    }
    return randomAccessFile.getFilePointer();
  }

  @Override
  public final void seek(long position) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    // A negative position is clamped to the start of the file instead of letting seek throw.
    if (position < 0) {
      position = 0;
    }
    randomAccessFile.seek(position);
  }

  @Override
  public final int readByte() throws IOException {
    byte[] bytes = new byte[1];
    // At end of file read returns -1, which fails the > 0 test, so -1 is returned.
    if (read(bytes) > 0) {
      return bytes[0] & 0xFF;
    }
    return -1;
  }

  @Override
  public final int read(byte buffer[]) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public final int read(byte buffer[], int offset, int count) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    // An empty array always has offset >= length, so it returns 0 here.
    if (buffer == null || count <= 0 || offset < 0 || offset >= buffer.length) {
      return 0;
    }
    if (offset + count > buffer.length) {
      count = buffer.length - offset;
    }
    synchronized (this) {
      return randomAccessFile.read(buffer, offset, count);
    }
  }

  @Override
  public final void release() {
    // getAndSet makes release idempotent: only the first caller closes the file.
    if (released.getAndSet(true)) {
      return;
    }
    CloseableUtils.close(randomAccessFile);
  }

  @Override
  public final File getFile() {
    return file;
  }

  private AtomicBoolean released = new AtomicBoolean(false);
  private RandomAccessFile randomAccessFile;
  private File file;
}
