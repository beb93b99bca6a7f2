/*
 * Converts Boolean values to and from a JSON-like stream through the r adapter base class. When
 * writing, a null Boolean takes a separate writer call from a non-null one. When reading, it
 * switches on the next token's kind to pick how the value is taken.
 */
package com.bykv.vk.openvk.preload.geckox.adapter;

import com.bykv.vk.openvk.preload.a.d.a;
import com.bykv.vk.openvk.preload.a.d.b;
import com.bykv.vk.openvk.preload.a.d.c;
import com.bykv.vk.openvk.preload.a.m;
import com.bykv.vk.openvk.preload.a.r;
import com.xshield.dc;

import java.io.IOException;

// Reads booleans that may also come as numbers (non-zero is true).
public final class BooleanTypeAdapter extends r {
  @Override
  public final void a(c jsonWriter, Object data) throws IOException {
    Boolean value = (Boolean) data;
    if (value == null) {
      jsonWriter.h();
    } else {
      jsonWriter.a(value);
    }
  }

  @Override
  public final Object a(a jsonReader) throws IOException {
    b jsonToken = jsonReader.f();
    switch (jsonToken) {
      case BOOLEAN:
        // A BOOLEAN token is returned as read. A NULL token is consumed before null is returned,
        // so the stream moves past it.
        return jsonReader.i();
      case NULL:
        jsonReader.j();
        return null;
      default:
        // A NUMBER token becomes true for any non-zero value, so 0 gives false and 2 gives true.
        // Any other token kind throws m with the token in its message.
        if (jsonToken == b.NUMBER) {
          return jsonReader.m() != 0;
        }
        throw new m(dc.ȎɌɌȓ(-730754505) + jsonToken);
    }
  }
}
