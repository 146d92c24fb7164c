/*
 * Lets the player pick an audio input and watch a live level meter for it. init lists every mixer
 * that offers a capture line in TEST_FORMAT, preselects the saved name or else the first entry,
 * builds one button per entry plus Done, and starts a reader thread. The reader opens the chosen
 * line, turns each buffer into a dB value and publishes it through a volatile field. render maps
 * that value onto a smoothed bar. Clicking an entry saves it and restarts the reader, and closing
 * or removing the screen stops it.
 */
package ralratra.client;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * "Microphone" screen. Lists audio inputs (javax.sound), lets the player choose
 * one (saved to disk), and shows a live level meter from the chosen microphone
 * so they can confirm it works.
 *
 * Reads audio on a background thread; render reads the latest dB value.
 */
public class MicrophoneScreen extends Screen {

    // A 16kHz mono 16-bit signed little-endian format.
    private static final AudioFormat TEST_FORMAT = new AudioFormat(16000.0f, 16, 1, true, false);

    /**
     * Fixed panel width; the panel height grows with the number of listed microphones through
     * panelH.
     */
    private static final int PANEL_W = 360;
    private final Screen parent;
    private final List<String> mics = new ArrayList<>();
    /**
     * Index into mics of the highlighted entry, or -1 when no microphone is listed.
     */
    private int selectedIndex = -1;

    // Live level meter - written by reader thread, read in render. volatile.
    private volatile double currentDb = -100.0;
    /**
     * Set by the reader when the named mixer cannot be found or its line fails to open or read;
     * cleared each time startMeter launches a new reader.
     */
    private volatile boolean micError = false;
    private Thread readerThread;
    /**
     * Loop flag for runMeter; clearing it lets the reader leave its loop once the current blocking
     * read returns.
     */
    private volatile boolean reading = false;

    // Smoothed display level (0..1) so the bar doesn't jitter.
    private float smoothedLevel = 0f;

    public MicrophoneScreen(Screen parent) {
        super(Component.literal("Microphone"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Cleared first so a repeated init does not append duplicate names.
        mics.clear();
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            try {
                Mixer mixer = AudioSystem.getMixer(info);
                // Only mixers offering a capture line in TEST_FORMAT are listed, so runMeter can
                // reopen a listed name with that same format.
                DataLine.Info dlInfo = new DataLine.Info(TargetDataLine.class, TEST_FORMAT);
                // Keep only mixers that can actually give us a microphone line.
                if (mixer.isLineSupported(dlInfo) && mixer.getTargetLineInfo().length > 0) {
                    mics.add(info.getName());
                }
            } catch (Throwable ignored) {}
        }

        String saved = MicSettings.getSelectedMic();
        selectedIndex = -1;
        if (saved != null) {
            for (int i = 0; i < mics.size(); i++) {
                if (mics.get(i).equals(saved)) { selectedIndex = i; break; }
            }
        }
        // A saved name that matches no listed mixer falls back to the first entry, but the file
        // keeps the old name until a button is clicked.
        if (selectedIndex < 0 && !mics.isEmpty()) selectedIndex = 0; // default to first

        int px = (width - PANEL_W) / 2;
        int listTop = panelTop() + 44;

        for (int i = 0; i < mics.size(); i++) {
            final int idx = i;
            // Rows sit 22 px apart starting 44 px below the panel top; renderBackground and render
            // use the same spacing for the highlight and the meter position.
            int y = listTop + i * 22;
            String label = trimMic(mics.get(i));
            addRenderableWidget(new HorrorButton(px + 16, y, PANEL_W - 32, 18,
                    Component.literal(label), btn -> selectMic(idx)));
        }

        int doneY = panelTop() + panelH() - 28;
        addRenderableWidget(new HorrorButton(px + PANEL_W / 2 - 50, doneY, 100, 20,
                Component.literal("Done"), btn -> onClose()));

        startMeter();
    }

    private int panelH() {
        int rows = Math.max(1, mics.size());
        // Header 44 px, 22 px per row with at least one row kept for the empty message, then 88 px
        // for the meter, its label and Done; three mics give 44 + 66 + 88 = 198.
        return 44 + rows * 22 + 16 + 28 + 16 + 28; // + meter area
    }
    private int panelTop() { return (height - panelH()) / 2; }

    private void selectMic(int idx) {
        if (idx < 0 || idx >= mics.size()) return;
        selectedIndex = idx;
        MicSettings.setSelectedMic(mics.get(idx));
        startMeter(); // re-open the meter on the newly chosen mic
    }

    private void startMeter() {
        // stopMeter waits up to 300 ms for any earlier reader before the new one is launched.
        stopMeter();
        if (selectedIndex < 0 || selectedIndex >= mics.size()) return;
        final String micName = mics.get(selectedIndex);
        micError = false;
        reading = true;
        readerThread = new Thread(() -> runMeter(micName), "ralratra-mic-meter");
        // Daemon, so a reader stuck in a blocking read does not keep the JVM running.
        readerThread.setDaemon(true);
        readerThread.start();
    }

    private void stopMeter() {
        reading = false;
        if (readerThread != null) {
            // The join is bounded at 300 ms so the render thread does not wait indefinitely on a
            // read in progress; the reference is dropped either way.
            try { readerThread.join(300); } catch (InterruptedException ignored) {}
            readerThread = null;
        }
        // Resets the meter to silence so the previous microphone's level is not shown.
        currentDb = -100.0;
    }

    private void runMeter(String micName) {
        TargetDataLine line = null;
        try {
            // Find the mixer whose name matches.
            Mixer.Info chosen = null;
            // Only the name crosses to this thread, so the mixer is looked up again; one that has
            // disappeared since init sets micError.
            for (Mixer.Info info : AudioSystem.getMixerInfo()) {
                if (info.getName().equals(micName)) { chosen = info; break; }
            }
            if (chosen == null) { micError = true; return; }

            Mixer mixer = AudioSystem.getMixer(chosen);
            DataLine.Info dlInfo = new DataLine.Info(TargetDataLine.class, TEST_FORMAT);
            line = (TargetDataLine) mixer.getLine(dlInfo);
            line.open(TEST_FORMAT);
            line.start();

            // 2048 bytes hold 1024 16-bit samples, about 64 ms of audio at 16 kHz.
            byte[] buf = new byte[2048];
            while (reading) {
                int n = line.read(buf, 0, buf.length);
                if (n <= 0) continue;
                currentDb = computeDb(buf, n);
            }
        } catch (Throwable t) {
            // Microphone unavailable (already in use, or no permission).
            micError = true;
        } finally {
            if (line != null) {
                try { line.stop(); } catch (Throwable ignored) {}
                try { line.close(); } catch (Throwable ignored) {}
            }
        }
    }

    /** 16-bit little-endian PCM -> dB (0 = full scale, more negative = quieter). */
    private static double computeDb(byte[] buf, int n) {
        // Each sample is two bytes, low byte first; an odd trailing byte is ignored.
        int samples = n / 2;
        if (samples <= 0) return -100.0;
        long sumSq = 0;
        for (int i = 0; i < samples; i++) {
            int lo = buf[i * 2] & 0xFF;
            int hi = buf[i * 2 + 1];
            // hi keeps its sign from the byte, so the result is signed: bytes 0x00 then 0x80 give
            // -32768.
            short s = (short) ((hi << 8) | lo);
            sumSq += (long) s * s;
        }
        double rms = Math.sqrt(sumSq / (double) samples);
        // The 1e-9 term keeps log10 away from zero on pure silence; an RMS of 3277 gives about -20
        // dB, and results are clamped to -60..0.
        double db = 20.0 * Math.log10((rms / 32768.0) + 1e-9);
        if (db < -60.0) db = -60.0;
        if (db > 0.0) db = 0.0;
        return db;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, width, height, 0xFF000000);
        GuiAssets.drawScanlines(g, 0, 0, width, height, 0x33);

        int px = (width - PANEL_W) / 2;
        int py = panelTop();
        int ph = panelH();

        GuiAssets.drawPanel(g, px, py, PANEL_W, ph);
        GuiAssets.gradientFillVertical(g, px + 1, py + 1, PANEL_W - 2, 34, 0xFF3A0808, 0xFF1A0000);

        String title = "🎤 Microphone";
        g.drawString(font, title, px + (PANEL_W - font.width(title)) / 2, py + 8, 0xFFFFFFFF, true);
        g.fill(px + 8, py + 38, px + PANEL_W - 8, py + 39, 0xFFAA2222);

        int listTop = py + 44;
        if (mics.isEmpty()) {
            String none = "No microphones detected.";
            g.drawString(font, none, px + (PANEL_W - font.width(none)) / 2, listTop + 4, 0xFFFF6666, false);
        }
        if (selectedIndex >= 0) {
            int y = listTop + selectedIndex * 22;
            g.fill(px + 14, y - 1, px + PANEL_W - 14, y + 19, 0x3322FF22);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int px = (width - PANEL_W) / 2;
        int py = panelTop();
        int ph = panelH();

        int listTop = py + 44;

        // The inherited render draws the widgets before the meter is painted over them.
        super.render(g, mouseX, mouseY, partial);

        // ---- level meter ----
        int meterY = listTop + Math.max(1, mics.size()) * 22 + 10;
        int meterX = px + 20;
        int meterW = PANEL_W - 40;
        int meterH = 14;

        // Map -60..0 dB onto 0..1.
        double db = currentDb;
        // -60 dB maps to 0 and 0 dB to 1, so -30 dB gives 0.5.
        float level = (float) ((db + 60.0) / 60.0);
        if (level < 0f) level = 0f; if (level > 1f) level = 1f;
        // Smooth: move toward target so it doesn't jitter.
        smoothedLevel += (level - smoothedLevel) * 0.4f;

        // Meter frame
        g.fill(meterX - 2, meterY - 2, meterX + meterW + 2, meterY + meterH + 2, 0xFF330000);
        g.fill(meterX, meterY, meterX + meterW, meterY + meterH, 0xFF0A0000);
        // Filled portion
        int fillW = (int)(meterW * smoothedLevel);
        for (int i = 0; i < fillW; i++) {
            // green -> yellow -> red by position
            float t = (float) i / meterW;
            int color;
            if (t < 0.6f) color = 0xFF33CC33;       // green
            else if (t < 0.85f) color = 0xFFE6C24A; // yellow
            else color = 0xFFCC2222;                // red
            g.fill(meterX + i, meterY, meterX + i + 1, meterY + meterH, color);
        }
        // tick marks every 10 dB step
        for (int t = 1; t < 6; t++) {
            // Six equal segments across the 60 dB range, so each tick marks 10 dB.
            int tx = meterX + meterW * t / 6;
            g.fill(tx, meterY, tx + 1, meterY + meterH, 0x33000000);
        }

        // The text uses the raw dB value, while the bar and the text colour use the smoothed
        // level.
        String dbText = micError ? "mic unavailable (in use?)"
                : (db <= -59.0 ? "silent..." : String.format("%.0f dB", db));
        int dbColor = micError ? 0xFFFF6666 : (smoothedLevel > 0.05f ? 0xFF66FF66 : 0xFFAAAAAA);
        g.drawString(font, dbText, meterX, meterY + meterH + 4, dbColor, false);

        String hint = "speak to test";
        g.drawString(font, hint, meterX + meterW - font.width(hint), meterY + meterH + 4, 0xFF888888, false);

        GuiAssets.drawCornerBrackets(g, px, py, PANEL_W, ph, 10, 0xFFAA3333);
    }

    private String trimMic(String name) {
        // Longer names keep their first 41 characters plus three dots, 44 in total.
        if (name.length() <= 44) return name;
        return name.substring(0, 41) + "...";
    }

    @Override
    public void onClose() {
        // The reader is stopped before control returns to the parent screen.
        stopMeter();
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void removed() {
        // Also stops the reader when another screen replaces this one without going through
        // onClose.
        stopMeter();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
