/*
 * Draws a stats panel in the top-left corner on each GUI render while the static flag is set; the
 * tick handler toggles that flag. Each call reads heap usage from Runtime, sums collection counts
 * and times across all garbage collector beans, derives frame time from FPS, and looks up the
 * local player's latency in the tab list. It then builds color-coded lines and paints a
 * translucent background sized to the line count.
 */
package com.norvivex.devtools.hud;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

public final class PerformanceHud {

    /**
     * Written by the tick handler and read here, both on the client thread.
     */
    public static boolean enabled = false;

    /**
     * ARGB value: alpha 0xAA gives translucent black.
     */
    private static final int BG = 0xAA000000;
    private static final int WHITE = 0xFFFFFF;
    private static final int PAD = 4;

    private PerformanceHud() {}

    public static void render(GuiGraphics gui) {
        if (!enabled) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Runtime rt = Runtime.getRuntime();
        // Committed heap minus its free part, rounded down to whole MB; for example, 1536 MB
        // committed with 512 MB free gives 1024.
        long usedMb = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        long maxMb = rt.maxMemory() / (1024 * 1024);

        long gcCount = 0, gcTimeMs = 0;
        // The totals are cumulative since JVM start, not per frame.
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            long c = gc.getCollectionCount();
            long t = gc.getCollectionTime();
            // Collectors report -1 when the value is unavailable.
            if (c > 0) gcCount += c;
            if (t > 0) gcTimeMs += t;
        }

        int fps = mc.getFps();
        // Example: 50 fps gives 20.0 ms; 0 fps shows 0 instead of dividing by zero.
        float frameMs = fps > 0 ? 1000f / fps : 0;

        // A value of -1 means unknown and makes buildLines leave out the ping row.
        int ping = -1;
        ClientPacketListener conn = mc.getConnection();
        if (conn != null) {
            PlayerInfo info = conn.getPlayerInfo(mc.player.getUUID());
            if (info != null) ping = info.getLatency();
        }

        List<String> lines = buildLines(fps, frameMs, usedMb, maxMb, gcCount, gcTimeMs, ping);

        var font = mc.font;
        int lineH = font.lineHeight + 2;
        int panelW = 180;
        // Example: a lineHeight of 9 gives lineH 11, so four lines give 8 + 44 = 52 px. The width
        // is fixed, and wider text runs past the background.
        int panelH = PAD * 2 + lineH * lines.size();
        int x = 2, y = 2;

        gui.fill(x, y, x + panelW, y + panelH, BG);

        int ty = y + PAD;
        for (String line : lines) {
            // The final true draws a drop shadow.
            gui.drawString(font, line, x + PAD, ty, WHITE, true);
            ty += lineH;
        }
    }

    /**
     * The § sequences are Minecraft legacy color codes placed before each value.
     */
    private static List<String> buildLines(int fps, float frameMs, long usedMb, long maxMb,
                                           long gcCount, long gcTimeMs, int ping) {
        // Math.max guards against a zero max; 1024 of 4096 MB gives 25%.
        int pct = (int) (usedMb * 100 / Math.max(maxMb, 1));
        String fpsLine = "FPS   " + fpsColor(fps) + fps + " §7(" + String.format("%.1f", frameMs) + "ms)";
        String memLine = "Mem   " + memColor(pct) + usedMb + "§7/" + maxMb + " MB §7(" + pct + "%)";
        // Example: 12345 ms prints as 12.3s, using the default locale's decimal separator.
        String gcLine = "GC    §7" + gcCount + " coll · " + String.format("%.1fs", gcTimeMs / 1000.0);
        // A ping of 0 is still shown; only -1 hides the row.
        if (ping >= 0) {
            String pingLine = "Ping  " + pingColor(ping) + ping + "ms";
            return List.of(fpsLine, memLine, gcLine, pingLine);
        }
        return List.of(fpsLine, memLine, gcLine);
    }

    /**
     * 60 and above is green, 30 to 59 is yellow, and below 30 is red.
     */
    private static String fpsColor(int fps) {
        if (fps >= 60) return "§a";
        if (fps >= 30) return "§e";
        return "§c";
    }

    /**
     * Below 60% is green, 60 to 79 is yellow, and 80 and above is red.
     */
    private static String memColor(int pct) {
        if (pct < 60) return "§a";
        if (pct < 80) return "§e";
        return "§c";
    }

    /**
     * Below 100 ms is green, 100 to 199 is yellow, and 200 and above is red.
     */
    private static String pingColor(int ping) {
        if (ping < 100) return "§a";
        if (ping < 200) return "§e";
        return "§c";
    }
}
