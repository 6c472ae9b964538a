// Stand-in for the game's local player: the game is not rebuilt here.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class LocalPlayer {

    private final UUID uuid = UUID.randomUUID();
    /** The action-bar message, the last one shown with overlay set. */
    public Component overlayMessage;

    public UUID getUUID() { return uuid; }

    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) overlayMessage = message;
    }
}
