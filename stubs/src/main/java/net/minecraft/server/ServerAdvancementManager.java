// Stand-in for net.minecraft.server.ServerAdvancementManager: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The loaded advancements, by id. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    /** Loads one data/<ns>/advancement/<path>.json: its criteria names and its display title. */
    public AdvancementHolder load(ResourceLocation id, JsonObject json) {
        JsonObject criteria = json.has("criteria") ? json.getAsJsonObject("criteria") : new JsonObject();
        JsonObject display = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
        Component title = display.has("title") ? text(display.get("title")) : Component.literal(id.toString());
        boolean announce = display.has("announce_to_chat") ? display.get("announce_to_chat").getAsBoolean() : display.size() > 0;
        AdvancementHolder holder = new AdvancementHolder(title, announce, Set.copyOf(criteria.keySet()));
        advancements.put(id, holder);
        return holder;
    }

    /**
     * Reads a plain string, a translate key or a text field only; unlike vanilla's component
     * parsing, arguments, styles and siblings are dropped, and an array is rejected.
     */
    private static Component text(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        if (o.has("translate")) return Component.translatable(o.get("translate").getAsString());
        return Component.literal(o.has("text") ? o.get("text").getAsString() : "");
    }
}
