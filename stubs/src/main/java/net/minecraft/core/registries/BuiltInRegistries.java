// Stand-in for the game's built-in registries: the start fills them.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;

public final class BuiltInRegistries {

    public static final Registry BLOCK = new Registry();
    public static final Registry ITEM = new Registry();
    public static final Registry ENTITY_TYPE = new Registry();
    public static final Registry SOUND_EVENT = new Registry();
    public static final Registry PARTICLE_TYPE = new Registry();

    private BuiltInRegistries() {}
}
