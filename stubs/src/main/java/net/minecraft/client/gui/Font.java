// Stand-in for the game's font: every character is 6 px wide, and formatting codes take none.
package net.minecraft.client.gui;

public class Font {

    public final int lineHeight = 9;

    public int width(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }
}
