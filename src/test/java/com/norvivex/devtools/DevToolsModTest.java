package com.norvivex.devtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norvivex.devtools.config.ConfigReloadEvent;
import com.norvivex.devtools.config.ConfigWatcher;
import com.norvivex.devtools.log.LogBuffer;
import com.norvivex.devtools.log.LogViewerScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as the stand-in game joins it: DevToolsMod on a mod bus, key presses, frames. */
class DevToolsModTest {

    @TempDir
    static Path gameDir;
    static Minecraft mc;
    /**
     * Taken right after boot, because the buffer keeps only the newest 500 lines and a later test
     * adds 501, which would push the boot lines out.
     */
    static List<LogBuffer.LogLine> logAfterBoot;

    @BeforeAll
    static void boot() throws Exception {
        mc = Main.boot(gameDir);
        logAfterBoot = LogBuffer.snapshot();
    }

    @BeforeEach
    void closeScreen() {
        // Starts each test from the in-game GUI, where Minecraft.render posts RenderGuiEvent
        // instead of drawing a screen.
        mc.setScreen(null);
    }

    /** Feeds the lines one frame each and returns the last frame's text. */
    private static String step(String... lines) {
        String frame = "";
        // Every line still runs its tick and frame; only the text of the last frame is kept.
        for (String line : lines) frame = Main.step(line);
        return frame;
    }

    @Test
    void startInstallsAppenderAndRegistersFourUnboundMappings() {
        assertTrue(logAfterBoot.stream().anyMatch(l -> l.logger().equals("devtools") && l.message().endsWith("initialized.")));
        // The expected order is the registration order, because the list is compared element by
        // element.
        assertEquals(List.of("key.devtools.log_viewer", "key.devtools.registry_browser",
                "key.devtools.mixin_inspector", "key.devtools.perf_hud"),
                Main.CONTROLS.stream().map(KeyMapping::getName).toList());
        // isUnbound holds when the key code equals InputConstants.UNKNOWN, -1.
        assertTrue(Main.CONTROLS.stream().allMatch(k -> k.isUnbound() && k.getCategory().equals("key.category.devtools")));
    }

    @Test
    void logViewerOpensOnlyWithPlayerAndShowsCapturedLines() {
        LocalPlayer player = mc.player;
        mc.player = null;
        step("press key.devtools.log_viewer");
        assertNull(mc.screen);
        mc.player = player;

        // No new press comes here, so the viewer is expected to open from the click that the
        // earlier press left counted on the KeyMapping.
        String frame = step("log WARN net.minecraft.server.Foo disk almost full", "");
        assertTrue(mc.screen instanceof LogViewerScreen);
        // Expects an HH:MM:SS time, the level cut to its first letter in brackets, and the logger
        // cut to its last dotted part: WARN net.minecraft.server.Foo gives "[W] Foo".
        assertTrue(frame.matches("(?s).*\\d\\d:\\d\\d:\\d\\d \\[W] Foo: disk almost full\n.*"), frame);
        GuiGraphics drawn = mc.render(0, 0);
        assertTrue(drawn.texts.stream().anyMatch(t -> t.text().endsWith("disk almost full") && t.color() == 0xFFFF55));

        step("key 256");
        assertNull(mc.screen);
    }

    @Test
    void logViewerFiltersByExactLevelAndText() {
        step("log ERROR Disk quota-error-7", "log WARN Disk quota-warn-7", "press key.devtools.log_viewer", "");
        // Each click at 310,40 is expected to step the level filter once: three clicks from ALL
        // reach WARN, and the two clicks below wrap back to ALL, so the cycle has five values.
        String warnOnly = step("click 310 40", "click 310 40", "click 310 40");
        assertTrue(warnOnly.contains("Level: WARN") && warnOnly.contains("quota-warn-7"), warnOnly);
        assertFalse(warnOnly.contains("quota-error-7"), warnOnly);
        String all = step("click 310 40", "click 310 40");
        assertTrue(all.contains("Level: ALL") && all.contains("quota-error-7") && all.contains("quota-warn-7"), all);

        // Clicking 10,40 focuses the search box, because Screen.mouseClicked focuses the widget
        // under the mouse. Upper-case DISK matching the logger named Disk means the filter ignores
        // case.
        String byLogger = step("click 10 40", "type DISK");
        assertTrue(byLogger.contains("quota-error-7") && byLogger.contains("quota-warn-7"), byLogger);
        String byMessage = step("key 256", "press key.devtools.log_viewer", "click 10 40", "type QUOTA-ERROR");
        assertTrue(byMessage.contains("quota-error-7") && !byMessage.contains("quota-warn-7"), byMessage);
        // Appended, this gives QUOTA-ERROR-none, which matches no line.
        String none = step("type -none");
        assertTrue(none.contains("No log lines to show.") && !none.contains("quota-"), none);
    }

    @Test
    void registryBrowserListsSortedSearchesAndCopies() {
        String blocks = step("press key.devtools.registry_browser");
        // Expected sorted by full ID, so examplemod comes before minecraft even though stone was
        // registered first; §7 and §f colour the namespace and the path, and §r resets.
        assertTrue(blocks.contains("§7examplemod§r:§fruby_ore\n§7minecraft§r:§fdirt\n"
                + "§7minecraft§r:§foak_log\n§7minecraft§r:§fstone\n"), blocks);

        // Expected to switch to items and then focus the search; among stick, apple,
        // examplemod:ruby and diamond, "ru" matches only the ruby.
        String items = step("click 100 25", "click 10 45", "type ru");
        assertTrue(items.contains("§7examplemod§r:§fruby\n") && !items.contains("apple"), items);

        // The single result row at y 62 is expected to copy its ID; the row at y 80 is empty.
        String copied = step("click 10 62");
        assertEquals("examplemod:ruby", mc.keyboardHandler.getClipboard());
        assertTrue(copied.contains("Copied: §fexamplemod:ruby"), copied);
        // Cleared so that the next click can be shown to copy nothing.
        mc.keyboardHandler.setClipboard("");
        step("click 10 80");
        assertEquals("", mc.keyboardHandler.getClipboard());

        String blocksAgain = step("click 10 25");
        // Going back to blocks is expected to empty the search, so the EditBox shows its hint and
        // stone is listed again.
        assertTrue(blocksAgain.contains("Search...") && blocksAgain.contains("stone"), blocksAgain);
        assertTrue(step("click 10 45", "type zzz").contains("No entries found."));
    }

    @Test
    void mixinInspectorShowsConfigsAndKeepsHeadersOfMatches() {
        String all = step("press key.devtools.mixin_inspector");
        assertTrue(all.contains("§eexamplemod.mixins.json§7  (pkg: com.example.examplemod.mixin.)\n"
                + "  §7EntityMixin  §8com.example.examplemod.mixin.EntityMixin\n"), all);
        // Main.boot adds two configs; the five mixins are expected to come from those two config
        // files.
        assertTrue(all.contains("2 configs · 5 mixins"), all);

        // A mixin match keeps its config header, while a config with no match is dropped.
        String found = step("click 10 25", "type itemstack");
        assertTrue(found.contains("othermod.mixins.json") && found.contains("ItemStackMixin"), found);
        assertFalse(found.contains("examplemod.mixins.json"), found);

        // Reopened so that the box starts empty; matching a config name is expected to list all of
        // its mixins.
        String config = step("press key.devtools.mixin_inspector", "click 10 25", "type othermod.mixins");
        assertTrue(config.contains("othermod.mixins.json") && config.contains("ServerLevelMixin"), config);
    }

    @Test
    void hudTogglesAndShowsPingOnlyForListedPlayer() {
        // The HUD draws through RenderGuiEvent because no screen is open; 42ms is the PlayerInfo
        // latency put in at boot.
        String hud = step("press key.devtools.perf_hud", "");
        assertTrue(hud.contains("FPS   ") && hud.contains("Mem   ") && hud.contains("GC    ")
                && hud.contains("Ping  §a42ms"), hud);
        // With the player's entry gone, no Ping row is expected; the finally block restores the
        // entry for later tests.
        var info = mc.connection.playerList.remove(mc.player.getUUID());
        try {
            assertFalse(step("").contains("Ping"));
        } finally {
            mc.connection.playerList.put(mc.player.getUUID(), info);
        }
        // A second press is expected to turn the HUD off.
        assertFalse(step("press key.devtools.perf_hud").contains("FPS"));
    }

    @Test
    void configWatcherFiresOncePerBurstOnClientThreadUntilStopped() throws Exception {
        List<String> fired = new CopyOnWriteArrayList<>();
        // Records the path together with the thread name, to show that the listener runs on the
        // thread calling step, which runs the queued tasks in runTick.
        ConfigReloadEvent.register(p -> fired.add(p + " on " + Thread.currentThread().getName()));
        Thread.sleep(500); // the watcher thread registers the folder after boot
        Path file = gameDir.resolve("config").resolve("watched.toml");
        Files.writeString(file, "a=1");
        Thread.sleep(100);
        // Two writes 100 ms apart form one burst, which is expected to fire once.
        Files.writeString(file, "a=2");

        String frame = "";
        // Polls up to 50 frames 100 ms apart, about 5 s; Main.step prints the action bar only when
        // the message changes.
        for (int i = 0; i < 50 && !frame.contains("action bar"); i++, Thread.sleep(100)) frame = step("");
        assertTrue(frame.contains("Config changed: §fwatched.toml"), frame);
        Thread.sleep(200);
        // One more tick after the wait runs any late queued task, so a second firing would show up
        // in the list.
        step("");
        assertEquals(List.of(file + " on " + Thread.currentThread().getName()), fired);

        ConfigWatcher.stop();
        Thread.sleep(1000);
        // After stop, the thread with that name is expected to be gone within the second.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("devtools-config-watcher")));
    }

    @Test
    void logBufferKeepsNewest500() {
        for (int i = 0; i <= 500; i++) LogBuffer.add(new LogBuffer.LogLine(0, "INFO", "t", "line " + i));
        List<LogBuffer.LogLine> lines = LogBuffer.snapshot();
        assertEquals(500, lines.size());
        assertEquals("line 1", lines.get(0).message());
    }
}
