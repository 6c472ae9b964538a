/*
 * Client mod entry point: the constructor installs the log capture appender, starts the config
 * watcher on the game's config directory, and wires the listeners. Key mappings are registered on
 * the mod bus, while per-tick key polling and HUD drawing hang off the game-wide NeoForge bus.
 * Each tick, queued presses on the four mappings open the matching screen or flip the HUD flag
 * that the render listener reads, but only while a player exists.
 */
package com.norvivex.devtools;

import com.norvivex.devtools.config.ConfigWatcher;
import com.norvivex.devtools.hud.PerformanceHud;
import com.norvivex.devtools.log.DevToolsLogAppender;
import com.norvivex.devtools.log.LogViewerScreen;
import com.norvivex.devtools.mixin.MixinInspectorScreen;
import com.norvivex.devtools.registry.RegistryBrowserScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("devtools")
public class DevToolsMod {

    private static final Logger LOGGER = LoggerFactory.getLogger("devtools");

    public DevToolsMod(IEventBus modEventBus) {
        // Runs first so that later log output from construction, including the message below, is
        // captured once installation succeeds.
        installLogAppender();
        ConfigWatcher.start(FMLPaths.GAMEDIR.get().resolve("config"));

        modEventBus.addListener(this::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
        // The Post phase runs after the vanilla GUI has drawn, so the panel appears over it.
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> PerformanceHud.render(e.getGuiGraphics()));

        LOGGER.info("Even Better Developer Tools initialized.");
    }

    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        DevToolsKeys.register(event);
    }

    private void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no world, so the tick returns and no screen opens.
        if (mc.player == null) return;

        // Each loop drains every press queued since the last tick; two presses in one tick open
        // two screens, and the second replaces the first.
        while (DevToolsKeys.OPEN_LOG_VIEWER.consumeClick()) {
            mc.setScreen(new LogViewerScreen());
        }

        while (DevToolsKeys.OPEN_REGISTRY_BROWSER.consumeClick()) {
            mc.setScreen(new RegistryBrowserScreen());
        }

        while (DevToolsKeys.OPEN_MIXIN_INSPECTOR.consumeClick()) {
            mc.setScreen(new MixinInspectorScreen());
        }

        // Each press flips the flag, so two presses within one tick leave the HUD unchanged.
        while (DevToolsKeys.TOGGLE_PERF_HUD.consumeClick()) {
            PerformanceHud.enabled = !PerformanceHud.enabled;
        }
    }

    // Attaches the in-memory buffer appender to the root logger so the log viewer can show recent output.
    private static void installLogAppender() {
        try {
            // The cast assumes the log4j core backend; a failure lands in the catch below.
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration cfg = ctx.getConfiguration();

            DevToolsLogAppender appender = new DevToolsLogAppender();
            // Started before it is attached so that it can accept events as soon as the root
            // logger routes them to it.
            appender.start();
            cfg.addAppender(appender);

            LoggerConfig root = cfg.getRootLogger();
            // Passing a null level and a null filter means it receives every event the root logger
            // forwards.
            root.addAppender(appender, null, null);

            // Makes the existing loggers pick up the changed configuration.
            ctx.updateLoggers();
        } catch (Exception e) {
            // A failure only leaves the log viewer empty; mod construction continues.
            LOGGER.warn("Could not install log appender: {}", e.getMessage());
        }
    }
}
