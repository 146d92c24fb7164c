// Stand-in for net.neoforged.neoforge.client.event.RenderNameTagEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class RenderNameTagEvent extends net.neoforged.bus.api.Event {
    private final Entity entity;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() { return entity; }

    public Component getContent() { return content; }

    public void setContent(Component content) { this.content = content; }
}
