// Stand-in for the game's widget base: the game is not rebuilt here.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {

    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {}

    public boolean charTyped(char c) {
        return false;
    }

    public void render(GuiGraphics graphics) {
        // Only the message is drawn here; the game's buttons also draw a background sprite.
        graphics.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }
}
