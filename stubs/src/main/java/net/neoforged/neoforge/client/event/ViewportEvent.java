// Stand-in for net.neoforged.neoforge.client.event.ViewportEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
    /**
     * Carries no camera or partial tick, unlike NeoForge.
     */
    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public void setRed(float red) { this.red = red; }

        public float getGreen() { return green; }

        public void setGreen(float green) { this.green = green; }

        public float getBlue() { return blue; }

        public void setBlue(float blue) { this.blue = blue; }
    }
}
