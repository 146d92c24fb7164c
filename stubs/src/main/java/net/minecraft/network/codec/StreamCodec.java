// Stand-in for net.minecraft.network.codec.StreamCodec: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.codec;

import java.util.Objects;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** A codec for a payload without data: writes nothing and always reads back the same value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return value; }

            @Override
            public void encode(B buf, V v) {
                if (!Objects.equals(v, value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
            }
        };
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        return new StreamCodec<>() {
            @Override public C decode(B buf) { return factory.apply(codec1.decode(buf)); }

            @Override public void encode(B buf, C value) { codec1.encode(buf, getter1.apply(value)); }
        };
    }
}
