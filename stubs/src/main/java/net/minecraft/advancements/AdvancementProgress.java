// Stand-in for net.minecraft.advancements.AdvancementProgress: plain replacement of the members the mod calls (host not served here).
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = Set.copyOf(criteria); }

    /** Completes one criterion; false when it is unknown or already complete. */
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    /**
     * All criteria are needed; there are no either-of groups.
     */
    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }
}
