package ralratra.voice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vosk.LibVosk;
import org.vosk.LogLevel;
import org.vosk.Model;
import org.vosk.Recognizer;

/**
 * Wraps the Vosk Java library with on-demand model download.
 *
 * The english model is downloaded once into the game directory if it is
 * not already there, and then reused. Fresh recognizers are handed out
 * on demand.
 *
 * If the download or load fails, voice features stay disabled.
 */
public final class VoskSpeech {
    private VoskSpeech() {}

    /**
     * Shared logger name for all voice messages.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ralratra/voice");

    /** Sample rate passed to the recognizer. */
    public static final float SAMPLE_RATE = 16_000f;

    private static final String MODEL_NAME = "vosk-model-small-en-us-0.15";
    private static final String MODEL_URL =
            "https://alphacephei.com/vosk/models/" + MODEL_NAME + ".zip";

    /**
     * All three flags are volatile because loadModel writes them on the init thread while other
     * threads read them.
     */
    private static volatile Model model;
    private static volatile boolean initStarted = false;
    private static volatile boolean failed = false;

    /**
     * Kick off model load on a background daemon thread. Later calls are
     * no-ops. The heavy work (download + model load) happens off the
     * calling thread.
     */
    public static synchronized void init(Path gameDir) {
        // A guard under the class lock ensures only one loader thread ever starts, even if init
        // runs again after a failure.
        if (initStarted) return;
        initStarted = true;
        Thread t = new Thread(() -> loadModel(gameDir), "ralratra-vosk-init");
        // Daemon, so a slow download does not keep the JVM alive at shutdown.
        t.setDaemon(true);
        t.start();
    }

    private static void loadModel(Path gameDir) {
        try {
            // Limit Vosk's native logging to warnings.
            LibVosk.setLogLevel(LogLevel.WARNINGS);

            // The model lives in <gameDir>/ralratra/<MODEL_NAME>. The zip is expected to unpack
            // into that folder name.
            Path modelDir = gameDir.resolve("ralratra")
                    .resolve(MODEL_NAME);
            // The presence of the "am" subfolder is the readiness marker. A partly extracted model
            // that has "am" is treated as complete.
            if (!Files.isDirectory(modelDir.resolve("am"))) {
                LOG.info("[voice] Vosk model not found \u2014 downloading (~40 MB, one time)...");
                downloadAndUnzip(gameDir.resolve("ralratra"));
            }
            // Checked again because the archive may not produce the expected layout.
            if (!Files.isDirectory(modelDir.resolve("am"))) {
                LOG.warn("[voice] Vosk model missing after download \u2014 voice disabled.");
                failed = true;
                return;
            }
            model = new Model(modelDir.toString());
            LOG.info("[voice] Vosk model loaded. Whisper can now hear.");
        } catch (Throwable e) {
            failed = true;
            LOG.warn("[voice] Vosk init failed \u2014 voice features disabled: {}", e.toString());
        }
    }

    private static void downloadAndUnzip(Path targetParent) throws IOException {
        Files.createDirectories(targetParent);
        // Downloads to a ".part" name first, so an interrupted download never looks like the model
        // folder. REPLACE_EXISTING overwrites a stale part file.
        Path tmpZip = targetParent.resolve(MODEL_NAME + ".zip.part");

        // Stream download to disk.
        URL url = new URL(MODEL_URL);
        try (InputStream in = url.openStream()) {
            Files.copy(in, tmpZip, StandardCopyOption.REPLACE_EXISTING);
        }
        // Extract.
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(tmpZip))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                Path out = targetParent.resolve(entry.getName()).normalize();
                // An entry that normalises to a path outside targetParent, such as "../x", is
                // skipped.
                if (!out.startsWith(targetParent)) continue; // zip-slip guard
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry; the stream stops at the entry's end.
                    Files.copy(zis, out, StandardCopyOption.REPLACE_EXISTING);
                }
                zis.closeEntry();
            }
        }
        // The part file is left behind if extraction throws before this line.
        Files.deleteIfExists(tmpZip);
    }

    /** Returns true once the Vosk model is loaded and ready to use. */
    public static boolean isReady() {
        // Both conditions are checked, though model is only ever set on success.
        return model != null && !failed;
    }

    /** Returns true if the model failed to load. */
    public static boolean hasFailed() {
        return failed;
    }

    /**
     * Build a new recognizer with a fixed grammar constrained to the trigger
     * phrases. Returns null if the model is not loaded or creation fails.
     */
    public static Recognizer newRecognizer() {
        // Reads the volatile field once so the null check and its use see the same value.
        Model m = model;
        if (m == null) return null;
        try {
            // Each call rebuilds the grammar string and returns a new Recognizer that the caller
            // owns and must close.
            return new Recognizer(m, SAMPLE_RATE, VoiceTriggers.buildGrammar());
        } catch (Throwable e) {
            LOG.warn("[voice] could not create recognizer: {}", e.toString());
            return null;
        }
    }
}
