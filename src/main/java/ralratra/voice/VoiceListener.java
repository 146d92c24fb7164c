package ralratra.voice;

import java.util.UUID;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vosk.Recognizer;

import ralratra.QWConfig;
import ralratra.client.MicSettings;

/**
 * Joins the voice pipeline: while the player is in a world, Voice Listening is on and the Vosk
 * model is ready, the chosen microphone feeds a recognizer; each recognized phrase that matches a
 * trigger gets a whispered reply. Leaving stops it and closes the line and the recognizer.
 */
public final class VoiceListener {
    private VoiceListener() {}

    private static final Logger LOG = LoggerFactory.getLogger("ralratra/voice");

    /** 16 kHz mono 16-bit little-endian, as MicrophoneScreen opens the microphone. */
    private static final AudioFormat FORMAT = new AudioFormat(VoskSpeech.SAMPLE_RATE, 16, 1, true, false);

    /**
     * The worker polls this flag between reads, and stop clears it from the tick thread.
     */
    private static volatile boolean listening = false;
    /**
     * worker and listener are touched only on the client tick thread.
     */
    private static Thread worker;
    private static UUID listener;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(VoiceListener::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        String mic = MicSettings.getSelectedMic();
        boolean wanted = mc.player != null && QWConfig.voice && VoskSpeech.isReady() && mic != null;
        // The mic name is fixed at start. A worker that already ended, for example because the mic
        // was not found, still counts as running, so there is no retry until wanted turns false.
        if (wanted && worker == null) {
            start(mc.player.getUUID(), mic);
        } else if (!wanted && worker != null) {
            stop();
        }
    }

    private static void start(UUID playerId, String micName) {
        listening = true;
        listener = playerId;
        worker = new Thread(() -> listen(playerId, micName), "ralratra-voice-listener");
        worker.setDaemon(true);
        worker.start();
    }

    private static void stop() {
        listening = false;
        // A 4096-byte read is 2048 samples, or 128 ms at 16 kHz. So 300 ms covers two reads. If
        // the join times out, the thread still closes its line itself.
        try { worker.join(300); } catch (InterruptedException ignored) {}
        worker = null;
        // Clears replies for the player captured at start, not for the current one.
        VoiceWhisperResponder.clear(listener);
        listener = null;
    }

    private static void listen(UUID playerId, String micName) {
        TargetDataLine line = null;
        Recognizer recognizer = null;
        try {
            Mixer.Info chosen = null;
            for (Mixer.Info info : AudioSystem.getMixerInfo()) {
                // Only an exact name match picks the mixer.
                if (info.getName().equals(micName)) { chosen = info; break; }
            }
            if (chosen == null) return;
            recognizer = VoskSpeech.newRecognizer();
            if (recognizer == null) return;

            // Throws if the mixer cannot supply this format. The catch below logs it and ends the
            // session.
            line = (TargetDataLine) AudioSystem.getMixer(chosen).getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
            line.open(FORMAT);
            line.start();

            byte[] buf = new byte[4096];
            while (listening) {
                int n = line.read(buf, 0, buf.length);
                // continue rechecks the listening flag before blocking again.
                if (n <= 0) continue;
                // True when the recognizer has closed a phrase.
                if (recognizer.acceptWaveForm(buf, n)) {
                    heard(playerId, recognizer.getResult());
                }
            }
        } catch (Throwable t) {
            // Catching Throwable also ends quietly on Errors, such as a native library failing to
            // load.
            LOG.warn("[voice] listening stopped: {}", t.toString());
        } finally {
            // Runs on every exit, including the early returns, and closes the line before the
            // recognizer.
            if (line != null) {
                try { line.stop(); } catch (Throwable ignored) {}
                try { line.close(); } catch (Throwable ignored) {}
            }
            if (recognizer != null) recognizer.close();
        }
    }

    /** Takes the recognizer's JSON result ({"text": "..."}) and answers a matching phrase. */
    static void heard(UUID playerId, String resultJson) {
        // Runs on the worker thread. A result without a "text" field throws here, and listen's
        // catch then ends the session.
        String text = JsonParser.parseString(resultJson).getAsJsonObject().get("text").getAsString();
        String[] replies = VoiceTriggers.match(text);
        if (replies != null) VoiceWhisperResponder.respond(playerId, replies);
    }
}
