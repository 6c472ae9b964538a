// Stand-in for the game's text component: plain text, with translation keys looked up in the
// loaded language, or kept as they are where it has none.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public final class Component {

    /** The loaded language: translation key to English text. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        return new Component(LANGUAGE.getOrDefault(key, key));
    }

    public String getString() {
        return text;
    }
}
