package com.norvivex.devtools.mixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixins;

/**
 * Fullscreen overlay that lists every Mixin config loaded in the current JVM,
 * expanding each config to show the classes it lists.
 *
 * <p>Uses {@link Mixins#getConfigs()}; config details are read reflectively.
 */
public final class MixinInspectorScreen extends Screen {

    private static final int LINE_H   = 11;
    private static final int HEADER_H = 36;  // title + search
    private static final int PADDING  = 4;
    /** The colour of class rows, which is also how the status bar tells them from other rows. */
    private static final int CLASS_COLOR = 0xAAAAAA;

    /**
     * A header row stands for one config; every other row is a class, a placeholder or an error
     * message.
     */
    private record Entry(String text, boolean isHeader, int color) {}

    private final List<Entry> allEntries  = new ArrayList<>();
    /**
     * When the query is empty this is the same list object as allEntries, not a copy, so it must
     * not be modified.
     */
    private       List<Entry> filtered    = List.of();

    private int       scrollOffset = 0;
    private EditBox   searchField;

    public MixinInspectorScreen() {
        super(Component.translatable("screen.devtools.mixin.title"));
        buildEntries();
    }

    // ── data harvest ──────────────────────────────────────────────────────────

    private void buildEntries() {
        allEntries.clear();
        try {
            Collection<?> configs = Mixins.getConfigs();

            // Configs are sorted by their reflective name, ignoring case; configs whose name can't
            // be read all sort as "(unknown)".
            List<?> sorted =
                    configs.stream().sorted((a, b) -> configName(a).compareToIgnoreCase(configName(b))).toList();

            for (Object cfg : sorted) {
                String name = configName(cfg);
                String pkg  = configPkg(cfg);
                allEntries.add(new Entry("§e" + name + "§7  (pkg: " + pkg + ")", true, 0xFFFF55));

                // getClasses() is looked up reflectively; null when unavailable
                Collection<String> classes = configClasses(cfg);
                if (classes != null && !classes.isEmpty()) {
                    classes.stream().sorted().forEach(cls -> {
                        // Shorten to class simple name for readability
                        String simple = cls.contains(".") ? cls.substring(cls.lastIndexOf('.') + 1) : cls;
                        allEntries.add(new Entry("  §7" + simple + "  §8" + cls, false, CLASS_COLOR));
                    });
                } else {
                    allEntries.add(new Entry("  §8(no classes listed)", false, 0x555555));
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay, and this row makes the list non-empty, so the
            // "No mixins loaded." row is skipped.
            allEntries.add(new Entry("§cFailed to enumerate mixins: " + e.getMessage(), false, 0xFF5555));
        }

        // Reached only when there are no configs and enumeration did not fail.
        if (allEntries.isEmpty()) {
            allEntries.add(new Entry("No mixins loaded.", false, 0x888888));
        }
    }

    /** Reflectively calls {@code getName()} on a config. */
    private static String configName(Object cfg) {
        return invoke(cfg, "getName", "(unknown)");
    }

    private static String configPkg(Object cfg) {
        return invoke(configBehind(cfg), "getMixinPackage", "");
    }

    @SuppressWarnings("unchecked")
    private static Collection<String> configClasses(Object cfg) {
        try {
            Object config = configBehind(cfg);
            Method m = config.getClass().getMethod("getClasses");
            // The config's class is not public, so the call is made reachable first.
            m.setAccessible(true);
            // Any failure, including a missing method or a result that is not a collection,
            // returns null, which the caller shows as "no classes listed".
            return (Collection<String>) m.invoke(config);
        } catch (Exception e) {
            return null;
        }
    }

    /** The config behind a handle from Mixins.getConfigs(), or the object itself without one. */
    private static Object configBehind(Object cfg) {
        try {
            return cfg.getClass().getMethod("getConfig").invoke(cfg);
        } catch (Exception e) {
            return cfg;
        }
    }

    /**
     * Any reflective failure, including a missing method or a non-String result, returns the
     * fallback instead of throwing.
     */
    private static String invoke(Object obj, String method, String fallback) {
        try {
            Method m = obj.getClass().getMethod(method);
            m.setAccessible(true);
            return (String) m.invoke(obj);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ── lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        searchField = addRenderableWidget(new EditBox(
                font, PADDING, 22, width - PADDING * 2, 12,
                Component.translatable("screen.devtools.mixin.search")));
        searchField.setMaxLength(128);
        searchField.setHint(Component.literal("Search class or config..."));
        searchField.setResponder(s -> { scrollOffset = 0; rebuildFiltered(); });
        rebuildFiltered();
    }

    private void rebuildFiltered() {
        // init() may not have run yet, so a missing search box counts as an empty query.
        String q = searchField == null ? "" : searchField.getValue().toLowerCase();
        if (q.isEmpty()) { filtered = allEntries; return; }
        List<Entry> result = new ArrayList<>();
        Entry lastHeader = null;
        boolean headerMatches = false;
        for (Entry e : allEntries) {
            // A header is held back and added once, just before its first matching row, so configs
            // with no matching rows are left out; a config whose header matches keeps all its rows.
            if (e.isHeader()) { lastHeader = e; headerMatches = e.text().toLowerCase().contains(q); continue; }
            if (headerMatches || e.text().toLowerCase().contains(q)) {
                if (lastHeader != null) { result.add(lastHeader); lastHeader = null; }
                result.add(e);
            }
        }
        filtered = result;
    }

    // ── rendering ─────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, 0xC8000000);

        super.render(ctx, mouseX, mouseY, delta);

        ctx.drawCenteredString(font, title, width / 2, PADDING + 4, 0xFFFFFF);

        int viewportTop = HEADER_H + 2;
        int viewportBot = height - PADDING;
        ctx.hLine(0, width - 1, HEADER_H, 0x44FFFFFF);

        int maxVisible = (viewportBot - viewportTop) / LINE_H;
        // Clamped here because scrolling only enforces the lower bound. For example, with 18
        // visible rows and 50 entries the offset stays within 0 to 32.
        scrollOffset = Math.max(0, Math.min(
                scrollOffset, Math.max(0, filtered.size() - maxVisible)));

        ctx.enableScissor(0, viewportTop, width, viewportBot);
        int y = viewportTop;
        // Stops before a row would cross the bottom edge, so only whole rows are drawn.
        for (int i = scrollOffset; i < filtered.size() && y + LINE_H <= viewportBot; i++, y += LINE_H) {
            Entry entry = filtered.get(i);
            if (entry.isHeader()) ctx.fill(0, y, width, y + LINE_H, 0x22FFFFFF);
            ctx.drawString(font, entry.text(), PADDING, y + 1, entry.color());
        }
        ctx.disableScissor();

        // Status bar
        long configCount = allEntries.stream().filter(Entry::isHeader).count();
        // Both counts use every entry, so the summary ignores the search filter. Only class rows
        // count as mixins, not placeholder or error rows.
        long classCount  = allEntries.stream().filter(e -> !e.isHeader() && e.color() == CLASS_COLOR).count();
        String summary   = configCount + " configs · " + classCount + " mixins";
        ctx.drawString(font, summary, width - font.width(summary) - PADDING, height - 12, 0x555555);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Each wheel notch moves three rows whatever its size; render() applies the upper bound.
        scrollOffset = Math.max(0, scrollOffset - (int) Math.signum(vertical) * 3);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
