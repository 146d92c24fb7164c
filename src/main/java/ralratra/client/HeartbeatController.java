package ralratra.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Trzyma i utrzymuje HeartbeatSound spiety z aktualnym stanem SanityHud.
 * Sprawdza co tick - glosnoscia steruje sama instancja dzwieku.
 */
public final class HeartbeatController {
    private HeartbeatController() {}

    /**
     * Only one heartbeat instance at a time; cleared when there is no world so it is restarted on
     * rejoin.
     */
    private static HeartbeatSound active = null;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HeartbeatController::onTick);
    }

    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            active = null;
            return;
        }

        int pct = SanityHud.getCurrentPercent();

        // Sprzataj martwa instancje
        if (active != null && (active.isStopped()
                || !mc.getSoundManager().isActive(active))) {
            active = null;
        }

        // Starts only below ONSET; between ONSET and STOP_AT a running sound keeps going but none
        // is started, which is the hysteresis band.
        if (pct < HeartbeatSound.ONSET && active == null) {
            HeartbeatSound inst = new HeartbeatSound();
            mc.getSoundManager().play(inst);
            active = inst;
        }
        // Tick() w HeartbeatSound self-aktualizuje volume (auto-stop przy pct >= STOP_AT).
    }
}
