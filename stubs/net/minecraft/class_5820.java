// Stand-in for Minecraft's CheckedRandom (class_5820): a seeded random.
package net.minecraft;

import java.util.Random;

public class class_5820 extends Random implements class_5819 {
    public class_5820(long seed) {
        super(seed);
    }

    @Override
    public int method_43048(int bound) {
        return nextInt(bound);
    }
}
