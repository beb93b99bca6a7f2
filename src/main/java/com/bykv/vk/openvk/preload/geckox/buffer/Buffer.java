/*
 * A random-access store of bytes, backed by a file, that downloads write into and checks read
 * back. After release() every I/O method throws IOException, except a limited buffer's length(),
 * which reports its limit.
 */
package com.bykv.vk.openvk.preload.geckox.buffer;

import java.io.File;
import java.io.IOException;

public interface Buffer {
  void checkReleased() throws IOException;

  long length() throws IOException;

  void writeByte(int c) throws IOException;

  void write(byte buffer[]) throws IOException;

  int write(byte buffer[], int offset, int count) throws IOException;

  long skip(long n) throws IOException;

  long position() throws IOException;

  void seek(long position) throws IOException;

  int readByte() throws IOException;

  int read(byte buffer[]) throws IOException;

  int read(byte buffer[], int offset, int count) throws IOException;

  void release();

  File getFile();

  /** Closing a buffer releases it. */
  default void close() {
    release();
  }
}
