// Stand-in for DataFixerUpper: com.mojang.serialization.MapCodec (a codec for named fields of a map).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface MapCodec<A> {
    /**
     * Fields come from and go into a plain String-keyed map here, not through the DynamicOps,
     * MapLike and RecordBuilder that DataFixerUpper uses.
     */
    DataResult<A> decode(Map<String, Object> input);

    void encode(A value, Map<String, Object> output);

    static <A> MapCodec<A> of(Function<Map<String, Object>, DataResult<A>> decoder, BiConsumer<A, Map<String, Object>> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(Map<String, Object> input) {
                return decoder.apply(input);
            }

            @Override
            public void encode(A value, Map<String, Object> output) {
                encoder.accept(value, output);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
