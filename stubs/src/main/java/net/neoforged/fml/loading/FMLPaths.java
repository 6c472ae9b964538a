// Stand-in for the loader's paths: the loader is not rebuilt here.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath();
    }

    public Path get() {
        return path;
    }
}
