/*
 * Registers the client-side hooks at mod start-up. A log appender is attached to Log4j first. A
 * config watcher is started on the loader's config directory and stopped when the client stops. A
 * per-tick handler polls four key bindings, and a HUD render callback forwards the draw context to
 * PerformanceHud.
 */
package com.norvivex.devtools;

import com.norvivex.devtools.config.ConfigWatcher;
import com.norvivex.devtools.hud.PerformanceHud;
import com.norvivex.devtools.log.DevToolsLogAppender;
import com.norvivex.devtools.log.LogViewerScreen;
import com.norvivex.devtools.mixin.MixinInspectorScreen;
import com.norvivex.devtools.registry.RegistryBrowserScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint. Wires up keybinds, config watcher, performance HUD,
 * and the log appender into Minecraft's lifecycle.
 */
@Environment(EnvType.CLIENT)
public final class DevToolsClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("devtools");

    private static final class_304 KEY_LOG = DevToolsKeys.OPEN_LOG_VIEWER;
    private static final class_304 KEY_REG = DevToolsKeys.OPEN_REGISTRY_BROWSER;
    private static final class_304 KEY_MIX = DevToolsKeys.OPEN_MIXIN_INSPECTOR;

    @Override
    public void onInitializeClient() {
        // Runs before the watcher and event registrations, so log output produced during them can
        // already reach the appender.
        installLogAppender();
        ConfigWatcher.start(FabricLoader.getInstance().getConfigDir());

        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        // Pairs with the start above; the lambda ignores its client argument.
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> ConfigWatcher.stop());
        // Only the draw context is passed on, and the tick-delta argument is unused. This callback
        // does not check PerformanceHud.enabled itself.
        HudRenderCallback.EVENT.register((ctx, tickDeltaManager) -> PerformanceHud.render(ctx));

        LOGGER.info("Even Better Developer Tools initialized.");
    }

    private void onTick(class_310 client) {
        // Each binding is polled in a loop until method_1436 returns false, so one tick can act
        // several times for the same key.
        while (KEY_LOG.method_1436()) {
            client.method_1507(new LogViewerScreen());
        }
        while (KEY_REG.method_1436()) {
            client.method_1507(new RegistryBrowserScreen());
        }
        while (KEY_MIX.method_1436()) {
            client.method_1507(new MixinInspectorScreen());
        }
        // Flips the flag once per true result, so two results in one tick leave it unchanged.
        while (DevToolsKeys.TOGGLE_PERF_HUD.method_1436()) {
            PerformanceHud.enabled = !PerformanceHud.enabled;
        }
    }

    /**
     * Attaches DevToolsLogAppender to the root Log4j logger.
     */
    private static void installLogAppender() {
        try {
            // If the returned context is not the core LoggerContext, the cast throws and the catch
            // below handles it.
            org.apache.logging.log4j.core.LoggerContext ctx =
                    (org.apache.logging.log4j.core.LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);
            org.apache.logging.log4j.core.config.Configuration cfg = ctx.getConfiguration();

            DevToolsLogAppender appender = new DevToolsLogAppender();
            // Log4j appenders must be started before they accept events.
            appender.start();
            cfg.addAppender(appender);

            org.apache.logging.log4j.core.config.LoggerConfig root = cfg.getRootLogger();
            // Null level and filter mean every event the root logger accepts reaches the appender.
            root.addAppender(appender, null, null);
            // Makes existing loggers pick up the changed configuration.
            ctx.updateLoggers();
        } catch (Exception e) {
            // Any failure is only logged by message, and the client continues without the
            // appender.
            LOGGER.warn("Could not install log appender: {}", e.getMessage());
        }
    }
}
