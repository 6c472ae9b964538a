/*
 * Runs a daemon thread that watches one config directory for file modifications. For each change
 * to a file name that was not seen within the debounce window, it queues work onto the client
 * thread that notifies ConfigReloadEvent listeners and shows the player an action-bar message. The
 * thread ends when it is interrupted, noticed at the latest by the 500 ms poll, or on any error,
 * which is logged. stop only has an effect after start.
 */
package com.norvivex.devtools.config;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigWatcher {

    /**
     * Minimum gap, in milliseconds, between two reactions to the same file name.
     */
    private static final long DEBOUNCE_MS = 300;
    private static final Logger LOGGER = LoggerFactory.getLogger("devtools");

    /**
     * Holds the thread from the most recent start; stop interrupts only this thread.
     */
    private static Thread thread;

    private ConfigWatcher() {}

    public static void start(Path configDir) {
        thread = new Thread(() -> watch(configDir), "devtools-config-watcher");
        // As a daemon thread it does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    public static void stop() {
        if (thread != null) thread.interrupt();
    }

    private static void watch(Path configDir) {
        try (WatchService watcher = FileSystems.getDefault().newWatchService()) {
            // Only modifications in the directory itself are reported. If the directory is
            // missing, register throws and the thread ends with an error in the log.
            configDir.register(watcher, StandardWatchEventKinds.ENTRY_MODIFY);

            // Maps a file name to the time it last fired. File names alone are enough because only
            // the top directory is watched.
            Map<String, Long> lastFired = new HashMap<>();

            while (!Thread.currentThread().isInterrupted()) {
                // An interrupt during the wait throws InterruptedException; the timeout also lets
                // the loop re-check the interrupt flag.
                WatchKey key = watcher.poll(500, TimeUnit.MILLISECONDS);
                if (key == null) continue;

                for (WatchEvent<?> event : key.pollEvents()) {
                    // OVERFLOW means events were lost, and it carries no file name.
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) continue;
                    Path changed = (Path) event.context();
                    String name = changed.getFileName().toString();

                    // Editors often write a file several times in a row; only react once per burst.
                    long now = System.currentTimeMillis();
                    // The time is recorded only when the file fires. Example: a write at 1000
                    // fires, one at 1200 is skipped because 200 < 300, and one at 1350 fires
                    // because 350 ≥ 300. The first change uses the default of 0 and always fires.
                    if (now - lastFired.getOrDefault(name, 0L) < DEBOUNCE_MS) continue;
                    lastFired.put(name, now);

                    Path full = configDir.resolve(changed);
                    // If no client exists yet, the change is dropped, although its time was
                    // already recorded.
                    Minecraft client = Minecraft.getInstance();

                    if (client != null) {
                        // Listeners and player access run on the client thread, not on the watcher
                        // thread.
                        client.execute(() -> {
                            ConfigReloadEvent.fire(full);

                            if (client.player != null) {
                                // Passing true shows the text in the action bar rather than in
                                // chat.
                                client.player.displayClientMessage(
                                        Component.literal("§e[DevTools]§r Config changed: §f" + name),
                                        true);
                            }
                        });
                    }
                }
                // The key must be reset to keep receiving events.
                key.reset();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LOGGER.error("Config watcher stopped; config changes are no longer reported", e);
        }
    }
}
