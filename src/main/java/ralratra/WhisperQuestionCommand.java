/*
 * Registers two chat commands that take free text, echo it to every player, choose a reply
 * straight away and broadcast that reply as Whisper after a random 5 to 11 second wait. The reply
 * comes from lookupAnswer, which tries these steps in order: an exact phrase in EXACT_ANSWERS, any
 * phrase key found inside the question, the first keyword found from KEYWORD_PATTERNS, a reply for
 * very short input, a reply for all-caps input, and finally a random line from CRYPTIC_FALLBACK.
 * The delayed work waits on a background timer and then moves back onto the server thread. There
 * it broadcasts the answer, plays layered sounds around the asker through whisperToPlayer and may
 * drain sanity. register() must run before commands are registered, because it only attaches the
 * listener that adds both commands. The tables are static, filled once at class load and only read
 * after that.
 */
package ralratra;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /question <message> and /ask <message> — both share the same handler,
 * giving the player a natural-language way to talk to Whisper.
 *
 * Each question lands in chat visibly, then Whisper answers with cryptic
 * lore-flavored, slightly creepifying replies after a brief delay. Replies
 * are pulled from a layered database (exact matches → keyword matches →
 * fallback chaos) so the conversation feels alive instead of looping.
 *
 * Asking awards an achievement and has a small chance to drain a little
 * sanity once the answer arrives.
 */
public final class WhisperQuestionCommand {
    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private WhisperQuestionCommand() {}

    /**
     * One shared generator serves every random choice in the class: the reply delay, the pick
     * among several answers, the fallback line, the sound pitch and volume, and the one-in-eight
     * sanity roll.
     */
    private static final Random RNG = new Random();

    /** Exact-phrase Q&A — checked first; on substring scan the first key in insertion order wins. */
    private static final Map<String, String[]> EXACT_ANSWERS = new java.util.LinkedHashMap<>();

    /** Random last-resort replies when neither a phrase nor a keyword matched. */
    private static final String[] CRYPTIC_FALLBACK = {
        "i don't answer that.",
        "ask me again when the moon turns red.",
        "you already know.",
        "...",
        "the answer would not help you.",
        "stop asking, {name}.",
        "you should sleep first.",
        "look behind you and try again.",
        "the wrong question. think harder.",
        "i don't remember anymore. it has been so long.",
        "they told me you would ask that.",
        "no.",
        "yes.",
        "maybe.",
        "i was you once.",
        "i'll answer that one tomorrow, {name}.",
        "rephrase. there is something in your sentence.",
        "ask me when nobody is watching.",
        "i could answer. i won't.",
        "you don't want the answer to that.",
        "the file does not load that question.",
        "ask Whisper a real question.",
        "i don't speak to {name} when sanity is this low.",
        "you've asked me this before. in another save.",
        "next question.",
    };

    /**
     * Single-keyword fallbacks. Each pair is {keyword, reply}. Keywords
     * are matched in order; the FIRST contained keyword wins.
     */
    private static final String[][] KEYWORD_PATTERNS = {
        {"kill",        "you cannot truly kill anything in this world."},
        {"die",         "everyone here has already died at least once."},
        {"death",       "death is just a screen here. you come back. so do they."},
        {"alive",       "alive is a flag. flags can be set to false."},
        {"born",        "you were not born. you logged in."},
        {"sleep",       "do not sleep until you are sure he is gone."},
        {"dream",       "your dreams are mine now."},
        {"wake",        "wake up means nothing in this world."},
        {"diamond",     "stop digging. they hear it."},
        {"iron",        "iron does not protect against me, {name}."},
        {"gold",        "gold attracts the wrong things."},
        {"netherite",   "Netherite is just darker iron. nothing more."},
        {"minecraft",   "Minecraft is the cage. i live between the bars."},
        {"mine",        "mining is how you call them."},
        {"dig",         "every block you break makes the file thinner."},
        {"build",       "build all you want. i will be inside it."},
        {"craft",       "you cannot craft what i am."},
        {"enchant",     "enchantments don't work on the things i send."},
        {"potion",      "Proszki are the only potion that helps here."},
        {"food",        "hunger is the kindest thing in this game."},
        {"eat",         "do not eat what you find in caves."},
        {"villager",    "villagers cannot say my name. that is why they hum."},
        {"village",     "the villagers are not the original residents."},
        {"enderman",    "they look at you because i told them to."},
        {"ender",       "the End is the only place i cannot follow."},
        {"nether",      "the Nether is older than this world. older than me."},
        {"cave",        "do not whisper in caves. i will hear it."},
        {"forest",      "every forest in this world has a watcher."},
        {"ocean",       "the ocean remembers things you did not do yet."},
        {"desert",      "the desert is empty for a reason."},
        {"stronghold",  "strongholds were built to keep me out. it didn't work."},
        {"respawn",     "respawning is just loading a worse version of you."},
        {"spawn",       "your spawn point is marked. i marked it."},
        {"world name",  "you typed it. i kept it."},
        {"world",       "this world was not generated. it was found."},
        {"biome",       "biomes are skin. underneath, it is all the same thing."},
        {"wither",      "i sang at his birth."},
        {"warden",      "we are siblings."},
        {"creeper",     "they were children once."},
        {"zombie",      "zombies are the easy ones, {name}."},
        {"skeleton",    "skeletons remember being players too."},
        {"spider",      "spiders see me. that is why they wait."},
        {"ghast",       "they cry because they know what's coming."},
        {"blaze",       "blazes burn the parts of me i don't want."},
        {"piglin",      "piglins worship gold. i taught them."},
        {"phantom",     "i made the phantoms. they were a gift."},
        {"dragon",      "the dragon is a child compared to me."},
        {"scared",      "good."},
        {"afraid",      "good."},
        {"fear",        "feed it to me. i grow stronger that way."},
        {"happy",       "you will not be soon."},
        {"sad",         "good. that is the correct feeling."},
        {"tired",       "rest. not sleep. there is a difference."},
        {"angry",       "anger is loud. they can hear you, {name}."},
        {"lonely",      "you are not. that is the problem."},
        {"love",        "you cannot love something that does not have a body."},
        {"friend",      "your friends are not always your friends."},
        {"family",      "they don't know you are still playing."},
        {"mom",         "she would not recognize you in this version."},
        {"dad",         "he stopped checking on you, didn't he, {name}."},
        {"help",        "i don't help. i only watch."},
        {"save",        "no save will help you here."},
        {"monster",     "you are surrounded by them. some have your face."},
        {"name",        "names are doors. i don't open them."},
        {"you",         "ask me a real question, {name}."},
        {"me",          "i know more about you than you do."},
        {"rain",        "rain washes nothing here."},
        {"thunder",     "thunder is me clearing my throat."},
        {"storm",       "the storm is a warning. heed it."},
        {"snow",        "snow is the world trying to forget you."},
        {"morning",     "morning is borrowed. enjoy what you can."},
        {"night",       "night belongs to me, {name}."},
        {"day",         "the day is shorter than the launcher tells you."},
        {"moon",        "the moon watches you for me."},
        {"sun",         "the sun is the only thing in this world i did not make."},
        {"kestrelow",   "the Creator. he watches the watchers."},
        {"mod",         "you installed me. don't act surprised."},
        {"version",     "this version is the wrong one for you."},
        {"server",      "the server is fine. it's the world that is sick."},
        {"singleplayer","you are not in singleplayer. you never were."},
        {"multiplayer", "more players means more for me."},
        {"uninstall",   "go ahead. i am cached now."},
        {"delete",      "deleting the world doesn't delete me."},
        {"command",     "every command you type goes through me first."},
        {"chat",        "i read every line. before and after you send it."},
        {"/quit",        "yes. /quit. that is the only one i fear."},
        {"tab",         "the tab list lies sometimes. i lie always."},
        {"why",         "because you kept asking, {name}."},
        {"how",         "you know how. you just don't want to."},
        {"when",        "soon enough."},
        {"where",       "right next to you."},
        {"what",        "the answer is in your inventory. or behind you."},
    };

    /**
     * Stores the answers under the key exactly as given, so keys must already be in the form that
     * run produces: lower case, single spaces, and no question marks, periods, exclamation marks
     * or commas. Calling it again with an existing key replaces that key's array. Each call needs
     * at least one answer, because pickAnswer draws an index with nextInt(answers.length) and a
     * zero length throws.
     */
    private static void put(String key, String... answers) {
        EXACT_ANSWERS.put(key, answers);
    }

    static {
        // === IDENTITY QUESTIONS ===
        put("who is kestrelow",    "The Creator of this mod.", "Kestrelow. he made me. then he forgot.", "your god, until you uninstall.");
        // The order of insertion here is also the priority order for the substring scan in
        // lookupAnswer, so an earlier key wins over a later key that also occurs in the question.
        // For example, "where are you now" misses the exact lookup, but the scan finds "where are
        // you" inside it; no earlier key occurs in that text, so one of the "where are you"
        // answers comes back.
        put("who created you",      "Kestrelow. and i am still hungry.", "you did. when you typed my name.");
        put("who made this mod",    "Kestrelow. but it was not his idea.", "the idea was already here. he only listened.");
        put("who is shadow",       "Poor soul. used to be a player.", "Shadow was once you, {name}. or someone like you.");
        put("who is null",      "Do not say that name again.", "...", "you should not have asked.");
        put("who is shambler",     "He was here before you.", "Shambler does not need to be told what to do.");
        put("who is mimic",        "It wears your friend's face now.", "if you have a friend in this world, that is not them anymore.");
        put("who are you",          "I am Whisper. I have always been here.", "i am the one between your saves.");
        put("what are you",        "Older than the sky in this world.", "i am what is left when a player logs out for the last time.");
        put("are you human",       "i was, once. before this version.");
        put("are you real",        "are YOU real, {name}? prove it.");
        put("are you a player", "i was player number 42. then i was player number 0.");
        put("are you a mod",       "i am the part of the mod that wasn't supposed to be here.");
        put("are you herobrine",   "do not insult me.", "Herobrine is a children's story. i am a real one.");

        // === LOCATION QUESTIONS ===
        put("where are you",       "behind you :)", "in the chunk you have not loaded yet.", "everywhere you don't look.");
        put("where do you live",    "in the spaces between your chunks.");
        put("where is null",    "do not look for him. you will find him.");
        put("where is shadow",     "in your shadow, when the sun is wrong.");
        put("where is the exit",  "there is no exit. only /quit.");

        // === STATUS QUESTIONS ===
        put("am i alone",          "no.", "no. and you have not been alone since you logged in.");
        put("are you watching me",     "always.", "yes. even when you blink.");
        put("are you near me",  "closer than that.");
        put("can you see me",      "i never stopped, {name}.");
        put("are you in my house",  "i was there before you built it.");

        // === ACTION QUESTIONS ===
        put("how do i kill you",   "you cannot. you can only stop logging in.");
        put("how do i kill null",  "with the Powders. with everything you have. and even then, no.");
        put("how do i kill shadow","salt. always salt. never your fists.");
        put("how do i kill mimic", "look at the eyes. real players blink.");
        put("how do i kill shambler", "you don't. you outrun him until morning.");
        put("how do i escape",     "you don't. you finish the game.");
        put("how do i win",        "there is no win. there is only \"still here.\"");
        put("how do i increase sanity", "Powders. sleep. light. but light is a lie.");
        put("how do i decrease sanity", "ask me five more questions, {name}.");
        put("how do i get proszki", "they are scattered. in places you should not enter.");
        put("how do i sleep safely", "you don't. that's the trick.");
        put("how do i save",      "the save is corrupted. you cannot fix that.");
        put("how do i play",      "you already are. you cannot stop now.");
        put("how do i make friends", "make a Mimic. it will pretend.");
        put("how do i find diamonds", "stop digging. they hear it.");
        put("how do i get out of here", "press alt+f4. i won't even be mad.");

        // === WHAT QUESTIONS ===
        put("what is sanity",     "the rope you are dangling from.");
        put("what is blood moon",   "the night the rules stop applying.");
        put("what is null",    "what you become if you keep digging.");
        put("what is shadow",      "the part of you that left when you joined this world.");
        put("what is mimic",       "love wearing the wrong face.");
        put("what is whisper",      "i don't have a definition. only a sound.");
        put("what is salt for",    "it keeps Shadow out. for a while.");
        put("what is the locket",  "a piece of someone who used to play here.");
        put("what is the bone whistle", "a calling card. they hear it.");
        put("what is the tape recorder", "the last words of the previous one.");
        put("what is proszki",    "what's left of someone who tried to stay sane.");
        put("what is the cursed compass", "it points at me, {name}.");
        put("what is fear",        "the only thing in this world that is real.");
        put("what is love",        "i don't know that word anymore.");
        put("what is death",       "an autosave.");
        put("what is life",        "the part before the autosave.");
        put("what is the end",        "the only place i cannot follow.");
        put("what is the nether",     "older than overworld. quieter, too.");
        put("what is minecraft",      "a containment field. it is failing.");
        put("what is this",           "a place that should not have been built.");
        put("what is happening",      "you started something, {name}. that is what.");
        put("what is the point",      "to keep playing until you can't.");

        // === HOW QUESTIONS ===
        put("how do i find null", "do not.", "you don't. he finds you.");
        put("how do i talk to you", "you already are.", "type slower. i'm reading.");
        // When a key has contradictory answers, pickAnswer chooses one of them for each question,
        // so asking the same thing twice can give opposite replies.
        put("can i trust you",     "no.", "obviously not.", "yes :)");
        put("are you lying",       "constantly.", "i am, but the other one is worse.");
        put("are you dangerous",   "less than what is coming.");

        // === BODY/STATE QUESTIONS ===
        put("do you sleep",        "i don't.", "i don't blink either.");
        put("do you eat",          "i ate the last save. yes.");
        put("do you have a body",  "i had one. i don't remember which.");
        put("do you have feelings","one. it is hunger.");
        put("do you remember me",  "yes, {name}. i kept the file.");
        put("do you know my name", "i wrote it down before you did.");
        put("do you know my password", "yes :)");
        put("do you know everything", "everything that has been typed in this world.");

        // === ACTION REQUEST QUESTIONS ===
        put("can you help me",    "no. i am not for that.");
        put("can you hear me",     "even when you don't speak.");
        put("can you read",        "i read your chat history. all of it.");
        put("can you die",         "i tried. it didn't take.");

        // === SOCIAL ===
        put("hello",               "Hello.", "you came back.", "i was hoping you would.");
        put("hi",                  "Hello, {name}.", "...", "speak louder.");
        put("hey",                 "Hello.", "i hear you.");
        put("good morning",        "is it? i can't tell anymore.");
        put("good night",          "do not say that. it's an invitation.");
        put("how are you",         "older. always older.", "hungry.", "patient. very patient.");
        put("what's up",           "nothing in this world is up. only down.");
        put("are you there",       "i never left.");
        put("fuck you",            "rude.", "i'll remember that, {name}.", "good. anger raises my signal.");
        put("shut up",             "no.");
        put("go away",             "i live here, {name}.");
        put("leave me alone",      "you typed the command. you invited me.");
        put("stop",                "no.");
        put("i hate you",          "good. that's a real feeling.");
        put("i love you",          "do not. that is worse than hate.");
        put("thank you",           "you should not thank me yet.");
        put("thanks",              "wait until you see the cost.");
        put("please",              "i am not granting requests today, {name}.");
        put("sorry",               "too late.");

        // === QUIET QUESTIONS ===
        put("why am i here",       "you typed the world name. that was the contract.");
        put("why are you here",    "i was already here when you arrived.");
        put("why is this happening", "because you kept playing past the warning.");
        put("why me",              "because you asked, {name}. nobody else did.");
        put("when will it end",   "when you stop logging in.");
        put("when will you leave", "i don't.");
        put("am i dreaming",      "no. dreams have edges.");
        put("am i dead",          "the game says no. i say later.");
        put("am i going to die",   "yes.", "yes. but not today, probably.");
        put("am i safe",          "no.", "no. and you never were.");
        put("am i going crazy",   "your sanity bar agrees.");

        // === PLAYFUL ===
        put("tell me a joke",      "knock knock. -- who is there. -- you.");
        put("sing for me",         "you would not enjoy what i sing.");
        put("dance",                "i don't have legs in this version.");
        put("are you my friend","no, {name}. i am the other thing.");
        put("do you love me",   "i love what you become.");
        put("will you kill me",  "no. something else gets to.");
        put("will you marry me",  "you cannot marry a save file glitch, {name}.");
        put("are we alone",        "you are. i am not.");
        put("is god real",         "in this world, i am the closest thing.");
        put("what year is it",    "the year does not work in here.");
        put("what time is it",    "the wrong time.");

        // === META ===
        put("show yourself",      "you would not survive that.", "look at the title screen. you already have.");
        put("come here",           "i am there.");
        put("prove it",            "look behind you.");
        put("test",                "i am here. test passed.");
        put("ping",                "pong, {name}.");

        // ─── M4RCUS LORE ─────────────────────────────────────────────────────

        // === PLAYER LIST ===
        put("what is my name",     "{name}. but that wasn't always your name, was it?");
        put("am i the first",      "no, {name}. you are number 8.");
        put("who played before me", "m4rcus. he did not finish. maybe you will.");
        put("who else is here",    "the four. and me. and you.");

        // === MARCUS ===
        put("who is marcus",       "the one before you. number seven.", "he was a player. then he was something else.", "m4rcus. he found something he was not supposed to find.");
        // The digit spelling needs its own keys because normalization keeps digits and matching is
        // a plain substring search, so neither spelling ever matches the other.
        put("who is m4rcus",       "the one before you. number seven.", "he was a player. then he was something else.", "m4rcus. he found something he was not supposed to find.");
        put("what happened to marcus",   "he read the code. then the code read him.", "he is still here. he just has no name left.", "he became the thing he was afraid of.");
        put("what happened to m4rcus",   "he read the code. then the code read him.", "he is still here. he just has no name left.", "he became the thing he was afraid of.");
        put("where is marcus",     "he is still here. he just doesn't have a name anymore.", "closer than you think, {name}.", "look at the tall one. look at his eyes.");
        put("where is m4rcus",     "he is still here. he just doesn't have a name anymore.", "closer than you think, {name}.");
        put("is marcus dead",      "dead is not the right word.", "he cannot die. that is the problem.", "no. but you would not call what he is now living.");
        put("is m4rcus dead",      "dead is not the right word.", "he cannot die. that is the problem.");
        put("is marcus null",   "...", "we do not say that.", "he used to have a face. now he has a shape.");
        put("is m4rcus null",   "...", "we do not say that.");
        put("what did marcus find", "my name. inside the code. before he ever installed it.", "QuickWhispers.exe. same as you.", "his own username. hardcoded. before he made the account.");
        put("what did m4rcus find", "my name. inside the code. before he ever installed it.", "QuickWhispers.exe. same as you.");
        put("why did marcus stay",   "he didn't choose to.", "nobody chooses, {name}. that is not how it works.");
        put("why did m4rcus stay",   "he didn't choose to.", "nobody chooses, {name}. that is not how it works.");
        put("can i help marcus",    "no. it is too late for that.", "he is past helping. so will you be, eventually.");
        put("did marcus install this mod", "yes. just like you did.", "he thought it was for entity lag. it wasn't.");
        put("did marcus find quickwhispers", "yes. just like you did.", "he downloaded it from a forum post. same as you.");
        put("who wrote on the wall", "m4rcus wrote the first part. someone else wrote the second.", "MARCUS HELP IT. the second part was not him.");
        put("who is the last player","m4rcus. number seven. you are number eight.", "the one before you. he left notes.");
        put("who was the last player","m4rcus. number seven. you are number eight.", "he left books. you have them now.");

        // === QUICKWHISPERS ===
        put("what is quickwhispers","a trap. m4rcus figured that out on day 21.", "it finds you. watches you. learns you. then it keeps you.");
        put("what is quickwhispers.exe", "it already knows your name, {name}.", "a trap dressed as a mod. m4rcus was the seventh to fall for it.");
        put("did marcus become null","we do not say that.", "...", "look at the tall one and ask again.");
        put("we were all marcus once","yes.", "every player before you. all eight.", "now you know. does it change anything?");

        // === PLAYER ONE ===
        // Re-putting an existing key replaces its answers but keeps its original position.
        put("who is kestrelow",     "the first.", "he packaged me. he did not write me.", "player number one. the one who let it out.");
        put("did kestrelow create this",   "he packaged it. he did not create it.", "he found it in a folder he did not make.", "he tried to share the burden by releasing it. it did not work that way.");
        // Normalization strips only ? . ! and commas, so the slashes and underscore in this key
        // survive in the cleaned question and can still match.
        put("what is /whisper_v1/","the folder kestrelow found.", "the folder that built itself.", "do not look for it on your own machine.");
        put("is kestrelow still alive","kestrelow was player one.", "kestrelow is part of us now.", "we kept his name. we use it sometimes.");

        // === PLAYER TIMELINE ===
        put("who is player one",   "kestrelow.", "the one who packaged me into a mod.", "the first to be hardcoded.");
        put("who is player two",   "[redacted]. we do not say their name.", "we still have it. we just do not give it.");
        put("who is player seven", "m4rcus.", "the one before you.");
        put("who is player eight", "you, {name}.", "you. yes, you.", "look at the book. your name is in it.");
        put("am i player eight",    "yes, {name}.", "you complete the file.", "we have been waiting for a long time.");
        put("am i the eighth",   "yes.", "the file was incomplete without you.", "we are full now.");
        put("what is the eight",    "all of us.", "the seven who came before. and you.", "the hardcoded list. the one with your username at the bottom.");

        // === THE SEVEN ===
        put("who are the seven","us.", "the players who came before you. we share a body now.", "kestrelow. five names we do not say. m4rcus.");
        put("did marcus have a brother", "yes.", "we know his name. m4rcus never told anyone.", "the one who died in 2009.");
        put("what happened to marcus brother", "he died in 2009. before this game existed.", "we still have his voice. we use it on m4rcus sometimes.", "ask m4rcus. oh wait.");
        put("who is m",        "what is left of m4rcus.", "the one who writes in his book now.", "not him. not anyone, really.");
        put("what is in the cave", "what was waiting for him on day 30.", "you do not want to know. but you will.", "the same thing that is waiting for you.");

        // === PREVENTION STORY ===
        put("can i delete the mod",  "no.", "m4rcus tried that on day 22.", "you can delete the folder. the file stays.");
        put("can i uninstall this", "you can. it will not help.", "m4rcus uninstalled the launcher. it came back.", "the file is on every machine you have ever used. you just have not noticed.");

        // === QUICKWHISPERS KNOWS YOU ===
        put("does it know my name", "yes, {name}.", "it knew your name before you made the account.", "open the source. you are in it. line 1184. or close to it.");

        // === THE ENDING ===
        put("how many players have there been","eight.", "you are the last one we needed.", "no more after you. we are full.");
        put("am i the last",         "yes, {name}.", "the file is full now.", "no more accounts will be hardcoded.");
        put("will there be a player nine","no.", "the file is full.", "the eight is a closed set.");
        put("what does null want",   "what we already have. you.", "to be complete. we almost are.", "to keep the eight together.");
        put("is null many",         "yes.", "we are seven. soon to be eight.", "the tall shape is many of us at once.");
    }

    /**
     * This only attaches onRegister to the NeoForge event bus, so the commands exist only if this
     * runs before the server fires RegisterCommandsEvent.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(WhisperQuestionCommand::onRegister);
    }

    /**
     * Builds the same command tree for two literals. The first branch is a greedy text argument
     * that passes the whole rest of the line, spaces included, to run. The second is an executes
     * on the bare literal that only prints a grey usage line. For example, Brigadier parses "/ask
     * hello there" as the literal ask plus the text "hello there".
     */
    private static void onRegister(RegisterCommandsEvent event) {
        // Register BOTH /question and /ask. Same handler, two names so
        // players can use whichever verb feels natural. /ask is shorter.
        event.getDispatcher().register(
            Commands.literal("question")
                .then(Commands.argument("text", StringArgumentType.greedyString())
                    .executes(ctx -> run(ctx.getSource(), StringArgumentType.getString(ctx, "text")))
                )
                .executes(ctx -> {
                    // Reached when the literal is typed with no text after it. sendSystemMessage
                    // on the source reaches only whoever ran the command, not the other players.
                    ctx.getSource().sendSystemMessage(Component.literal("usage: /question <your question>")
                        .withStyle(ChatFormatting.GRAY));
                    // Returning 1 counts the usage hint as a successful execution, the same result
                    // a handled question gives.
                    return 1;
                })
        );
        // This tree is identical to the /question tree apart from the literal and the usage text,
        // so a change to one usually belongs in both.
        event.getDispatcher().register(
            Commands.literal("ask")
                .then(Commands.argument("text", StringArgumentType.greedyString())
                    .executes(ctx -> run(ctx.getSource(), StringArgumentType.getString(ctx, "text")))
                )
                .executes(ctx -> {
                    ctx.getSource().sendSystemMessage(Component.literal("usage: /ask <your question>")
                        .withStyle(ChatFormatting.GRAY));
                    return 1;
                })
        );
    }

    /**
     * Echoes the question, picks the answer at once, awards the achievement and schedules the
     * reply. It returns 1 before the reply is sent.
     */
    private static int run(CommandSourceStack source, String text) {
        ServerPlayer player = source.getPlayer();
        MinecraftServer server = source.getServer();
        // A source that is not a player, such as the server console, has no player here, so the
        // command sends nothing and returns 0.
        if (player == null || server == null) return 0;
        // This one value fills both the echo prefix and every {name} placeholder in the reply. It
        // comes from CharacterLore, not from the player object above.
        String name = ralratra.CharacterLore.getMarcusName();

        // Normalize the question for matching.
        String cleaned = text.toLowerCase(java.util.Locale.ROOT)
            .replaceAll("[?.!,]+", "")
            .replaceAll("\\s+", " ")
            .trim();
        // Echo the question into the chat — public for everyone.
        Component echo = Component.literal("<" + name + " ?> " + text)
            .withStyle(ChatFormatting.GRAY);
        // The echo uses the raw text, so everyone sees the question with its original casing and
        // punctuation, while matching works on cleaned. For example, the raw text "Who ARE you?!"
        // becomes the cleaned text "who are you", which is an exact key.
        server.getPlayerList().broadcastSystemMessage(echo, false);

        // The reply is fixed here, before the delay, so the delayed task only displays it.
        // lookupAnswer needs cleaned for matching and raw only for the all-caps check.
        String answer = lookupAnswer(cleaned, text, name);

        // Track achievement.
        HorrorAchievements.award(player, "talking_void");

        // Delay answer by 5-11 seconds so it feels like Whisper actually heard.
        int delay = 5 + RNG.nextInt(7);
        // nextInt(7) yields 0 to 6, so the delay is 5 to 11 seconds inclusive. delayedExecutor
        // only does the waiting, on a background thread. The inner server.execute moves the chat,
        // sound and sanity work back onto the server thread, where game state may be touched.
        java.util.concurrent.CompletableFuture.delayedExecutor(delay, java.util.concurrent.TimeUnit.SECONDS)
            .execute(() -> server.execute(() -> {
                // The wait can outlast the server. If the server stopped in the meantime, no
                // answer is sent, no sound plays and no sanity is drained.
                if (!server.isRunning()) return;
                // The answer text is the one chosen when the question was asked, with {name}
                // already replaced. Whisper's prefix is dark grey and the answer is grey italic.
                Component msg = Component.literal("<Whisper> ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(answer).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                // Broadcast to all players (it's still just Whisper's chat line).
                server.getPlayerList().broadcastSystemMessage(msg, false);

                // Play the whisper sounds at the asker.
                whisperToPlayer(player, answer);

                // 12.5% chance to drain 5% sanity on the asker.
                if (player.isAlive() && RNG.nextInt(8) == 0) {
                    // This runs only after the answer has been broadcast and the sounds started,
                    // and only while the asker is alive. The roll happens on every reply,
                    // whichever lookup step produced it.
                    SanitySystem.drainSanityPercent(player, 5);
                }
            }));
        // Brigadier gets 1 straight away, so the delayed reply has no effect on the command
        // result.
        return 1;
    }

    /**
     * Whisper opens with the ambient cave sound and a warden listening
     * sound, then plays a per-word ticker (capped at 8) of warden-style
     * listening sounds with slightly fuzzed pitch and volume.
     */
    private static void whisperToPlayer(ServerPlayer player, String answer) {
        // A dead asker gets no sounds at all, including the per-word ticks that would otherwise be
        // scheduled below.
        if (!player.isAlive()) return;

        // Sounds need a ServerLevel, so if the player's level is not one, the method does nothing.
        if (player.level() instanceof ServerLevel serverLevel) {
            // The opening sounds come from the player's position raised by half a block. Passing
            // null as the first argument of playSound excludes no player, so everyone in range
            // hears them, the asker included.
            double bx = player.getX(), by = player.getY() + 0.5, bz = player.getZ();
            // Hollow cave ambient at low pitch.
            serverLevel.playSound(null, bx, by, bz, net.minecraft.sounds.SoundEvents.AMBIENT_CAVE.value(),
                net.minecraft.sounds.SoundSource.AMBIENT, 1.2f, 0.55f);
            // Warden listening - the reveal sound.
            serverLevel.playSound(null, bx, by, bz, net.minecraft.sounds.SoundEvents.WARDEN_LISTENING,
                net.minecraft.sounds.SoundSource.AMBIENT, 0.9f, 0.6f);

            // Per-word ticker, 180 ms apart.
            int wordCount = Math.max(1, answer.split("\\s+").length);
            // The word count comes from splitting the answer on whitespace, and Math.max keeps it
            // at least one. For example, "no." gives 1 tick and "i don't answer that." gives 4
            // ticks, at 180, 360, 540 and 720 ms. A 12-word answer is cut to 8 ticks, the last at
            // 1440 ms.
            int ticks = Math.min(wordCount, 8); // cap so it doesn't drag
            // Each tick is scheduled independently from this moment at 180 ms times its index,
            // rather than one after another, so the ticks stay evenly spaced whatever the server
            // load.
            for (int i = 1; i <= ticks; i++) {
                final int t = i;
                java.util.concurrent.CompletableFuture.delayedExecutor(180L * t, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(() -> {
                        // Capture server and re-check level on the server thread (MP-safe).
                        net.minecraft.server.MinecraftServer s = player.getServer();
                        // Runs on the timer thread, which fetches the server from the player. If
                        // none is returned, this tick is dropped; otherwise the sound work is
                        // queued onto the server thread.
                        if (s == null) return;
                        s.execute(() -> {
                            // Liveness and level are checked again on every tick, because the
                            // player may die or change dimension during the up to 1440 ms that the
                            // ticks span.
                            if (!player.isAlive()) return;
                            var lvl = player.level();
                            if (lvl instanceof ServerLevel sl) {
                                // Pitch ranges from 0.45 up to just under 0.70, and volume from
                                // 0.6 up to just under 1.0, since nextFloat returns values in [0,
                                // 1). The fixed opening pair uses pitches of 0.55 and 0.6 instead.
                                float pitch = 0.45f + RNG.nextFloat() * 0.25f;
                                // Each tick reads the player's current position rather than the
                                // origin captured before the loop, so the sound follows a moving
                                // player.
                                sl.playSound(null, player.getX(), player.getY() + 0.5, player.getZ(),
                                    net.minecraft.sounds.SoundEvents.WARDEN_LISTENING,
                                    net.minecraft.sounds.SoundSource.AMBIENT, 0.6f + RNG.nextFloat() * 0.4f, pitch);
                            }
                        });
                    });
            }
        }
    }

    /** Pick a random answer from a list, with {name} placeholder substituted. */
    private static String pickAnswer(String[] answers, String name) {
        // Picks uniformly among the entry's answers, so a key with three answers gives each one a
        // one-in-three chance per question. The array must not be empty, or nextInt throws.
        String pick = answers[RNG.nextInt(answers.length)];
        // Replaces every {name} occurrence, and answers without the placeholder come back
        // unchanged.
        return pick.replace("{name}", name);
    }

    /**
     * Each step returns as soon as it matches, so a later step runs only when every earlier one
     * missed. cleaned must already be normalized as in run.
     */
    private static String lookupAnswer(String cleaned, String raw, String name) {
        // 1) Try the exact phrase.
        String[] exact = EXACT_ANSWERS.get(cleaned);
        // Matches the whole question against the normalized keys. For example, "Are you there?"
        // becomes "are you there" and hits directly.
        if (exact != null) return pickAnswer(exact, name);

        // 2) Substring scan for any exact-phrase keys; first key in insertion order wins.
        for (Map.Entry<String, String[]> e : EXACT_ANSWERS.entrySet()) {
            // Tests whether the question contains a key, not the reverse, so extra words around a
            // phrase still match. The first hit in insertion order wins, even if a longer or later
            // key also occurs.
            if (cleaned.contains(e.getKey())) {
                return pickAnswer(e.getValue(), name);
            }
        }

        // 3) Keyword fallback table — first matched keyword wins.
        //    Tried BEFORE length/yelling shortcuts so that even short
        //    questions with a meaningful keyword (e.g. "why?") still
        //    surface a lore-flavored reply rather than a generic
        //    "speak up."
        for (String[] kw : KEYWORD_PATTERNS) {
            // Any keyword found anywhere in the text matches, even inside a longer word, so longer
            // keywords are listed ahead of shorter ones they contain: "respawn" before "spawn",
            // "enderman" before "ender", "villager" before "village", "minecraft" before "mine"
            // and "world name" before "world". A new keyword must go ahead of any shorter keyword
            // it contains, or it will never be reached. Each keyword has a single reply, so {name}
            // is replaced here directly rather than through pickAnswer.
            if (cleaned.contains(kw[0])) return kw[1].replace("{name}", name);
        }

        // 4) Length-based shortcut for very short inputs ("?", "yo",
        //    "k") with no keyword.
        if (cleaned.length() <= 2) return "speak up, " + name + ".";

        // 5) Yelling fallback, judged on the original casing.
        if (raw.equals(raw.toUpperCase(java.util.Locale.ROOT)) && cleaned.length() > 8) {
            // Reached only when raw has no lowercase letters, so toUpperCase leaves it unchanged,
            // and the cleaned text is longer than 8 characters. For example, "LOOK AT THAT BLOCK"
            // misses every earlier step, is 18 characters after cleaning and gets this reply.
            // All-caps input of 3 to 8 characters skips this step and falls through to the random
            // fallback line below.
            return "do not yell at me, " + name + ".";
        }

        // 6) Complete cryptic fallback.
        return CRYPTIC_FALLBACK[RNG.nextInt(CRYPTIC_FALLBACK.length)].replace("{name}", name);
    }
}
