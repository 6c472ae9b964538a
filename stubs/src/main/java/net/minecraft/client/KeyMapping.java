// Stand-in for the game's key mapping: the game is not rebuilt here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {

    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public boolean isUnbound() { return key == InputConstants.UNKNOWN.getValue(); }

    /** The bound key went down once. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
