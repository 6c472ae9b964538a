/*
 * Full-screen viewer over LogBuffer. A text filter, a level cycle button and an auto-scroll toggle
 * in the header decide which buffered lines appear below. Every frame re-snapshots the buffer and
 * refilters it, so new output shows up live, and widget callbacks refilter right away and reset
 * the scroll. Auto-scroll pins the view to the newest lines; otherwise the mouse wheel moves an
 * offset that render clamps. Each row shows the time, level initial, short logger name and
 * message, colored by level and cut to the screen width.
 */
package com.norvivex.devtools.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class LogViewerScreen extends Screen {

    private static final int LINE_H = 11;
    private static final int HEADER_H = 36;
    private static final int PADDING = 4;

    /**
     * RGB colors read by fixed index in levelColor: 0 for errors, 2 for warnings, 3 as the
     * default, and 4 for debug and trace.
     */
    private static final int[] LEVEL_COLORS = {
            0xFF5555,
            0xFF5555,
            0xFFFF55,
            0xAAAAAA,
            0x555555,
            0x555555,
    };

    /**
     * Index 0, "ALL", turns off level filtering; TRACE and FATAL lines appear only under ALL.
     */
    private static final String[] LEVELS = {"ALL", "DEBUG", "INFO", "WARN", "ERROR"};

    /**
     * Formats in the default time zone and is used only from render.
     */
    private static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("HH:mm:ss");

    private EditBox filterField;
    /**
     * An index into LEVELS; as a field it survives a later init, which restores the button from
     * it.
     */
    private int levelIndex = 0;
    private boolean autoScroll = true;
    /**
     * Index in filtered of the first row shown.
     */
    private int scrollOffset = 0;

    private List<LogBuffer.LogLine> filtered = List.of();

    public LogViewerScreen() {
        super(Component.translatable("screen.devtools.log_viewer.title"));
    }

    @Override
    protected void init() {
        // The width of width - 130 leaves room for the level button at width - 122 and the
        // auto-scroll button at width - 58.
        filterField = addRenderableWidget(new EditBox(
                font, PADDING, HEADER_H, width - 130, 18,
                Component.translatable("screen.devtools.log_viewer.filter")));
        filterField.setMaxLength(128);
        filterField.setHint(Component.literal("Filter..."));
        // Runs on each text change; the scroll goes back to the top of the new list.
        filterField.setResponder(s -> {
            scrollOffset = 0;
            rebuildFiltered();
        });

        addRenderableWidget(CycleButton.<String>builder(Component::literal)
                .withValues(List.of(LEVELS))
                .withInitialValue(LEVELS[levelIndex])
                .create(width - 122, HEADER_H, 60, 18,
                        Component.literal("Level"),
                        (btn, v) -> {
                            // Maps the chosen label back to its index by linear search.
                            for (int i = 0; i < LEVELS.length; i++)
                                if (LEVELS[i].equals(v)) levelIndex = i;
                            scrollOffset = 0;
                            rebuildFiltered();
                        }));

        addRenderableWidget(CycleButton.onOffBuilder(autoScroll)
                .create(width - 58, HEADER_H, 54, 18,
                        Component.translatable("screen.devtools.log_viewer.autoscroll"),
                        (btn, v) -> autoScroll = v));

        rebuildFiltered();
    }

    private void rebuildFiltered() {
        // The null check covers calls made before init creates the box. Both sides are lowercased,
        // so matching ignores case.
        String query = filterField == null ? "" : filterField.getValue().toLowerCase();
        String levelFilter = LEVELS[levelIndex];

        filtered = LogBuffer.snapshot().stream()
                .filter(l -> {
                    // The level must match exactly: "WARN" shows only WARN lines, not ERROR.
                    if (!levelFilter.equals("ALL") && !l.level().equals(levelFilter)) return false;
                    if (query.isEmpty()) return true;
                    // Matches the short logger name or the message, never the time or the level.
                    return l.logger().toLowerCase().contains(query)
                            || l.message().toLowerCase().contains(query);
                })
                .toList();
    }

    @Override
    public void render(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        // Darkens the whole screen before the widgets are drawn over it.
        ctx.fill(0, 0, width, height, 0xC8000000);
        super.render(ctx, mouseX, mouseY, delta);
        ctx.drawCenteredString(font, title, width / 2, PADDING + 4, 0xFFFFFF);
        ctx.hLine(0, width - 1, HEADER_H - 2, 0x44FFFFFF);

        // Refilters every frame, copying up to 500 lines, so new log output appears without any
        // event.
        rebuildFiltered();

        int viewportTop = HEADER_H + 22;
        int viewportBot = height - PADDING;
        int viewportH = viewportBot - viewportTop;
        // Example: a height of 240 gives top 58, bottom 236, viewportH 178 and 16 rows.
        int maxVisible = viewportH / LINE_H;

        if (autoScroll) {
            // Example: with 40 matches and 16 rows, the offset is 24 and the last 16 lines are
            // shown.
            scrollOffset = Math.max(0, filtered.size() - maxVisible);
        }
        // The wheel only floors the offset at 0, so this caps it; for example, with 10 matches and
        // 16 rows it becomes 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset,
                Math.max(0, filtered.size() - maxVisible)));

        if (filtered.isEmpty()) {
            ctx.drawCenteredString(font,
                    Component.translatable("screen.devtools.log_viewer.empty"),
                    width / 2, viewportTop + viewportH / 2,
                    0x888888);
            return;
        }

        // Clips the rows to the viewport.
        ctx.enableScissor(0, viewportTop, width, viewportBot);
        int y = viewportTop;
        // Stops at the end of the list or when the next row would cross the bottom.
        for (int i = scrollOffset; i < filtered.size() && y + LINE_H <= viewportBot; i++, y += LINE_H) {
            LogBuffer.LogLine line = filtered.get(i);
            int color = levelColor(line.level());
            String timestamp = TIME_FMT.format(new Date(line.timestampMs()));
            // The first character of the level name: "WARN" gives W.
            String prefix = timestamp + " [" + line.level().charAt(0) + "] " + line.logger() + ": ";
            String full = prefix + line.message();

            // Rough truncation assuming about 6 pixels per character.
            int maxChars = (width - PADDING * 2) / 6;
            if (full.length() > maxChars) full = full.substring(0, maxChars - 1) + "…";
            ctx.drawString(font, full, PADDING, y, color);
        }
        ctx.disableScissor();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // signum moves three rows per notch whatever the amount; scrolling up lowers the offset.
        // While auto-scroll is on, the next frame overrides the offset.
        scrollOffset = Math.max(0, scrollOffset - (int) Math.signum(verticalAmount) * 3);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the Escape key.
        if (keyCode == 256) {
            onClose();
            return true;
        }
        // Other keys go to the widgets, for example typing into the filter.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * INFO and any unlisted level fall to the default gray.
     */
    private static int levelColor(String level) {
        return switch (level) {
            case "FATAL", "ERROR" -> LEVEL_COLORS[0];
            case "WARN" -> LEVEL_COLORS[2];
            case "DEBUG", "TRACE" -> LEVEL_COLORS[4];
            default -> LEVEL_COLORS[3];
        };
    }
}
