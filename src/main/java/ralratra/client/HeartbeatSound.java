package ralratra.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Narastajacy "serce w uszach" gdy sanity spada ponizej 40%.
 *
 * Implementacja jako Tickable Sound Instance - volume rosnie od 0.35 (pct=40)
 * do 1 (pct=0) po krzywej kwadratowej. Pitch dodatkowo rosnie 0.9 -> 1.1 - "rozedrganie".
 *
 * Sound uruchamiany przez HeartbeatController gdy SanityHud.currentPercent < 40
 * i stopowany gdy >= 48 (z hysterezja aby nie migotac).
 */
public final class HeartbeatSound extends AbstractTickableSoundInstance {

    public static final ResourceLocation HEARTBEAT = ResourceLocation.fromNamespaceAndPath(
            "ralratra", "heartbeat");

    /** Sanity ponizej tego progu odpala bicie. */
    public static final int ONSET = 40;
    public static final int STOP_AT = 48; // hysterezja

    public HeartbeatSound() {
        // Referred to by id only, so the sound must be defined under this name in the sound
        // definitions.
        super(SoundEvent.createVariableRangeEvent(HEARTBEAT),
                SoundSource.AMBIENT,
                SoundInstance.createUnseededRandom());
        this.looping = true;
        this.delay = 0;
        // Starts silent; tick sets the real volume.
        this.volume = 0.0f;
        this.pitch = 0.95f;
        this.relative = true; // dzwiek bez pozycji w swiecie, omnidirectional
        this.attenuation = SoundInstance.Attenuation.NONE;
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        int pct = SanityHud.getCurrentPercent();
        // Stopping at 48 not 40 keeps the sound from toggling when sanity hovers near the onset.
        if (pct >= STOP_AT) {
            this.stop();
            this.volume = 0.0f;
            return;
        }

        // ramp from 0 (pct=40) to 1 (pct=0)
        float t = Math.max(0f, Math.min(1f, (ONSET - pct) / (float) ONSET));
        // Eased curve: t^2 -> wolniejsze narastanie (nie szokuje od razu)
        float eased = t * t;
        // Quadratic ease: pct 20 gives t 0.5, eased 0.25, volume about 0.51 and pitch 0.95.
        this.volume = 0.35f + eased * 0.65f;
        // Pitch tez rosnie delikatnie - subliminalny "stres"
        this.pitch = 0.9f + eased * 0.2f;
    }
}
