// Stand-in for net.minecraft.world.entity.ai.goal.WrappedGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
    public boolean isRunning() { return running; }

    /** A running goal gives way to one with a lower priority number, if it may be interrupted. */
    public boolean canBeReplacedBy(WrappedGoal other) { return goal.isInterruptable() && other.priority < priority; }

    public void start() { if (!running) { running = true; goal.start(); } }
    public void stop() { if (running) { running = false; goal.stop(); } }
}
