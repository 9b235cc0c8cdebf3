package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import org.bukkit.entity.Player;

/**
 * Shows a title and subtitle on a player's screen. Times are in ticks.
 */
public class TitleSender {

    public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }
}
