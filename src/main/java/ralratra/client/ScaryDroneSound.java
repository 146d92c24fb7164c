package ralratra.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Looping ambient drone / eerie sound instance that follows the player.
 */
public final class ScaryDroneSound extends AbstractTickableSoundInstance {
    private final float baseVolume;
    private int tickCount = 0;

    public ScaryDroneSound(SoundEvent event, float baseVolume, float pitch) {
        this(event, baseVolume, pitch, true);
    }

    /**
     * @param looping when true the sound repeats until {@link #requestStop()}
     *                is called; when false it plays once and then auto-stops
     */
    public ScaryDroneSound(SoundEvent event, float baseVolume, float pitch, boolean looping) {
        super(event, SoundSource.AMBIENT, RandomSource.create());
        this.looping = looping;
        // no pause between loops
        this.delay = 0;
        this.volume = baseVolume;
        this.baseVolume = baseVolume;
        this.pitch = pitch;
        this.attenuation = SoundInstance.Attenuation.NONE;
        // Relative with no attenuation keeps the drone at constant loudness; the position set in
        // tick does not change volume.
        this.relative = true;
    }

    @Override
    public void tick() {
        tickCount++;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p != null && mc.level != null) {
            this.x = p.getX();
            this.y = p.getY();
            this.z = p.getZ();
        }
        // Subtle volume modulation for organic feel
        float wave = (float) Math.sin(tickCount / 60.0) * 0.15f;
        // ±15% swing with a period of about 377 ticks (2π × 60); the 0.05 floor keeps it audible
        // even at low base volumes.
        this.volume = Math.max(0.05f, baseVolume + wave * baseVolume);
    }

    public void requestStop() {
        this.stop();
    }
}
