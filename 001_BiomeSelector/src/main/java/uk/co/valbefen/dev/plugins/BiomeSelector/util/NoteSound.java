package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Sounds the plugin plays to a player, at the player's own location.
 */
public enum NoteSound {

    NOTE_PLING(Sound.BLOCK_NOTE_BLOCK_PLING);

    private final Sound sound;

    NoteSound(Sound sound) {
        this.sound = sound;
    }

    public void play(Player player, float volume, float pitch) {
        player.playSound(player.getLocation(), this.sound, volume, pitch);
    }
}
