// Stand-in for Vault's Economy service.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Declares only these three; Vault's Economy also has deposit, has, account and bank methods.
 */
public interface Economy {
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    String format(double amount);
}
