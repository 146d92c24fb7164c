// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Goals by priority (lower number first); each flag (move, look, jump, target) is held by at most one running goal. */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : availableGoals) if (filter.test(w.getGoal())) w.stop();
        availableGoals.removeIf(w -> filter.test(w.getGoal()));
        lockedFlags.values().removeIf(w -> !w.isRunning());
    }

    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && !w.getGoal().canContinueToUse()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());

        // Candidates are tried lowest priority number first; vanilla tries them in insertion order
        // and relies on replacement, so there a higher-priority goal added later can stop one
        // started earlier in the same tick.
        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : byPriority) {
            if (w.isRunning() || !flagsFreeFor(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null) old.stop();
                lockedFlags.put(flag, w);
            }
            lockedFlags.values().removeIf(o -> !o.isRunning() && o != w);
            w.start();
        }

        for (WrappedGoal w : byPriority) if (w.isRunning()) w.getGoal().tick();
    }

    private boolean flagsFreeFor(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}
