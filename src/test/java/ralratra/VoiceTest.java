/*
 * Exercises the voice path from a recognized phrase to Whisper's chat reply, the responder's delay
 * and cooldown, phrase matching, and the listener staying idle when no speech model is loaded.
 * Replies come from a separate thread that sleeps before answering, so the reply tests let real
 * time pass and tick the game meanwhile through ticksFor. The responder keeps per-player state
 * keyed by UUID, which the reply tests clear before and after they run. Private members are
 * reached reflectively through Game.call, Game.get and Game.set.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import ralratra.client.MicSettings;
import ralratra.voice.VoiceListener;
import ralratra.voice.VoiceTriggers;
import ralratra.voice.VoiceWhisperResponder;
import ralratra.voice.VoskSpeech;

class VoiceTest {

    /** Ticks the game while real time passes (the reply thread's own sleep). */
    static String ticksFor(long ms) throws InterruptedException {
        List<String> out = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        // Each pass sleeps 100 ms and then runs one tick, so 1700 ms yields about 17 ticks; every
        // captured output line is collected and joined by Game.text.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            out.addAll(Game.run("tick 1"));
        }
        return Game.text(out);
    }

    /** A recognized phrase ({"text": ...} from Vosk) goes through the listener to a "<Whisper> ..." reply. */
    @Test
    void heardPhraseIsAnswered() throws Exception {
        UUID id = Game.player().getUUID();
        VoiceWhisperResponder.clear(id);
        // The JSON string is the form in which Vosk reports a result; "say my name" must be
        // answered with the player's name followed by a full stop.
        Game.call(VoiceListener.class, "heard", id, "{\"text\": \"say my name\"}");
        String t = ticksFor(1700);
        assertTrue(t.contains("<Whisper> " + Game.player().getName().getString() + "."), t);
        // Clearing again removes the cooldown the first reply started, so the next check would
        // catch an empty or unmatched phrase that wrongly produced a reply instead of the cooldown
        // hiding it.
        VoiceWhisperResponder.clear(id);
        Game.call(VoiceListener.class, "heard", id, "{\"text\": \"\"}");
        Game.call(VoiceListener.class, "heard", id, "{\"text\": \"nothing to see\"}");
        assertFalse(ticksFor(1500).contains("<Whisper> " + Game.player().getName().getString()));
        VoiceWhisperResponder.clear(id);
    }

    /** The responder answers after its delay with the player's name, and not again within its cooldown. */
    @Test
    void responderDelaysAndCoolsDown() throws Exception {
        UUID id = Game.player().getUUID();
        VoiceWhisperResponder.clear(id);
        // The {name} placeholder must be replaced by the player's name; a single tick right away
        // shows nothing yet because of the delay.
        VoiceWhisperResponder.respond(id, new String[]{"first line for {name}"});
        assertFalse(Game.text(Game.run("tick 1")).contains("first line"));
        // Sent while the first reply is still pending, so the cooldown must drop it.
        VoiceWhisperResponder.respond(id, new String[]{"second line"});
        String t = ticksFor(1800);
        assertTrue(t.contains("<Whisper> first line for " + Game.player().getName().getString()), t);
        assertFalse(t.contains("second line"), t);
        VoiceWhisperResponder.clear(id);
    }

    /** match picks the longest phrase found as whole words; none, blank or part-words give null. */
    @Test
    void triggersMatchTheLongestWholePhrase() {
        // Both "whisper" and "where are you whisper" occur here, and the match ignores case, so
        // the longer phrase wins.
        assertArrayEquals(VoiceTriggers.TRIGGERS.get("where are you whisper"), VoiceTriggers.match("hey Where are you whisper"));
        assertArrayEquals(VoiceTriggers.TRIGGERS.get("what are you doing"), VoiceTriggers.match("what are you doing"));
        assertArrayEquals(VoiceTriggers.TRIGGERS.get("please leave me alone"), VoiceTriggers.match("please leave me alone now"));
        assertArrayEquals(VoiceTriggers.TRIGGERS.get("whisper"), VoiceTriggers.match("whisper"));
        // "whispering" holds "whisper" only as part of a word, so no trigger matches.
        assertNull(VoiceTriggers.match("whispering softly"));
        assertNull(VoiceTriggers.match("   "));
        assertNull(VoiceTriggers.match(null));
    }

    /** With Voice Listening on, a microphone chosen and no model, the listener stays idle and ticking shows no error. */
    @Test
    void listenerIdlesWithoutAModel() {
        // The original static settings are saved here and put back in finally, since they are
        // shared with the other tests.
        boolean voice = QWConfig.voice;
        Object mic = Game.get(MicSettings.class, "selectedMic");
        Object loaded = Game.get(MicSettings.class, "loaded");
        try {
            QWConfig.voice = true;
            Game.set(MicSettings.class, "selectedMic", "Test Mic");
            Game.set(MicSettings.class, "loaded", true);
            // Five ticks give the listener the chance to start; it must create no worker thread
            // and print no "[host]" error line.
            String t = Game.text(Game.run("tick 5"));
            assertFalse(VoskSpeech.isReady());
            assertNull(Game.get(VoiceListener.class, "worker"));
            assertFalse(t.contains("[host]"), t);
        } finally {
            QWConfig.voice = voice;
            Game.set(MicSettings.class, "selectedMic", mic);
            Game.set(MicSettings.class, "loaded", loaded);
        }
    }
}
