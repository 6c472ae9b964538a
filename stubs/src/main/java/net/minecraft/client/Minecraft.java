// Stand-in for the game's client: the game is not rebuilt here. It keeps the player, the open
// screen and the tasks for the client thread, runs a tick and draws a frame when the start asks.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientPacketListener connection;
    public Screen screen;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();

    private final int guiWidth;
    private final int guiHeight;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Deque<Long> frameTimes = new ArrayDeque<>();

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /** Queues a task for the client thread, which runs it at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws the open screen, else the in-game GUI, whose overlays come from RenderGuiEvent. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        else NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        long now = System.currentTimeMillis();
        frameTimes.add(now);
        while (frameTimes.peekFirst() <= now - 1000) frameTimes.removeFirst();
        return graphics;
    }

    /** Frames drawn in the last second. */
    public int getFps() { return frameTimes.size(); }

    public ClientPacketListener getConnection() { return connection; }
}
