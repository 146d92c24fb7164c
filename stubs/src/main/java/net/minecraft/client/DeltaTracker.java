// Stand-in for net.minecraft.client.DeltaTracker: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

public interface DeltaTracker {
    float getRealtimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private final float msPerTick;
        private long lastMs = -1L;
        private float realtimeDeltaTicks;
        private float partialTick;

        public Timer(float ticksPerSecond) { this.msPerTick = 1000.0F / ticksPerSecond; }

        public int advanceTime(long nowMs) {
            realtimeDeltaTicks = lastMs < 0 ? 0.0F : (nowMs - lastMs) / msPerTick;
            lastMs = nowMs;
            partialTick += realtimeDeltaTicks;
            int ticks = (int) partialTick;
            partialTick -= ticks;
            return ticks;
        }

        @Override
        public float getRealtimeDeltaTicks() { return realtimeDeltaTicks; }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return runsNormally ? partialTick : 1.0F; }
    }
}
