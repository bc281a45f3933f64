// Stand-in for DataFixerUpper: com.mojang.serialization.Codec, with only the members the mod calls.
// Plain version: values are decoded from and encoded to plain Java objects (String, Number, List, Map<String, Object>).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(in -> in instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + in), s -> s);

    DataResult<A> parse(Object input);

    /**
     * Encoding gives the plain value and cannot fail here, while DataFixerUpper's encodeStart
     * takes a DynamicOps and returns a DataResult.
     */
    Object encodeStart(A value);

    static <A> Codec<A> of(Function<Object, DataResult<A>> decoder, Function<? super A, Object> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(Object input) {
                return decoder.apply(input);
            }

            @Override
            public Object encodeStart(A value) {
                return encoder.apply(value);
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(in -> parse(in).<S>flatMap(to), value -> encodeStart(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(in -> {
            if (!(in instanceof List<?> list)) return DataResult.error(() -> "Not a list: " + in);
            List<A> out = new ArrayList<>();
            for (Object element : list) {
                DataResult<A> one = parse(element);
                // This stops at the first element that fails and keeps only that element's
                // message, while DataFixerUpper's list codec goes through every element and keeps
                // the decoded ones as a partial result.
                if (one.result().isEmpty()) return DataResult.error(() -> one.message().orElse("Bad element"));
                out.add(one.result().get());
            }
            return DataResult.success(out);
        }, values -> values.stream().map(this::encodeStart).toList());
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(map -> map.containsKey(name) ? parse(map.get(name)) : DataResult.error(() -> "No key " + name),
                (value, map) -> map.put(name, encodeStart(value)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(map -> map.containsKey(name) ? parse(map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()),
                (value, map) -> value.ifPresent(present -> map.put(name, encodeStart(present))));
    }
}
