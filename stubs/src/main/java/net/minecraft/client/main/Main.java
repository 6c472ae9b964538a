// Stand-in for the game's start: the game is not rebuilt here. It does the host's part: makes the
// game directory, boots Mixin, fills the registries, loads the mod's language, constructs the mod
// with its event bus, puts a player in a world, then turns each input line into one frame of text.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.google.gson.JsonParser;
import com.norvivex.devtools.DevToolsMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;

public final class Main {

    /** The key mappings registered for the controls screen; only these can be pressed. */
    public static final List<KeyMapping> CONTROLS = new ArrayList<>();

    private static int mouseX;
    private static int mouseY;
    private static int frame;
    private static Component shownActionBar;
    private static String shownClipboard = "";

    private Main() {}

    /**
     * Here the optional first argument is the game directory, and each line of standard input
     * becomes one frame; the game's main parses named options such as --gameDir and opens a
     * window.
     */
    public static void main(String[] args) throws IOException {
        boot(Path.of(args.length > 0 ? args[0] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.print(step(line));
            System.out.flush();
        }
    }

    public static Minecraft boot(Path gameDir) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        FMLPaths.loadAbsolutePaths(gameDir);

        MixinBootstrap.init();
        Mixins.addConfiguration("examplemod.mixins.json");
        Mixins.addConfiguration("othermod.mixins.json");

        // Only these few IDs are registered, unlike the game, whose registries hold all of its
        // blocks, items and other entries.
        fill(BuiltInRegistries.BLOCK, "stone", "dirt", "oak_log", "examplemod:ruby_ore");
        fill(BuiltInRegistries.ITEM, "stick", "apple", "examplemod:ruby", "diamond");
        fill(BuiltInRegistries.ENTITY_TYPE, "zombie", "creeper", "pig");
        fill(BuiltInRegistries.SOUND_EVENT, "block.stone.break", "entity.pig.ambient");
        fill(BuiltInRegistries.PARTICLE_TYPE, "flame", "smoke", "heart");

        try (Reader lang = new InputStreamReader(Objects.requireNonNull(
                Main.class.getResourceAsStream("/assets/devtools/lang/en_us.json")), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(lang).getAsJsonObject().entrySet()
                    .forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }

        Minecraft mc = new Minecraft(427, 240);
        IEventBus modBus = BusBuilder.builder().build();
        new DevToolsMod(modBus);
        modBus.post(new RegisterKeyMappingsEvent(CONTROLS));

        mc.player = new LocalPlayer();
        mc.connection = new ClientPacketListener();
        // Latency is fixed at 42 ms here; in the game it comes from the server.
        mc.connection.playerList.put(mc.player.getUUID(), new PlayerInfo(42));
        return mc;
    }

    private static void fill(Registry registry, String... ids) {
        for (String id : ids) registry.register(ResourceLocation.parse(id));
    }

    /** Feeds one input line to the game, runs a tick, draws a frame and returns its text. */
    public static String step(String line) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        String[] words = line.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            // Pressing by mapping name works even though every mapping is unbound; the game clicks
            // a mapping only when its bound key goes down.
            case "press" -> CONTROLS.stream().filter(k -> k.getName().equals(arg)).forEach(KeyMapping::click);
            case "click" -> {
                String[] xy = arg.split(" ");
                mouseX = Integer.parseInt(xy[0]);
                mouseY = Integer.parseInt(xy[1]);
                if (screen != null) screen.mouseClicked(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(arg));
            }
            case "key" -> {
                if (screen != null) screen.keyPressed(Integer.parseInt(arg), 0, 0);
            }
            case "type" -> {
                if (screen != null) arg.chars().forEach(c -> screen.charTyped((char) c, 0));
            }
            case "log" -> {
                String[] log = arg.split(" ", 3);
                LogManager.getLogger(log[1]).log(Level.valueOf(log[0]), log.length > 2 ? log[2] : "");
            }
            case "" -> {}
            default -> {
                return "unknown input: " + line + "\n";
            }
        }
        mc.runTick();
        GuiGraphics graphics = mc.render(mouseX, mouseY);

        StringBuilder out = new StringBuilder("--- frame " + ++frame + " ---\n");
        Map<Integer, List<GuiGraphics.Text>> rows = new TreeMap<>();
        for (GuiGraphics.Text text : graphics.texts) rows.computeIfAbsent(text.y(), y -> new ArrayList<>()).add(text);
        for (List<GuiGraphics.Text> row : rows.values()) {
            row.sort(Comparator.comparingInt(GuiGraphics.Text::x));
            out.append(String.join("  ", row.stream().map(GuiGraphics.Text::text).toList())).append('\n');
        }
        Component actionBar = mc.player == null ? null : mc.player.overlayMessage;
        if (actionBar != shownActionBar && actionBar != null) out.append("action bar: ").append(actionBar.getString()).append('\n');
        shownActionBar = actionBar;
        String clipboard = mc.keyboardHandler.getClipboard();
        if (!clipboard.equals(shownClipboard)) out.append("clipboard: ").append(clipboard).append('\n');
        shownClipboard = clipboard;
        return out.toString();
    }
}
