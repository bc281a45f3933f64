// Stand-in for DataFixerUpper: com.mojang.serialization.codecs.RecordCodecBuilder, with only the members the mod calls.
// Products (P1..P3), Instance and Function3 are nested here in place of DataFixerUpper's Products/Applicative types.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(o -> value, MapCodec.of(map -> DataResult.success(value), (v, map) -> {}));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(in -> {
            if (!(in instanceof Map<?, ?> map)) return DataResult.error(() -> "Not a map: " + in);
            @SuppressWarnings("unchecked") Map<String, Object> fields = (Map<String, Object>) map;
            return record.codec.decode(fields);
        }, value -> {
            Map<String, Object> out = new LinkedHashMap<>();
            record.codec.encode(value, out);
            return out;
        });
    }

    private void write(O owner, Map<String, Object> out) {
        codec.encode(getter.apply(owner), out);
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            // Decoding stops at the first field that fails and reports only that field's message,
            // while DataFixerUpper's builder decodes every field and joins their error messages.
            return new RecordCodecBuilder<>(o -> o, MapCodec.of(
                    map -> t1.codec.decode(map).flatMap(a -> t2.codec.decode(map).flatMap(b -> t3.codec.decode(map).map(c -> function.apply(a, b, c)))),
                    (value, map) -> {
                        t1.write(value, map);
                        t2.write(value, map);
                        t3.write(value, map);
                    }));
        }
    }
}
