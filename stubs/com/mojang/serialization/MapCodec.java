// Stand-in for DataFixerUpper's MapCodec: it only decodes, from the fields of a Gson JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/**
 * Decode-only, and unlike DataFixerUpper, xmap ignores its reverse function and forGetter ignores
 * its getter.
 */
public interface MapCodec<A> {
    A decode(JsonObject json);

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return json -> to.apply(decode(json));
    }

    default MapCodec<A> stable() {
        return this;
    }

    default Codec<A> codec() {
        return json -> decode(json.getAsJsonObject());
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
