// Stand-in for Minecraft's VerticalBlockSample (class_4966): one column of states from a bottom y.
package net.minecraft;

public class class_4966 {
    private final int bottomY;
    private final class_2680[] states;

    public class_4966(int bottomY, class_2680[] states) {
        this.bottomY = bottomY;
        this.states = states;
    }

    public class_2680 stateAt(int y) {
        int i = y - bottomY;
        return i >= 0 && i < states.length ? states[i] : class_2246.field_10124.method_9564();
    }
}
