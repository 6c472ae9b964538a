// Stand-in for the game's input constants: the game is not rebuilt here.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public static final Key UNKNOWN = new Key(-1);

    public record Key(int getValue) {}

    private InputConstants() {}
}
