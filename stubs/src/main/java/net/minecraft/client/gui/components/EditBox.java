// Stand-in for the game's text field: the game is not rebuilt here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public String getValue() { return value; }

    @Override
    public boolean charTyped(char c) {
        // Appends at the end only and keeps every character; the game's box inserts at the cursor
        // and drops characters it does not allow.
        if (value.length() >= maxLength) return false;
        value += c;
        if (responder != null) responder.accept(value);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics) {
        String shown = value.isEmpty() && hint != null ? hint.getString() : value;
        graphics.drawString(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
