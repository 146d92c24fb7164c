// Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
