// Stand-in for the game server's firework effects.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker, trail;
    private final List<Color> colors, fades;
    private final Type type;

    private FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fades, Type type) {
        this.flicker = flicker; this.trail = trail; this.colors = colors; this.fades = fades; this.type = type;
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public String toString() {
        return type + " colours " + colors + " fade " + fades + (flicker ? " flicker" : "") + (trail ? " trail" : "");
    }

    public static class Builder {
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>(), fades = new ArrayList<>();
        private Type type = Type.BALL;

        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
        public Builder trail(boolean trail) { this.trail = trail; return this; }
        public Builder with(Type type) { this.type = type; return this; }
        public Builder withColor(Color... colors) { this.colors.addAll(Arrays.asList(colors)); return this; }
        public Builder withFade(Color... colors) { this.fades.addAll(Arrays.asList(colors)); return this; }

        /**
         * Builds even with no colour added, where Bukkit's builder throws IllegalStateException
         * for an effect without colours.
         */
        public FireworkEffect build() { return new FireworkEffect(flicker, trail, new ArrayList<>(colors), new ArrayList<>(fades), type); }
    }
}
