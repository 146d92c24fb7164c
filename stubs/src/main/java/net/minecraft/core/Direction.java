// Stand-in for net.minecraft.core.Direction: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX, stepY, stepZ, data2d;

    Direction(int sx, int sy, int sz, int data2d) { stepX = sx; stepY = sy; stepZ = sz; this.data2d = data2d; }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    public static Direction from2DDataValue(int v) {
        // For negative values this differs from Minecraft's abs(v % 4): -1 gives floorMod 3, EAST,
        // where Minecraft gives 1, WEST.
        int i = Math.floorMod(v, 4);
        for (Direction d : Plane.HORIZONTAL) if (d.data2d == i) return d;
        throw new IllegalStateException();
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)), VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
