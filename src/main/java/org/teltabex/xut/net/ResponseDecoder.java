/*
 * Decodes a FlatBuffers response into an EnvironmentResult. onBeforeParse first skips a two-byte
 * short at the start of the stream; decode then reads the root ResponseTable and copies its params
 * list into a map, alongside the text, data, value and flag fields.
 */
package org.teltabex.xut.net;

import android.content.Context;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.teltabex.xut.schema.Param;
import org.teltabex.xut.schema.ResponseTable;
import org.galsatia.parser.FlatBufferParser;

public final class ResponseDecoder
  extends FlatBufferParser
{
  public ResponseDecoder(Context context)
  {
    super(context);
  }
  
  @Override
  public final Object decode(ByteBuffer buffer)
  {
    ResponseTable response = ResponseTable.getRootAsResponse(buffer);
    String text = response.text();
    response.flag();
    int count = response.paramsLength();
    HashMap<String, String> params = new HashMap<>();
    int i = 0;
    while (i < count)
    {
      Param param = response.params(i);
      // If two params share a key, the later one overwrites the earlier one in the map.
      params.put(param.key(), param.value());
      i += 1;
    }
    String data = response.data();
    int value = response.value();
    return new EnvironmentResult(params, data, value, text, response.flag());
  }
  
  @Override
  public final void onBeforeParse(BufferedSource source)
    throws IOException
  {
    // The short is thrown away; reading it only moves the source two bytes ahead, so parsing
    // starts where the table begins.
    source.readShort();
  }
}
