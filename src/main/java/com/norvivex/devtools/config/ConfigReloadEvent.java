/*
 * Keeps a static list of reload listeners that ConfigWatcher calls, in registration order, with
 * the path of a changed config file, on the client thread.
 */
package com.norvivex.devtools.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigReloadEvent {

    private static final List<Listener> listeners = new ArrayList<>();

    public static void register(Listener l) {
        listeners.add(l);
    }

    /**
     * Package-private, so only the config package can fire it.
     */
    static void fire(Path changedFile) {
        for (Listener l : listeners) l.onReload(changedFile);
    }

    @FunctionalInterface
    public interface Listener {
        void onReload(Path changedFile);
    }

    private ConfigReloadEvent() {}
}
