// Stand-in for the game's registry: it keeps only the IDs, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class Registry {

    private final Set<ResourceLocation> ids = new LinkedHashSet<>();

    public void register(ResourceLocation id) {
        ids.add(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(ids);
    }
}
