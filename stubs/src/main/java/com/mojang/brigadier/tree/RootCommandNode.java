// Stand-in for com.mojang.brigadier.tree.RootCommandNode: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }

    @Override public boolean parse(StringReader reader, Map<String, Object> arguments) { return true; }
}
