// Stand-in for net.minecraft.world.level.block.entity.SignText: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

public class SignText {
    private final Component[] messages;

    public SignText() { this(new Component[]{Component.empty(), Component.empty(), Component.empty(), Component.empty()}); }

    private SignText(Component[] messages) { this.messages = messages; }

    public Component getMessage(int line) { return messages[line]; }

    public SignText setMessage(int line, Component text) {
        Component[] next = messages.clone();
        next[line] = text;
        return new SignText(next);
    }
}
