package ralratra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Test helper: the one game of this JVM, loaded by the launcher's loader and driven through its
 * verbs as a player drives it; plus reflection to set the state the mod's timers read.
 */
final class Game {
    private Game() {}

    /** The loaded game with the player in the world. */
    static Main host() {
        // Main.boot gives the same game on each call; join runs only while no player is in, so
        // repeated calls never rejoin.
        Main host = Main.boot();
        if (host.player == null) host.run("join");
        return host;
    }

    static ServerPlayer player() {
        return host().player;
    }

    /** Runs the actions in order; returns all that they showed. */
    static List<String> run(String... actions) {
        Main host = host();
        List<String> out = new ArrayList<>();
        for (String a : actions) out.addAll(host.run(a));
        return out;
    }

    /** One frame drawn by the action (frame, or f3 that toggles the debug screen first) with no overlay or screen over the world; the client's queued tasks, which may open one, run before. */
    static String hud(String draw) {
        // Queued tasks run before the overlay is cleared, because a task may open one.
        Minecraft.getInstance().runAllTasks();
        Minecraft.getInstance().setOverlay(null);
        return text(run("screen none", draw));
    }

    /** The [entity] lines for the type (e.g. ralratra:null) of one such frame. */
    static String drawn(String type) {
        // The trailing space in the prefix keeps ralratra:null from also matching longer ids that
        // start with it.
        return text(hud("frame").lines().filter(l -> l.startsWith("[entity] " + type + " ")).toList());
    }

    /** Whether the player has completed the mod's advancement. */
    static boolean done(ServerPlayer p, String id) {
        var holder = Main.boot().server.getAdvancements().get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("ralratra", id));
        return p.getAdvancements().getOrStartProgress(holder).isDone();
    }

    static String text(List<String> lines) {
        return String.join("\n", lines);
    }

    /** The position shown on the first "[block] N BLOCK near X Y Z" line whose block matches the pattern, or null. */
    static BlockPos block(String out, String block) {
        // The block argument is placed into the regex unquoted, so its regex characters act as
        // regex. Coordinates may be negative.
        Matcher m = Pattern.compile("\\[block\\] \\d+ " + block + " near (-?\\d+) (-?\\d+) (-?\\d+)").matcher(out);
        return m.find() ? new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /**
     * Reads a static field only, since the owner passed to get is null. Reflection failures become
     * AssertionError, so callers need no throws clause.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the owner's static method of that name and arity. */
    static Object call(Class<?> owner, String name, Object... args) throws Exception {
        // The first method matching name and arity wins. Among same-arity overloads, the choice
        // follows getDeclaredMethods order, which is unspecified.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** An instance field of the object, set first unless the value is null. */
    static Object field(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // A null value means read only, so null itself can never be written through this
            // method.
            if (value != null) f.set(o, value);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Static fields only, since the owner passed to set is null. The value is written even when it
     * is null.
     */
    static void set(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
