// Stand-in for Minecraft's GameRules: registered integer rules with their defaults, per level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GameRules {
    private static final Map<Key<?>, Type<?>> RULES = new HashMap<>();
    private final Map<Key<?>, Integer> values = new HashMap<>();

    public static <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        RULES.put(key, type);
        return key;
    }

    /** The registered rules, for /gamerule; every rule of this stand-in is an integer rule. */
    @SuppressWarnings("unchecked")
    public static Set<Key<IntegerValue>> keys() { return (Set<Key<IntegerValue>>) (Set<?>) RULES.keySet(); }

    public int m_46215_(Key<IntegerValue> key) { return values.getOrDefault(key, RULES.get(key).defaultValue); }

    public void set(Key<IntegerValue> key, int value) { values.put(key, value); }

    public record Key<T>(String name) {
    }

    public record Type<T>(int defaultValue) {
    }

    public static class IntegerValue {
        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(defaultValue); }
    }

    public enum Category {
        PLAYER
    }
}
