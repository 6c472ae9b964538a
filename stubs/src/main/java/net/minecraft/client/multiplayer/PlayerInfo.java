// Stand-in for the game's player-list entry: the game is not rebuilt here.
package net.minecraft.client.multiplayer;

public record PlayerInfo(int getLatency) {}
