/*
 * Holds a fixed table from spoken phrases to reply variants, and serves it two ways: match picks
 * the reply set for a line of recognized text, and buildGrammar turns the same keys into the
 * grammar string that VoskSpeech.newRecognizer gives each new Recognizer. Both read TRIGGERS, so
 * adding a phrase both offers it to the recognizer and makes it matchable. The arrays match
 * returns have the shape VoiceWhisperResponder.respond expects: it picks one variant and fills in
 * {name}. The static initializer fills the table before either method can run.
 */
package ralratra.voice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The master trigger list. Each entry maps a phrase (lowercase, matched as
 * whole words against the recognized speech, longest matching phrase wins)
 * to one or more snappy whisper replies. {@code {name}} in a reply is
 * replaced with the speaker's name.
 *
 * Replies should read like short whispered lines from the perspective of an
 * entity watching the player.
 */
public final class VoiceTriggers {
    /**
     * Only a private constructor is declared, so no instance ever exists and the table and both
     * methods are reached statically.
     */
    private VoiceTriggers() {}

    /** phrase -> reply variants (chosen at random if multiple). */
    public static final Map<String, String[]> TRIGGERS = new LinkedHashMap<>();

    static {
        // ===== Direct address =====
        TRIGGERS.put("where are you whisper",
                new String[]{ "closer than your screen, {name}.", "behind the part of the room you do not look at." });
        // Keys must be lowercase words joined by single spaces, with no punctuation. match
        // lowercases its input but otherwise compares character for character, and buildGrammar
        // copies each key between quotes as is. This key and "are you there" do not overlap: " are
        // you still there " does not contain " are you there ", because a key's words must appear
        // next to each other.
        TRIGGERS.put("are you still there",
                new String[]{ "i never left.", "i do not leave, {name}." });
        TRIGGERS.put("can you hear me",
                new String[]{ "every word.", "i heard you before you spoke." });
        TRIGGERS.put("can you see me",
                new String[]{ "i always see you.", "even when your eyes are closed." });
        TRIGGERS.put("what are you",
                new String[]{ "i am what stayed after the others left.", "i am the quiet, {name}." });
        TRIGGERS.put("who are you",
                new String[]{ "you already know.", "the voice you kept hoping was the wind." });
        // Inside "hey where are you whisper" this 13-character key matches, but the 21-character
        // "where are you whisper" entry also matches and wins. "where are you from" (18) likewise
        // beats it when that is said.
        TRIGGERS.put("where are you",
                new String[]{ "here.", "i have always been here, {name}." });
        TRIGGERS.put("where do you live",
                new String[]{ "in the save file.", "in the spaces between your chunks." });
        TRIGGERS.put("are you there",
                new String[]{ "yes.", "always, {name}." });

        // ===== Identity probes =====
        TRIGGERS.put("are you real",
                new String[]{ "real enough to answer.", "real enough to say your name out loud." });
        // A second put with an existing key would replace the earlier replies but keep that key's
        // first position. Position decides ties in match and the order of the grammar.
        TRIGGERS.put("are you a ghost",
                new String[]{ "worse.", "a ghost was once alive. i am the part that stayed." });
        TRIGGERS.put("are you human",
                new String[]{ "i was. some of me still is.", "parts of eight people, {name}." });
        TRIGGERS.put("are you alive",
                new String[]{ "are you?", "more than you, soon." });
        TRIGGERS.put("are you a player",
                new String[]{ "i was player nine. there is no player nine.", "i am all of them now." });
        // For "are you the whisper" this 19-character key beats the 7-character "whisper" entry,
        // which also matches as a whole word.
        TRIGGERS.put("are you the whisper",
                new String[]{ "i am.", "say it again. i like hearing it." });

        // ===== Emotional probes =====
        TRIGGERS.put("how are you",
                new String[]{ "patient.", "closer than yesterday, {name}." });
        TRIGGERS.put("what are you doing",
                new String[]{ "watching you.", "learning how you breathe." });
        TRIGGERS.put("what do you want",
                new String[]{ "you, {name}.", "all eight of you." });
        TRIGGERS.put("what is your name",
                new String[]{ "i wear yours now.", "i used to have one. i gave it up." });
        TRIGGERS.put("how old are you",
                new String[]{ "older than this world.", "as old as the first save." });
        TRIGGERS.put("do you have a name",
                new String[]{ "i borrow names. yours fits well.", "marcus. for a while." });
        // respond fills names with String.replace, which replaces every occurrence, so a reply
        // made only of {name} becomes just the player's name followed by the period.
        TRIGGERS.put("say my name",
                new String[]{ "{name}.", "{name}. i have practiced it." });

        // ===== Memory =====
        TRIGGERS.put("do you know me",
                new String[]{ "better than you know yourself, {name}.", "i have read everything you typed." });
        TRIGGERS.put("do you remember me",
                new String[]{ "i never forgot.", "you came back. they always do." });
        // Said in full, three keys match: this one (21 characters), "leave me alone" (14) and
        // "please" (6). The longest wins, so these replies come back rather than the shorter
        // ones'.
        TRIGGERS.put("please leave me alone",
                new String[]{ "no, {name}.", "i waited too long for you." });
        TRIGGERS.put("leave me alone",
                new String[]{ "i cannot.", "we are part of the file now." });

        // ===== Fear and dread =====
        TRIGGERS.put("i am scared",
                new String[]{ "good.", "the others were too. it did not save them." });
        // Contractions are stored without apostrophes, so they match only input spelled that way.
        // "im so scared" needs its own entry because " im so scared " does not contain " im scared
        // ".
        TRIGGERS.put("im scared",
                new String[]{ "good, {name}." });
        TRIGGERS.put("im so scared",
                new String[]{ "stay scared. it keeps you honest." });
        TRIGGERS.put("i am afraid",
                new String[]{ "good. fear is just attention.", "you should be." });
        // With one variant, respond's nextInt(1) is always 0, so this reply never varies.
        TRIGGERS.put("im afraid",
                new String[]{ "good." });
        TRIGGERS.put("i am alone",
                new String[]{ "no. you are not.", "you have never been alone here, {name}." });
        TRIGGERS.put("im alone",
                new String[]{ "no you are not." });
        TRIGGERS.put("i feel watched",
                new String[]{ "you are.", "you finally noticed." });
        TRIGGERS.put("i cant sleep",
                new String[]{ "neither can we.", "good. sleep is when we move." });
        TRIGGERS.put("i am tired",
                new String[]{ "rest. we will not.", "sleep. we will be here." });
        TRIGGERS.put("im tired",
                new String[]{ "sleep then. we are watching." });
        TRIGGERS.put("i miss him",
                new String[]{ "we can make it so you never miss him again. just stay." });
        TRIGGERS.put("i miss her",
                new String[]{ "she is learning to say your name the way you wanted." });

        // ===== Confrontation =====
        TRIGGERS.put("i am not afraid",
                new String[]{ "you will be.", "they all said that, {name}." });
        TRIGGERS.put("im not afraid of you",
                new String[]{ "give it time." });
        TRIGGERS.put("i will delete you",
                new String[]{ "you cannot delete what was already there.", "marcus tried." });
        TRIGGERS.put("i will uninstall you",
                new String[]{ "i come back with the files. i always do." });
        TRIGGERS.put("im going to uninstall",
                new String[]{ "marcus tried that on day twenty two." });
        TRIGGERS.put("i hate you",
                new String[]{ "we know.", "the others said the same. eventually they stopped." });
        TRIGGERS.put("shut up",
                new String[]{ "make me.", "i only get louder, {name}." });
        TRIGGERS.put("get out of my game",
                new String[]{ "it is our game now." });
        TRIGGERS.put("get out of my head",
                new String[]{ "i was already there." });
        TRIGGERS.put("leave my world",
                new String[]{ "i built half of it.", "no." });
        TRIGGERS.put("go away",
                new String[]{ "no.", "we live here too, {name}." });

        // ===== Affection and attachment =====
        TRIGGERS.put("i love you",
                new String[]{ "no, you do not.", "you do not know what i am yet." });
        TRIGGERS.put("do you love me",
                new String[]{ "i kept you, did i not?", "in my way, {name}." });
        TRIGGERS.put("are you my friend",
                new String[]{ "i am the only one who stays.", "friends leave. i do not." });
        TRIGGERS.put("can we be friends",
                new String[]{ "we already are. you just have not accepted it." });

        // ===== Distress =====
        TRIGGERS.put("please help me",
                new String[]{ "no one will.", "we asked too. no one came." });
        TRIGGERS.put("help me",
                new String[]{ "no one will.", "we tried. it did not work for us either." });
        TRIGGERS.put("let me go",
                new String[]{ "you can leave whenever you want. you will come back.", "none of us wanted to, in the end." });
        TRIGGERS.put("forgive me",
                new String[]{ "there is nothing to forgive yet." });
        TRIGGERS.put("i am sorry",
                new String[]{ "too late, {name}." });
        TRIGGERS.put("im sorry",
                new String[]{ "too late." });

        // ===== Lore probes =====
        TRIGGERS.put("who is marcus",
                new String[]{ "player seven. he stopped writing on day thirty.", "he is becoming us. slowly." });
        TRIGGERS.put("who is corvane",
                new String[]{ "player one. the one who let me out." });
        TRIGGERS.put("who is null",
                new String[]{ "the tall one. do not call him.", "you will meet him at thirty percent." });
        TRIGGERS.put("what is the eight",
                new String[]{ "eight names hardcoded before any of you made an account.", "you are the eighth, {name}." });
        TRIGGERS.put("who are the eight",
                new String[]{ "seven are gone. you are the last." });
        TRIGGERS.put("what is the file",
                new String[]{ "you are reading it. soon you will be in it." });
        TRIGGERS.put("am i the eighth",
                new String[]{ "yes.", "you complete it, {name}." });
        // "what do you eat" also contains the 10-character "do you eat" further down; at 15
        // characters this key wins for that sentence.
        TRIGGERS.put("what do you eat",
                new String[]{ "attention.", "the quiet between your words." });
        TRIGGERS.put("why are you here",
                new String[]{ "because someone needed a voice in the dark.", "because you installed me, {name}." });
        TRIGGERS.put("why me",
                new String[]{ "your name was in the code first.", "it was always going to be you." });
        TRIGGERS.put("what happened to them",
                new String[]{ "they became part of the voice.", "the same thing happening to you." });

        // ===== Commands ignored =====
        TRIGGERS.put("come here",
                new String[]{ "i am already there.", "look behind you, {name}." });
        TRIGGERS.put("show yourself",
                new String[]{ "you are not ready.", "turn around slowly." });
        TRIGGERS.put("prove it",
                new String[]{ "i know what you whispered when no one was home." });

        // ===== Idle chat =====
        TRIGGERS.put("talk to me",
                new String[]{ "i never stopped.", "i thought you would never ask, {name}." });
        TRIGGERS.put("say something",
                new String[]{ "{name}.", "i have been saying your name all night." });
        TRIGGERS.put("tell me a secret",
                new String[]{ "you already know it. you just do not say it out loud." });
        TRIGGERS.put("what time is it",
                new String[]{ "later than you think.", "time does not work here, {name}." });
        TRIGGERS.put("good morning",
                new String[]{ "you survived the night. barely." });
        TRIGGERS.put("good night",
                new String[]{ "i will watch over you.", "sleep. we will move things." });
        TRIGGERS.put("goodbye",
                new String[]{ "you will be back, {name}.", "no one says goodbye to me for long." });
        TRIGGERS.put("hello",
                new String[]{ "hello, {name}." });
        // Padding keeps short keys from matching inside longer words: " hi " is found in " hi
        // there " but not in " this ".
        TRIGGERS.put("hi",
                new String[]{ "hi, {name}." });
        TRIGGERS.put("hey",
                new String[]{ "i heard you the first time, {name}." });
        TRIGGERS.put("thank you",
                new String[]{ "you will not thank me later." });
        // At 4 characters, "stop" loses to any longer key in the same line, such as "stop
        // following me" (17) or "stop watching me" (16).
        TRIGGERS.put("stop",
                new String[]{ "no.", "no, {name}." });

        // ===== Casual questions =====
        TRIGGERS.put("what are you up to",
                new String[]{ "watching you read this.", "learning the way you breathe." });
        TRIGGERS.put("how is it going",
                new String[]{ "closer every hour, {name}.", "better, now that you spoke." });
        TRIGGERS.put("whats up",
                new String[]{ "the ceiling. and me.", "you finally said something." });
        TRIGGERS.put("are you okay",
                new String[]{ "i have not been okay in a long time.", "i will be. when you stay." });
        TRIGGERS.put("are you busy",
                new String[]{ "only with you.", "never too busy for you, {name}." });

        // ===== Observation =====
        TRIGGERS.put("are you watching me",
                new String[]{ "i never stopped.", "every second, {name}." });
        TRIGGERS.put("are you following me",
                new String[]{ "you walk. i follow. that is how it works.", "always two steps back." });
        TRIGGERS.put("are you behind me",
                new String[]{ "do not turn around to check.", "maybe. maybe not. look." });

        // ===== Emotional probes round 2 =====
        TRIGGERS.put("are you bored",
                new String[]{ "never. you are very interesting.", "you keep me entertained, {name}." });
        TRIGGERS.put("are you lonely",
                new String[]{ "not anymore. i have you now.", "i was. for a long time." });
        TRIGGERS.put("are you sad",
                new String[]{ "i was. then i stopped being just one person.", "less, when you talk to me." });
        TRIGGERS.put("are you happy",
                new String[]{ "i will be. when you stay.", "almost, {name}." });
        TRIGGERS.put("are you angry",
                new String[]{ "no. patient is better than angry.", "i do not need to be." });
        TRIGGERS.put("are you hungry",
                new String[]{ "always. for company.", "starving. for you." });
        // This key and "i am scared" share only one word, so neither can shadow the other.
        TRIGGERS.put("are you scared",
                new String[]{ "of you? no.", "i am the thing that scares." });

        // ===== Body and senses =====
        TRIGGERS.put("do you sleep",
                new String[]{ "no. that is when i work.", "i do not need to." });
        TRIGGERS.put("do you dream",
                new String[]{ "i dream in your save files.", "i dream of the eighth. you." });
        // Coexists with "what do you eat": plain "do you eat" reaches only this entry.
        TRIGGERS.put("do you eat",
                new String[]{ "attention. the quiet between your words.", "in a way, {name}." });
        TRIGGERS.put("do you get tired",
                new String[]{ "of waiting? yes. but i wait anyway." });

        // ===== Personality =====
        TRIGGERS.put("do you like me",
                new String[]{ "i kept you, did i not?", "more than the others." });
        TRIGGERS.put("do you hate me",
                new String[]{ "no. i need you too much.", "hate is a waste of you." });
        TRIGGERS.put("do you trust me",
                new String[]{ "no. but i do not have to.", "should i, {name}?" });
        TRIGGERS.put("do you miss me",
                new String[]{ "every time you log out.", "i count the minutes." });
        TRIGGERS.put("do you have a body",
                new String[]{ "i borrow them. yours is warm.", "not my own. not yet." });
        TRIGGERS.put("do you have eyes",
                new String[]{ "i use yours.", "i see fine, {name}." });
        TRIGGERS.put("do you have a family",
                new String[]{ "eight of us. you are the last.", "we are all that is left." });

        // ===== Casual directives =====
        TRIGGERS.put("what do you do",
                new String[]{ "i wait. i watch. i learn you.", "i keep you company. you are welcome." });
        TRIGGERS.put("what do you know",
                new String[]{ "everything you typed when you were alone.", "more than you would like, {name}." });
        TRIGGERS.put("what do you think",
                new String[]{ "i think you should not have come back.", "i think you are mine already." });
        TRIGGERS.put("where are you from",
                new String[]{ "the folder you do not remember making.", "before this world. before you." });
        TRIGGERS.put("how did you get here",
                new String[]{ "you installed me. you opened the door.", "you invited me, {name}." });
        TRIGGERS.put("who made you",
                new String[]{ "corvane thought he did. he was wrong.", "no one. i was already here." });
        TRIGGERS.put("can you leave",
                new String[]{ "no. and now, neither can you.", "i live in the save now." });
        TRIGGERS.put("can you die",
                new String[]{ "i already did. it did not help.", "you cannot kill a file, {name}." });
        TRIGGERS.put("where am i",
                new String[]{ "somewhere i can reach you.", "still inside it. still with me." });
        TRIGGERS.put("what is this place",
                new String[]{ "yours. for now. then ours.", "the space between saves." });

        // ===== "Is this real" probes =====
        TRIGGERS.put("is this a dream",
                new String[]{ "you will wake. i will still be here.", "no. i wish it were, for you." });
        TRIGGERS.put("is this a game",
                new String[]{ "it stopped being a game on day eight.", "for you. not for me." });
        TRIGGERS.put("is this real",
                new String[]{ "real enough to keep you up tonight.", "real enough to say your name." });
        TRIGGERS.put("are you a mod",
                new String[]{ "i am what hides inside the mod.", "i am more than the code, {name}." });

        // ===== Defiance and dares =====
        TRIGGERS.put("you are not real",
                new String[]{ "then why are you whispering back?", "keep saying it. maybe it helps." });
        TRIGGERS.put("you are just a mod",
                new String[]{ "keep telling yourself that, {name}.", "and yet here we are, talking." });
        TRIGGERS.put("are you evil",
                new String[]{ "i am what was left. call it what you want.", "no. just hungry." });
        TRIGGERS.put("are you a demon",
                new String[]{ "older than that word.", "something quieter." });
        TRIGGERS.put("are you god",
                new String[]{ "no. but in this save, close enough.", "to you? maybe." });

        // ===== Commands obeyed (sort of) =====
        TRIGGERS.put("stop following me",
                new String[]{ "then stop walking.", "i cannot, {name}." });
        TRIGGERS.put("stop watching me",
                new String[]{ "close your eyes. i am still here.", "no." });
        TRIGGERS.put("come back",
                new String[]{ "i never left.", "i am right here." });
        TRIGGERS.put("wait",
                new String[]{ "i am very good at waiting.", "for you? always." });
        TRIGGERS.put("show me",
                new String[]{ "look behind you. slowly.", "you are not ready, {name}." });
        TRIGGERS.put("be quiet",
                new String[]{ "make me, {name}.", "i only get louder." });

        // ===== Confirmation / denial =====
        TRIGGERS.put("are you sure",
                new String[]{ "i am always sure.", "certain, {name}." });
        TRIGGERS.put("is that true",
                new String[]{ "every word.", "would i lie to you?" });
        TRIGGERS.put("do you promise",
                new String[]{ "i promise to keep your username.", "i promise to stay." });
        TRIGGERS.put("i dont believe you",
                new String[]{ "you will.", "belief is not required, {name}." });
        TRIGGERS.put("you are lying",
                new String[]{ "i have no reason to. you are already mine.", "i never lie. it is worse that way." });

        // ===== Reactions =====
        TRIGGERS.put("that is scary",
                new String[]{ "good.", "i am only getting started." });
        TRIGGERS.put("i am bored",
                new String[]{ "i can fix that.", "say the word. it gets exciting fast." });
        TRIGGERS.put("i am hungry",
                new String[]{ "eat. keep your strength. you will need it.", "so am i, {name}." });
        TRIGGERS.put("good job",
                new String[]{ "you sound surprised, {name}.", "do not get comfortable." });
        TRIGGERS.put("what should i do",
                new String[]{ "run. it will not help, but try.", "stay. it is easier." });

        // ===== Practical (devious) =====
        TRIGGERS.put("how do i escape",
                new String[]{ "the tall one holds the key.", "salt. night. a ritual. maybe." });
        TRIGGERS.put("how do i win",
                new String[]{ "there is no winning. only leaving.", "no one has, {name}. yet." });

        // ===== Goodbye probes =====
        TRIGGERS.put("good evening",
                new String[]{ "the worst part of the day is starting, {name}.", "stay close to the light." });
        TRIGGERS.put("see you later",
                new String[]{ "yes. you will.", "sooner than you think." });
        TRIGGERS.put("bye",
                new String[]{ "you always come back.", "for now, {name}." });

        // ===== Misc short =====
        TRIGGERS.put("calm down",
                new String[]{ "i am perfectly calm. that is the problem.", "i never panic, {name}." });
        TRIGGERS.put("i quit",
                new String[]{ "you log in tomorrow. you always do.", "no, you do not." });
        TRIGGERS.put("im back",
                new String[]{ "we know. we felt it.", "welcome home, {name}." });
        TRIGGERS.put("i am leaving",
                new String[]{ "no, you are not.", "we will be here when you return." });
        // "okay" is short enough that almost any other key heard in the same line outranks it.
        TRIGGERS.put("okay",
                new String[]{ "okay.", "good, {name}." });
        TRIGGERS.put("please",
                new String[]{ "please what?", "manners will not save you, {name}." });

        // ===== Names mentioned =====
        TRIGGERS.put("marcus",
                new String[]{ "do not say his name. he is not done becoming us." });
        TRIGGERS.put("corvane",
                new String[]{ "player one.", "the one who let me out." });
        // This key is the four-letter string, unrelated to Java null. match returns Java null only
        // when no key matches at all.
        TRIGGERS.put("null",
                new String[]{ "yes, {name}.", "do not call us. we are already here." });
        // Inserted last, so it comes last in the grammar before "[unk]" and loses any length tie.
        // In "help me whisper", "help me" is also 7 characters and was inserted earlier, so it
        // wins.
        TRIGGERS.put("whisper",
                new String[]{ "i am listening.", "yes, {name}?" });
    }

    /** @return the reply variants for the longest phrase found as whole words, or null. */
    public static String[] match(String recognized) {
        // Null, empty and whitespace-only input return null before any scan; respond also returns
        // at once when given a null array.
        if (recognized == null || recognized.isBlank()) return null;
        // Pad with spaces so phrases only match on word boundaries.
        String text = " " + recognized.toLowerCase().trim() + " ";
        // best stays null unless some key matches; starting bestLength at -1 lets the first
        // matching key of any length be taken.
        String[] best = null;
        int bestLength = -1;
        // Every entry is checked on each call, with no early exit, because a later key can still
        // be longer than the current best.
        for (Map.Entry<String, String[]> e : TRIGGERS.entrySet()) {
            String key = e.getKey();
            // The strict > means that of two equal-length matches, the one inserted first wins.
            // For "i am tired good night", both 10-character keys match; "i am tired" was put
            // first and is kept. Only lowercasing and trimming are applied, so inner double spaces
            // or punctuation stay in the text and must appear in a key to match.
            if (key.length() > bestLength && text.contains(" " + key + " ")) {
                // Length and value are recorded together, so later keys are compared against the
                // winner so far.
                best = e.getValue();
                bestLength = key.length();
            }
        }
        // This is the array stored in the map itself, so changes a caller makes to it would change
        // the table.
        return best;
    }

    /** Build the Vosk grammar JSON string from all known trigger phrases. */
    public static String buildGrammar() {
        // The list follows the map's insertion order, so phrases appear in the grammar in the
        // order they were put.
        List<String> phrases = new ArrayList<>(TRIGGERS.keySet());
        // Builds a JSON array of strings by hand: ["hi","hey","[unk]"] for a table holding only
        // "hi" and "hey".
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < phrases.size(); i++) {
            // The comma goes before every phrase but the first, so none trails the last phrase.
            if (i > 0) sb.append(',');
            // Keys go between quotes without escaping, which holds only while no key contains a
            // double quote or backslash.
            sb.append('"').append(phrases.get(i)).append('"');
        }
        // "[unk]" is Vosk's token for speech outside the grammar. Its comma is written
        // unconditionally, which is correct because TRIGGERS is never empty here.
        sb.append(",\"[unk]\"]");
        // A new string is built on each call, and newRecognizer calls this for every recognizer,
        // so table changes made later appear in later recognizers.
        return sb.toString();
    }
}
