// Stand-in for the game's cycling button: each click steps to the next value and shows
// "name: value".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {

    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> listener;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder,
                        OnValueChange<T> listener) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = builder.values;
        this.valueText = builder.valueText;
        this.listener = listener;
        this.index = Math.max(0, values.indexOf(builder.initial));
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText) {
        return new Builder<>(valueText);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        // Uses plain ON/OFF literals here; the game uses translated option texts.
        return builder((Boolean on) -> Component.literal(on ? "ON" : "OFF"))
                .withValues(List.of(true, false))
                .withInitialValue(initial);
    }

    @Override
    public void onClick() {
        // Always steps forward here; the game's button steps backward while Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        listener.onValueChange(this, values.get(index));
    }

    private void updateMessage() {
        message = Component.literal(name.getString() + ": " + valueText.apply(values.get(index)).getString());
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private List<T> values = List.of();
        private T initial;

        private Builder(Function<T, Component> valueText) {
            this.valueText = valueText;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public Builder<T> withInitialValue(T initial) {
            this.initial = initial;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name,
                                     OnValueChange<T> listener) {
            return new CycleButton<>(x, y, width, height, name, this, listener);
        }
    }
}
