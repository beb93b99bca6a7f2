/*
 * Exposes a file of fixed length as a Buffer. The file is preallocated to the limit, and reads and
 * writes are clamped so they never cross it. The position field mirrors the RandomAccessFile
 * pointer and is updated by seek, skip, read and write. A full buffer makes write return 0 and
 * read return -1. After release() every I/O method except length() throws IOException.
 */
package com.bykv.vk.openvk.preload.geckox.buffer.file;

import com.bykv.vk.openvk.preload.geckox.buffer.Buffer;
import com.bykv.vk.openvk.preload.geckox.utils.CloseableUtils;
import com.xshield.dc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

// The file is sized to the limit up front; the position is tracked here and never passes the limit.
final class LimitedFileBuffer implements Buffer {
  LimitedFileBuffer(long limit, File file) throws IOException {
    this.limit = limit;
    this.file = file;
    file.getParentFile().mkdirs();
    try {
      randomAccessFile = new RandomAccessFile(file, "rw");
      // setLength sizes the file to exactly limit bytes, growing or truncating it. If this fails,
      // the partly opened file is closed before rethrowing.
      randomAccessFile.setLength(limit);
    } catch (Exception e) {
      CloseableUtils.close(randomAccessFile);
      throw new IOException(dc.Ɏȏ̑̌(-1716568654) + file.getAbsolutePath() + dc.ʏǯǏ(1423739500) + e.getMessage(), e);
    }
  }

  @Override
  public final void checkReleased() throws IOException {
    if (released.get()) {
      throw new IOException(dc.Ǔ_̑ɒ(-1327094451));
    }
  }

  @Override
  public final long length() {
    // Reports the configured limit, not the file's on-disk length.
    return limit;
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
    if ((int)n != n) {
      throw new IOException("too large:" + n);
    }
    long skipped = randomAccessFile.skipBytes((int)n);
    // skipBytes moves only the file pointer, so position is re-read from it to keep both in step.
    position = randomAccessFile.getFilePointer();
    return skipped;
  }

  @Override
  public final int write(byte buffer[], int offset, int count) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    if (buffer == null || buffer.length == 0 || count <= 0 || offset < 0 || offset >= buffer.length) {
      return 0;
    }
    if (offset + count > buffer.length) {
      count = buffer.length - offset;
    }
    synchronized (this) {
      // Once the limit is reached, writes are dropped and report 0 bytes.
      if (position == limit) {
        return 0;
      }
      // Trims the write to the space left. With limit 100, position 95 and count 10, count becomes
      // 5. The result fits an int because it is below count.
      if (position + count > limit) {
        count = (int) (limit - position);
      }
      randomAccessFile.write(buffer, offset, count);
      // Advances the tracked position by the bytes written, so the next call sees the reduced
      // space.
      position += count;
    }
    return count;
  }

  @Override
  public final long position() throws IOException {
    if (released.get()) {
      throw new IOException(dc.Ǔ_̑ɒ(-1327094451));
    }
    return position;
  }

  @Override
  public final void seek(long position) throws IOException {
    if (released.get()) {
      throw new IOException("released!");
    }
    // Clamps the target into 0..limit. For example, seeking to 150 with limit 100 lands on 100.
    if (position < 0) {
      position = 0;
    } else if (position > limit) {
      position = limit;
    }
    // Both the tracked position and the file pointer must move together, because later reads and
    // writes use the field for bounds and the file for data.
    this.position = position;
    randomAccessFile.seek(position);
  }

  @Override
  public final int readByte() throws IOException {
    byte[] bytes = new byte[1];
    if (read(bytes) <= 0) {
      return -1;
    }
    return bytes[0] & 0xFF;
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
    if (buffer == null || count <= 0 || offset < 0 || offset >= buffer.length) {
      return 0;
    }
    if (offset + count > buffer.length) {
      count = buffer.length - offset;
    }
    synchronized (this) {
      // At the limit, reads report end of data with -1, even though the preallocated file could
      // hold more bytes beyond it.
      if (position == limit) {
        return -1;
      }
      // Caps the read so it stops at the limit, using the same arithmetic as write.
      if (position + count > limit) {
        count = (int) (limit - position);
      }
      int bytesRead = randomAccessFile.read(buffer, offset, count);
      // If the file ends early, -1 passes through and position is left unchanged.
      if (bytesRead == -1) {
        return -1;
      }
      position += bytesRead;
      return bytesRead;
    }
  }

  @Override
  public final void release() {
    // Only the first release closes the file; later calls return at once.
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
  private long position;
  private RandomAccessFile randomAccessFile;
  private long limit;
  private File file;
}
