/*
 * Declares four client key mappings in one shared category and registers them through the
 * key-mapping event; the tick handler in DevToolsMod polls these same static instances with
 * consumeClick.
 */
package com.norvivex.devtools;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class DevToolsKeys {

    /**
     * The default key is InputConstants.UNKNOWN, so the mapping has no default binding and the
     * player must bind it before it fires.
     */
    public static final KeyMapping OPEN_LOG_VIEWER =
            new KeyMapping("key.devtools.log_viewer",       InputConstants.UNKNOWN.getValue(), "key.category.devtools");

    public static final KeyMapping OPEN_REGISTRY_BROWSER =
            new KeyMapping("key.devtools.registry_browser",  InputConstants.UNKNOWN.getValue(), "key.category.devtools");

    public static final KeyMapping OPEN_MIXIN_INSPECTOR =
            new KeyMapping("key.devtools.mixin_inspector",   InputConstants.UNKNOWN.getValue(), "key.category.devtools");

    public static final KeyMapping TOGGLE_PERF_HUD =
            new KeyMapping("key.devtools.perf_hud",          InputConstants.UNKNOWN.getValue(), "key.category.devtools");

    private DevToolsKeys() {}

    /**
     * Called from the mod-bus listener in DevToolsMod during key-mapping registration.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_LOG_VIEWER);
        event.register(OPEN_REGISTRY_BROWSER);
        event.register(OPEN_MIXIN_INSPECTOR);
        event.register(TOGGLE_PERF_HUD);
    }
}
