// Stand-in for net.minecraft.nbt.CompoundTag: plain replacement of the members the mod calls (host not served here).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    /**
     * Keeps plain Java values in insertion order, where Minecraft's CompoundTag keeps Tag objects
     * in a hash map.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }

    public void putInt(String key, int v) { tags.put(key, v); }
    public void putLong(String key, long v) { tags.put(key, v); }
    public void putBoolean(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }
    public void putDouble(String key, double v) { tags.put(key, v); }
    public void putString(String key, String v) { tags.put(key, v); }
    public void put(String key, CompoundTag v) { tags.put(key, v); }
    public void remove(String key) { tags.remove(key); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public int getInt(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean getBoolean(String key) { return getInt(key) != 0; }
    public double getDouble(String key) { return tags.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public String getString(String key) { return tags.get(key) instanceof String v ? v : ""; }
    /** The tag stored under key, else a new empty one that is not stored. */
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag v ? v : new CompoundTag(); }
    public boolean hasUUID(String key) { return tags.get(key) instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) {
        int[] a = (int[]) tags.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /**
     * Prints the map's Java form, such as {a=1}, not the SNBT text Minecraft gives.
     */
    @Override public String toString() { return tags.toString(); }
}
