// Stand-in for the game's renderer: it keeps the text that a frame draws, and draws nothing else.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {

    public record Text(int x, int y, String text, int color) {}

    public final List<Text> texts = new ArrayList<>();

    /**
     * Does nothing here, like hLine and the scissors; the game draws and clips, while this stub
     * only records strings.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void hLine(int x1, int x2, int y, int color) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(x, y, text, color));
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
}
