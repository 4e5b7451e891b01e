// Stand-in for Minecraft's BlockState (class_2680): a block's state, known by the block's id.
package net.minecraft;

public record class_2680(String id) {
}
