// Stand-in for net.minecraft.network.FriendlyByteBuf: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }


    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Only the byte count is checked; Minecraft also rejects a decoded string over 32767
        // chars, with a DecoderException.
        if (length > MAX_STRING_LENGTH * 3) throw new IllegalStateException("String too long: " + length + " bytes");
        String s = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        return s;
    }

    public FriendlyByteBuf writeUtf(String value) {
        // Throws IllegalArgumentException where Minecraft throws EncoderException.
        if (value.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big: " + value.length());
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public int readableBytes() { return source.readableBytes(); }
}
