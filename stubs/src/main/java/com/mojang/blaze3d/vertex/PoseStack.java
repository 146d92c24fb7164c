// Stand-in for com.mojang.blaze3d.vertex.PoseStack: plain replacement of the members the mod calls (host not served here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /**
     * Keeps only translation and per-axis scale, while Minecraft's PoseStack holds full matrices,
     * so rotation has no counterpart here.
     */
    public static final class Pose {
        public float tx, ty, tz, sx = 1f, sy = 1f, sz = 1f;

        Pose copy() {
            Pose p = new Pose();
            p.tx = tx; p.ty = ty; p.tz = tz; p.sx = sx; p.sy = sy; p.sz = sz;
            return p;
        }

        public float mapX(float x) { return tx + x * sx; }

        public float mapY(float y) { return ty + y * sy; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose()); }

    public void pushPose() { stack.push(stack.peek().copy()); }

    public void popPose() { if (stack.size() > 1) stack.pop(); }

    public Pose last() { return stack.peek(); }

    public void translate(float x, float y, float z) {
        Pose p = stack.peek();
        p.tx += x * p.sx; p.ty += y * p.sy; p.tz += z * p.sz;
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.peek();
        p.sx *= x; p.sy *= y; p.sz *= z;
    }
}
