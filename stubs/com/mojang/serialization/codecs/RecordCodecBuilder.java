// Stand-in for DataFixerUpper's RecordCodecBuilder: a decode-only codec for a record of one field.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/**
 * Holds a single field: group takes one builder and apply ignores its instance, unlike
 * DataFixerUpper's multi-field builder.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public Codec<O> apply(Instance<O> instance, Function<F, O> constructor) {
        return json -> constructor.apply(field.decode(json.getAsJsonObject()));
    }

    public static final class Instance<O> {
        public <F> RecordCodecBuilder<O, F> group(RecordCodecBuilder<O, F> field) {
            return field;
        }

        public <F> Function<F, O> stable(Function<F, O> constructor) {
            return constructor;
        }
    }
}
