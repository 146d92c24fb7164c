// Stand-in for net.minecraft.network.codec.ByteBufCodecs: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(FriendlyByteBuf buf) { return buf.readBoolean(); }
        @Override public void encode(FriendlyByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buf) { return buf.readVarInt(); }
        @Override public void encode(FriendlyByteBuf buf, Integer value) { buf.writeVarInt(value); }
    };
}
