// Stand-in for the game's screen: the game is not rebuilt here. A click goes to the active widget
// under the mouse and focuses it; typed text goes to the focused widget.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;

    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A copy, because a click may rebuild the widgets.
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.active && widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false here; the game passes the scroll to the widget under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /**
     * Returns false for every key here; the game's screen closes on Escape and moves focus on Tab.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return focused != null && focused.charTyped(c);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
