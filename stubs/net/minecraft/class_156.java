// Stand-in for Minecraft's Util (class_156): memoize.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class class_156 {
    public static <I, O> Function<I, O> method_34866(Function<I, O> function) {
        Map<I, O> cache = new ConcurrentHashMap<>();
        return input -> cache.computeIfAbsent(input, function);
    }
}
