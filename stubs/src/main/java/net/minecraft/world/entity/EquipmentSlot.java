// Stand-in for net.minecraft.world.entity.EquipmentSlot: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) { this.index = index; }

    /** Position within its group: hands 0-1, armor feet to head 0-3. */
    public int getIndex() { return index; }
}
