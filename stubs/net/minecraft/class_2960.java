// Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, written ns:path.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public class_2960(String id) {
        this(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
