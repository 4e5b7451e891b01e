// Stand-in for Minecraft's RegistryEntryList (class_6885): a list of entries.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public record class_6885<T>(List<class_6880<T>> entries) {
    public Stream<class_6880<T>> method_40239() {
        return entries.stream();
    }

    public boolean method_40241(class_6880<T> entry) {
        return entries.contains(entry);
    }
}
