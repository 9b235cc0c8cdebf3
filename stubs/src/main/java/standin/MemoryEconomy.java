// Stand-in for an economy plugin behind Vault: balances kept in memory, amounts shown as "$12.00".
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;

public class MemoryEconomy implements Economy {
    private final Server server;
    private final Map<UUID, Double> balances = new HashMap<>();

    public MemoryEconomy(Server server) { this.server = server; }

    public void setBalance(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), amount);
        server.print("money: " + player.getName() + " now has " + format(amount));
    }

    /** Refuses a withdrawal past the balance. */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount > balance) return new EconomyResponse(EconomyResponse.ResponseType.FAILURE);
        balances.put(player.getUniqueId(), balance - amount);
        server.print("money: " + format(amount) + " taken from " + player.getName() + ", who has " + format(balance - amount) + " left");
        return new EconomyResponse(EconomyResponse.ResponseType.SUCCESS);
    }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public String format(double amount) { return String.format(Locale.US, "$%.2f", amount); }
}
