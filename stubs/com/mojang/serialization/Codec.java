// Stand-in for DataFixerUpper's Codec: it only decodes, from a Gson JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return json -> decode(json.get(name));
    }
}
