// Stand-in for Minecraft's RegistryWrapper (class_7225): a lookup that lists its entries.
package net.minecraft;

import java.util.stream.Stream;

public interface class_7225<T> {
    Stream<class_6880<T>> method_42017();
}
