/*
 * Shows the IDs of five game registries in tabs, narrows them with a search box and copies a
 * clicked ID to the clipboard. init builds the tab buttons and search box, then rebuildFiltered
 * reads the active tab's IDs through tabCache, which loads each registry once and keeps it while
 * the screen lives. render and mouseClicked share scrollOffset and the same row geometry, so a
 * click lands on the row drawn under it. render clamps scrollOffset before drawing.
 */
package com.norvivex.devtools.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Fullscreen overlay that lets you browse Blocks, Items, Entity types, Sounds,
 * and Particle types currently registered in Minecraft, and copy any ID to the
 * system clipboard with a single click.
 */
public final class RegistryBrowserScreen extends Screen {

    private static final int LINE_H   = 11;
    private static final int HEADER_H = 58;   // title + tabs + search
    private static final int PADDING  = 4;

    /**
     * The array index is the tab number that loadTab switches on, so the order here must match its
     * cases.
     */
    private static final String[] TAB_KEYS = {
            "screen.devtools.registry.tab.blocks",
            "screen.devtools.registry.tab.items",
            "screen.devtools.registry.tab.entities",
            "screen.devtools.registry.tab.sounds",
            "screen.devtools.registry.tab.particles",
    };

    /**
     * One slot per tab, null until that tab is first shown; a generic array needs a raw List,
     * hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private final List<String>[] tabCache = new List[TAB_KEYS.length];

    private int     activeTab    = 0;
    private int     scrollOffset = 0;
    /**
     * Null means no flash is shown; copiedAt holds the click time in milliseconds.
     */
    private String  copiedId     = null;   // flash notification
    private long    copiedAt     = 0;

    private EditBox searchField;
    private List<String> filtered = List.of();

    public RegistryBrowserScreen() {
        super(Component.translatable("screen.devtools.registry.title"));
    }

    // ── lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Tab buttons across the top
        int tabW = (width - PADDING * 2) / TAB_KEYS.length;
        // Example: width 424 gives tabW (424 - 8) / 5 = 83, so buttons are 81 wide at x = 4, 87,
        // 170 and so on, leaving a 2-pixel gap.
        for (int i = 0; i < TAB_KEYS.length; i++) {
            final int idx = i;
            // The active tab's button is disabled; another tab's button resets scrolling and calls
            // rebuildWidgets, which reruns init, so the buttons and a new, empty search box
            // reflect the new tab.
            addRenderableWidget(Button.builder(
                            Component.translatable(TAB_KEYS[i]),
                            b -> { activeTab = idx; scrollOffset = 0; rebuildWidgets(); })
                    .pos(PADDING + idx * tabW, 22)
                    .size(tabW - 2, 16)
                    .build()).active = (i != activeTab);
        }

        // Search box
        searchField = addRenderableWidget(new EditBox(
                font, PADDING, 42, width - PADDING * 2, 14,
                Component.translatable("screen.devtools.registry.search")));
        searchField.setMaxLength(128);
        searchField.setHint(Component.literal("Search..."));
        searchField.setResponder(s -> { scrollOffset = 0; rebuildFiltered(); });

        // Builds the first list with an empty query, so the whole tab shows.
        rebuildFiltered();
    }

    private List<String> loadTab(int tab) {
        List<String> list = new ArrayList<>();
        Iterable<ResourceLocation> ids = switch (tab) {
            case 0 -> BuiltInRegistries.BLOCK.keySet();
            case 1 -> BuiltInRegistries.ITEM.keySet();
            case 2 -> BuiltInRegistries.ENTITY_TYPE.keySet();
            case 3 -> BuiltInRegistries.SOUND_EVENT.keySet();
            case 4 -> BuiltInRegistries.PARTICLE_TYPE.keySet();
            default -> List.of();
        };
        // Full "namespace:path" strings are sorted, so IDs of one namespace stay together.
        for (ResourceLocation id : ids) list.add(id.toString());
        Collections.sort(list);
        return list;
    }

    private List<String> tabEntries() {
        if (tabCache[activeTab] == null) tabCache[activeTab] = loadTab(activeTab);
        return tabCache[activeTab];
    }

    private void rebuildFiltered() {
        // searchField is null before init runs; only the query is lowercased, which works because
        // registry IDs are lowercase.
        String q = searchField == null ? "" : searchField.getValue().toLowerCase();
        // An empty query shares the cached list itself rather than a copy.
        filtered = q.isEmpty()
                ? tabEntries()
                : tabEntries().stream().filter(s -> s.contains(q)).toList();
    }

    // ── rendering ─────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        // Dim background
        ctx.fill(0, 0, width, height, 0xC8000000);

        // Widgets
        super.render(ctx, mouseX, mouseY, delta);

        // Title
        ctx.drawCenteredString(font, title, width / 2, PADDING + 4, 0xFFFFFF);

        // Separator
        ctx.hLine(0, width - 1, HEADER_H - 2, 0x44FFFFFF);

        int viewportTop = HEADER_H + 2;
        int viewportBot = height - PADDING;
        int viewportH   = viewportBot - viewportTop;
        int maxVisible  = viewportH / LINE_H;
        // Example: 100 entries and 20 visible rows cap the offset at 80; fewer entries than rows
        // give 0. This is the only upper clamp, since mouseScrolled clamps only at zero.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, filtered.size() - maxVisible)));

        // Entry list
        ctx.enableScissor(0, viewportTop, width, viewportBot);
        int y = viewportTop;
        // Stops before a row that would not fit whole inside the viewport.
        for (int i = scrollOffset; i < filtered.size() && y + LINE_H <= viewportBot; i++, y += LINE_H) {
            String entry = filtered.get(i);
            boolean hovered = mouseX >= PADDING && mouseX <= width - PADDING
                           && mouseY >= y && mouseY < y + LINE_H;

            if (hovered) ctx.fill(0, y, width, y + LINE_H, 0x33FFFFFF);

            // Namespace (before the colon) in gray, path in white
            String[] parts = entry.split(":", 2);
            // Splits at the first colon only, so "minecraft:stone" draws "minecraft" grey and
            // "stone" white; text without a colon is drawn as is.
            String rendered = parts.length == 2
                    ? "§7" + parts[0] + "§r:§f" + parts[1]
                    : entry;
            ctx.drawString(font, rendered, PADDING, y, 0xFFFFFF);
        }
        ctx.disableScissor();

        // Empty state
        if (filtered.isEmpty()) {
            ctx.drawCenteredString(font, Component.literal("No entries found."),
                    width / 2, viewportTop + viewportH / 2, 0x888888);
        }

        // "Copied!" flash
        if (copiedId != null && System.currentTimeMillis() - copiedAt < 1200) {
            String msg = "§a✔ Copied: §f" + copiedId;
            int w = font.width(msg);
            ctx.fill(width / 2 - w / 2 - 3, height - 18, width / 2 + w / 2 + 3, height - 4, 0xCC000000);
            ctx.drawCenteredString(font, msg, width / 2, height - 14, 0xFFFFFF);
        }
    }

    // ── input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so clicking a tab or the search box never copies an ID.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;

        int viewportTop = HEADER_H + 2;
        int viewportBot = height - PADDING;

        // Only the whole rows that render() draws; the partial strip below them does nothing.
        if (mouseY >= viewportTop && mouseY < viewportTop + (viewportBot - viewportTop) / LINE_H * LINE_H) {
            // Example: viewportTop 60 and mouseY 83 give row (83 - 60) / 11 = 2, plus
            // scrollOffset.
            int idx = scrollOffset + (int)((mouseY - viewportTop) / LINE_H);
            if (idx >= 0 && idx < filtered.size()) {
                String id = filtered.get(idx);
                Minecraft.getInstance().keyboardHandler.setClipboard(id);
                copiedId = id;
                copiedAt = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // A positive vertical value scrolls up; each notch moves three rows.
        scrollOffset = Math.max(0, scrollOffset - (int) Math.signum(vertical) * 3);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key code.
        if (keyCode == 256) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
