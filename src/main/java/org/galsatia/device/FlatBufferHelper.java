package org.galsatia.device;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

/**
 * Writes strings into a FlatBufferBuilder for a string vector.
 */
public final class FlatBufferHelper {
    /**
     * The offsets of the strings in order (a null string is written empty); null when there are none.
     */
    public static int[] createStringOffsets(FlatBufferBuilder builder, String[] strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = builder.createString(strings[i] == null ? "" : strings[i]);
        }
        return offsets;
    }

    public static int[] createStringOffsets(FlatBufferBuilder builder, List<String> strings) {
        return strings == null ? null : createStringOffsets(builder, strings.toArray(new String[0]));
    }
}
