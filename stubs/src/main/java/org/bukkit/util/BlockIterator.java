// Stand-in for the game server's BlockIterator: the blocks along an entity's line of sight, nearest first.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {
    private final Iterator<Block> blocks;

    /** Walks block by block from the eye along the facing, up to maxDistance blocks away. */
    public BlockIterator(LivingEntity entity, int maxDistance) {
        Location eye = entity.getEyeLocation();
        World world = eye.getWorld();
        Vector dir = eye.getDirection();
        double[] pos = {eye.getX(), eye.getY(), eye.getZ()};
        double[] d = {dir.getX(), dir.getY(), dir.getZ()};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(pos[i]);
            step[i] = d[i] > 0 ? 1 : -1;
            delta[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            double edge = d[i] > 0 ? cell[i] + 1 - pos[i] : pos[i] - cell[i];
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : edge * delta[i];
        }
        // Collects every block up front; Bukkit's iterator walks them lazily.
        List<Block> list = new ArrayList<>();
        list.add(world.getBlockAt(cell[0], cell[1], cell[2]));
        while (true) {
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            // Here a maxDistance of 0 ends the walk almost at once, while in Bukkit 0 means no
            // limit.
            if (next[axis] > maxDistance) break;
            cell[axis] += step[axis];
            next[axis] += delta[axis];
            list.add(world.getBlockAt(cell[0], cell[1], cell[2]));
        }
        blocks = list.iterator();
    }

    @Override
    public boolean hasNext() { return blocks.hasNext(); }

    @Override
    public Block next() { return blocks.next(); }
}
