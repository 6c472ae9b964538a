// Stand-in for the game's connection: only the player list is kept.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {

    public final Map<UUID, PlayerInfo> playerList = new HashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) { return playerList.get(id); }
}
