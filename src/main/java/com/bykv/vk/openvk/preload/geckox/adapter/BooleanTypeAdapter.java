/*
 * Converts Boolean values to and from a JSON stream through Gson's TypeAdapter base class. When
 * writing, a null Boolean takes a separate writer call from a non-null one. When reading, it
 * switches on the next token's kind to pick how the value is taken.
 */
package com.bykv.vk.openvk.preload.geckox.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.xshield.dc;

import java.io.IOException;

// Reads booleans that may also come as numbers (non-zero is true).
public final class BooleanTypeAdapter extends TypeAdapter<Boolean> {
  @Override
  public final void write(JsonWriter jsonWriter, Boolean value) throws IOException {
    if (value == null) {
      jsonWriter.nullValue();
    } else {
      jsonWriter.value(value);
    }
  }

  @Override
  public final Boolean read(JsonReader jsonReader) throws IOException {
    JsonToken jsonToken = jsonReader.peek();
    switch (jsonToken) {
      case BOOLEAN:
        // A BOOLEAN token is returned as read. A NULL token is consumed before null is returned,
        // so the stream moves past it.
        return jsonReader.nextBoolean();
      case NULL:
        jsonReader.nextNull();
        return null;
      default:
        // A NUMBER token becomes true for any non-zero value, so 0 gives false and 2 gives true.
        // Any other token kind throws JsonSyntaxException with the token in its message.
        if (jsonToken == JsonToken.NUMBER) {
          return jsonReader.nextInt() != 0;
        }
        throw new JsonSyntaxException(dc.ȎɌɌȓ(-730754505) + jsonToken);
    }
  }
}
