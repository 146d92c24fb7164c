// Stand-in for net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import java.util.List;

public abstract class CustomizeGuiOverlayEvent extends net.neoforged.bus.api.Event {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left;
        private final List<String> right;

        public DebugText(List<String> left, List<String> right) {
            this.left = left;
            this.right = right;
        }

        public List<String> getLeft() { return left; }

        public List<String> getRight() { return right; }
    }
}
