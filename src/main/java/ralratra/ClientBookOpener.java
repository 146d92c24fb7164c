/*
 * Shows a multi-page guide book on the client a short time after a world is loaded. register hooks
 * onClientTick onto the NeoForge event bus. On every client tick that handler runs a small state
 * machine over two static fields: it arms a countdown on the first tick that has a player and a
 * level, and it opens the book when the countdown reaches zero. openBook collects the page
 * builders into a list and hands it to the vanilla book viewer screen. Each builder returns a
 * Component assembled from styled fragments made by line. Leaving the world clears both fields, so
 * the next join counts down and shows the book again.
 */
package ralratra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Holds only static members. The countdown and latch below live for the whole client session and
 * are shared by every registered tick listener.
 */
public final class ClientBookOpener {
    
    /**
     * Countdown length in client ticks. The arming tick also decrements, so the book opens on the
     * 56th consecutive tick with a world loaded. Tick 1 sets 55 and steps it to 54, tick 55
     * reaches 0, and tick 56 opens. At the normal 20 ticks per second that is about 2.8 seconds.
     */
    private static final int OPEN_DELAY_TICKS = 55;
    
    /**
     * Blocks instantiation; the class is used only through its static members.
     */
    private ClientBookOpener() {}
    
    /**
     * Ticks left before the book opens. The value -1 means no countdown is running, either because
     * none has been armed yet or because the book has already been shown.
     */
    private static int ticksUntilOpen = -1;
    /**
     * Latch set on the first tick that has a world, so the countdown is armed once per stay in a
     * world. It is cleared only when the player or the level goes null.
     */
    private static boolean alreadyTriggered = false;
    
    /**
     * Adds onClientTick to the global NeoForge bus. Each call adds another listener, and every
     * listener steps the same static countdown. Two registrations would therefore count down twice
     * per tick.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientBookOpener::onClientTick);
    }
    
    /**
     * Runs after each client tick and moves through three states. With no world it resets. While
     * the counter is above zero it decrements. At zero it opens the book once, then stays idle at
     * -1 until the world is left.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        // A missing player or level means no world is loaded, for example on the title screen or
        // while connecting. Resetting both fields here rearms the latch. It also cancels a
        // countdown in progress, so leaving before it ends means the book does not open for that
        // visit.
        if (mc.player == null || mc.level == null) {
            alreadyTriggered = false;
            ticksUntilOpen = -1;
            return;
        }
        
        // First tick with a world: arm the countdown. The decrement below still runs in this same
        // tick, so the armed value drops by one at once.
        if (!alreadyTriggered) {
            alreadyTriggered = true;
            ticksUntilOpen = OPEN_DELAY_TICKS;
        }
        
        // Only values above zero count down. The value -1 matches neither branch, which keeps the
        // handler idle after the book has been shown.
        if (ticksUntilOpen > 0) {
            ticksUntilOpen--;
        } else if (ticksUntilOpen == 0) {
            // Moving to -1 before calling openBook stops this branch from firing again on later
            // ticks, even though alreadyTriggered stays true.
            ticksUntilOpen = -1;
            openBook(mc);
        }
    }
    
    /**
     * Makes a literal text fragment and applies each given format in order; with no formats the
     * plain literal comes back. Every page builder uses it so that each differently styled run of
     * text is its own appended child.
     */
    private static MutableComponent line(String text, ChatFormatting... formats) {
        MutableComponent c = Component.literal(text);
        // withStyle merges the format into the current style and returns the component. A color
        // followed by BOLD therefore gives bold colored text, and reassigning c keeps the chain
        // going.
        for (ChatFormatting f : formats) c = c.withStyle(f);
        return c;
    }
    
    /**
     * Cover page, first in the book. Layout is done by hand: leading spaces indent lines and
     * embedded newline characters end them. The last fragment puts a gold > after the dark gray
     * turn-the-page prompt on the same line.
     */
    private static Component pageCover() {
        return Component.empty()
                .append(line("\n",                              ChatFormatting.DARK_GRAY))
                .append(line("  QuickWhispers\n",               ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                .append(line("       .exe\n\n",                 ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                .append(line("  - field guide -\n\n\n",         ChatFormatting.DARK_GRAY))
                .append(line("  You are not\n",                 ChatFormatting.GRAY))
                .append(line("  alone in this\n",               ChatFormatting.GRAY))
                .append(line("  save.\n\n\n",                   ChatFormatting.GRAY))
                .append(line("   turn the page ",               ChatFormatting.DARK_GRAY))
                .append(line(">",                               ChatFormatting.GOLD));
    }
    
    /**
     * Second page, a warning list. Each item is two fragments, a dark red dash and a gray label,
     * so the bullet and its text are colored separately. The closing line is dark gray italic.
     */
    private static Component pageWarning() {
        return Component.empty()
                .append(line("   ! WARNING !\n\n",              ChatFormatting.RED,       ChatFormatting.BOLD))
                .append(line(" This mod has:\n\n",              ChatFormatting.DARK_GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("jumpscares\n",                    ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("loud sounds\n",                   ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("fake crashes\n",                  ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("fake chat\n",                     ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("things in dark\n",                ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("a blood moon\n",                  ChatFormatting.GRAY))
                .append(line(" - ",                             ChatFormatting.DARK_RED))
                .append(line("random ambushes\n\n",             ChatFormatting.GRAY))
                .append(line(" Play at your\n own risk.",       ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
    
    /**
     * Third page, describing a sanity bar. Its percentages are fixed strings; nothing in this
     * class reads or computes a sanity value. Splitting "Starts at", "100%" and "." into three
     * fragments lets only the number be white.
     */
    private static Component pageSanity() {
        return Component.empty()
                .append(line("     SANITY\n\n",                 ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" A hidden bar.\n",                 ChatFormatting.GRAY))
                .append(line(" Starts at ",                      ChatFormatting.GRAY))
                .append(line("100%",                             ChatFormatting.WHITE))
                .append(line(".\n\n",                            ChatFormatting.GRAY))
                .append(line(" DROPS FROM:\n",                   ChatFormatting.YELLOW))
                .append(line(" • Dark areas\n",                  ChatFormatting.GRAY))
                .append(line(" • Mob presence\n",                ChatFormatting.GRAY))
                .append(line(" • Being stared at\n",             ChatFormatting.GRAY))
                .append(line(" • Using items\n",                 ChatFormatting.GRAY))
                .append(line(" • Blood moon\n\n",                ChatFormatting.GRAY))
                .append(line(" Under ",                          ChatFormatting.GRAY))
                .append(line("30%:",                             ChatFormatting.RED, ChatFormatting.BOLD))
                .append(line(" Null\n",                          ChatFormatting.GRAY))
                .append(line(" can spawn.",                      ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Fourth page, about an item named Proszki, whose name appears in white italics between dark
     * gray fragments. The restore figure on it is literal text only.
     */
    private static Component pageProszki() {
        return Component.empty()
                .append(line("  THE POWDERS\n\n",                ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" ",                                ChatFormatting.DARK_GRAY))
                .append(line("Proszki",                          ChatFormatting.WHITE, ChatFormatting.ITALIC))
                .append(line(" - sachet\n",                      ChatFormatting.DARK_GRAY))
                .append(line(" you woke up\n with.\n\n",         ChatFormatting.GRAY))
                .append(line(" RIGHT-CLICK:\n",                  ChatFormatting.YELLOW))
                .append(line(" restores ~25%\n",                 ChatFormatting.GRAY))
                .append(line(" sanity.\n\n",                     ChatFormatting.GRAY))
                .append(line(" Cannot run out.\n",               ChatFormatting.GRAY))
                .append(line(" They come back.",                 ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
    
    /**
     * Fifth page, the bone whistle. The drain figure gets its own red fragment, so only the number
     * stands out from the gray sentence around it.
     */
    private static Component pageBoneWhistle() {
        return Component.empty()
                .append(line("  BONE WHISTLE\n\n",               ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" Carved from\n a finger.\n\n",     ChatFormatting.GRAY))
                .append(line(" RIGHT-CLICK:\n",                  ChatFormatting.YELLOW))
                .append(line(" 30s cooldown.\n",                 ChatFormatting.GRAY))
                .append(line(" Drains ",                         ChatFormatting.GRAY))
                .append(line("6%",                               ChatFormatting.RED))
                .append(line(" sanity.\n\n",                     ChatFormatting.GRAY))
                .append(line(" 1/3 chance to\n",                 ChatFormatting.GRAY))
                .append(line(" call a Shadow\n",                 ChatFormatting.GRAY))
                .append(line(" behind you.\n\n",                 ChatFormatting.GRAY))
                .append(line(" don't blow it\n twice.",          ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Sixth page, on salt. It follows the item-page pattern: a bold gold title, a yellow
     * RIGHT-CLICK label, a gray body and one figure singled out. Here the figure is green rather
     * than red.
     */
    private static Component pageSalt() {
        return Component.empty()
                .append(line("      SALT\n\n",                   ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" The old ward.\n\n",               ChatFormatting.GRAY))
                .append(line(" RIGHT-CLICK:\n",                  ChatFormatting.YELLOW))
                .append(line(" lays a 30s ring\n",               ChatFormatting.GRAY))
                .append(line(" around you.\n\n",                 ChatFormatting.GRAY))
                .append(line(" While active:\n",                 ChatFormatting.GRAY))
                .append(line(" - pushes Shadow\n",               ChatFormatting.GRAY))
                .append(line("   and Shambler\n",                ChatFormatting.GRAY))
                .append(line(" - ",                              ChatFormatting.GRAY))
                .append(line("+2%",                              ChatFormatting.GREEN))
                .append(line(" sanity / 5s\n\n",                 ChatFormatting.GRAY))
                .append(line(" Null ignores it.",                ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Seventh page, the tape recorder. It is built like the whistle page, with a red drain figure
     * and a dark red italic closing line.
     */
    private static Component pageTapeRecorder() {
        return Component.empty()
                .append(line(" TAPE RECORDER\n\n",               ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" Last words of\n",                 ChatFormatting.GRAY))
                .append(line(" the previous\n",                  ChatFormatting.GRAY))
                .append(line(" player.\n\n",                     ChatFormatting.GRAY))
                .append(line(" RIGHT-CLICK:\n",                  ChatFormatting.YELLOW))
                .append(line(" plays a random\n",                ChatFormatting.GRAY))
                .append(line(" recording.\n\n",                  ChatFormatting.GRAY))
                .append(line(" Drains ",                         ChatFormatting.GRAY))
                .append(line("3%",                               ChatFormatting.RED))
                .append(line(" sanity.\n\n",                     ChatFormatting.GRAY))
                .append(line(" some loops are\n not yours.",     ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Eighth page, the cursed locket. Its cost figure is set off in red, and the cooldown line
     * ends the gray block before the dark red italic closing line.
     */
    private static Component pageCursedLocket() {
        return Component.empty()
                .append(line(" CURSED LOCKET\n\n",               ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" Wears a face\n",                  ChatFormatting.GRAY))
                .append(line(" you don't know.\n\n",             ChatFormatting.GRAY))
                .append(line(" RIGHT-CLICK:\n",                  ChatFormatting.YELLOW))
                .append(line(" 60s Night Vision\n",              ChatFormatting.GRAY))
                .append(line(" + Speed.\n",                      ChatFormatting.GRAY))
                .append(line(" Costs ",                          ChatFormatting.GRAY))
                .append(line("15%",                              ChatFormatting.RED))
                .append(line(" sanity.\n",                       ChatFormatting.GRAY))
                .append(line(" 60s cooldown.\n\n",               ChatFormatting.GRAY))
                .append(line(" In your bag,\n",                  ChatFormatting.GRAY))
                .append(line(" it whispers.",                    ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Tenth page. Each mob name is a bold dark gray fragment with no leading space, so it sits
     * flush left while the gray description lines below are indented.
     */
    private static Component pageMobs() {
        return Component.empty()
                .append(line("    THE MOBS\n\n",                 ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line("Shadow",                           ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .append(line(" - watches.\n",                    ChatFormatting.GRAY))
                .append(line(" Drains sanity in\n",              ChatFormatting.GRAY))
                .append(line(" line of sight.\n",                ChatFormatting.GRAY))
                .append(line(" Weak damage.\n\n",                ChatFormatting.GRAY))
                .append(line("Shambler",                         ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .append(line(" - slow chaser.\n",                ChatFormatting.GRAY))
                .append(line(" Loud footsteps.\n",               ChatFormatting.GRAY))
                .append(line(" Melee damage.\n\n",               ChatFormatting.GRAY))
                .append(line("Mimic",                            ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .append(line(" - fake friend.\n",                ChatFormatting.GRAY))
                .append(line(" Uses your\n",                     ChatFormatting.GRAY))
                .append(line(" friend's name.",                  ChatFormatting.GRAY));
    }
    
    /**
     * Eleventh page. Its title is bold dark gray, not the gold used by the item pages, and the
     * whole body is gray with no highlighted figures.
     */
    private static Component pageScreamer() {
        return Component.empty()
                .append(line("    SCREAMER\n\n",                 ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .append(line(" Fast and loud.\n",                ChatFormatting.GRAY))
                .append(line(" Invisible until\n",               ChatFormatting.GRAY))
                .append(line(" it hits.\n\n",                    ChatFormatting.GRAY))
                .append(line(" Sonic shriek:\n",                 ChatFormatting.GRAY))
                .append(line(" deafness effect\n",               ChatFormatting.GRAY))
                .append(line(" + sanity loss.\n\n",              ChatFormatting.GRAY))
                .append(line(" Spawns in\n",                     ChatFormatting.GRAY))
                .append(line(" packs (3-6).\n",                  ChatFormatting.GRAY))
                .append(line(" Run or use\n",                    ChatFormatting.GRAY))
                .append(line(" Salt ring.",                      ChatFormatting.GRAY));
    }
    
    /**
     * Twelfth page. Its title is bold dark red rather than gold, and the +50% figure is green like
     * the gain figure on the salt page.
     */
    private static Component pageNull() {
        return Component.empty()
                .append(line("      NULL\n\n",                   ChatFormatting.DARK_RED, ChatFormatting.BOLD))
                .append(line(" Boss-tier.\n",                    ChatFormatting.GRAY))
                .append(line(" 200 HP. Tall.\n\n",               ChatFormatting.GRAY))
                .append(line(" AURA: drains\n",                  ChatFormatting.GRAY))
                .append(line(" sanity in 16\n blocks.\n\n",      ChatFormatting.GRAY))
                .append(line(" HITS: Blind +\n",                 ChatFormatting.GRAY))
                .append(line(" Wither effect.\n\n",              ChatFormatting.GRAY))
                .append(line(" Teleports when\n hurt.\n\n",      ChatFormatting.GRAY))
                .append(line(" Killing it: drops\n",             ChatFormatting.GRAY))
                .append(line(" Powders + ",                      ChatFormatting.GRAY))
                .append(line("+50%",                             ChatFormatting.GREEN))
                .append(line(" sanity.",                         ChatFormatting.GRAY));
    }
    
    /**
     * Thirteenth page, with two yellow headings. The last fragment ends in a newline with nothing
     * after it, which only leaves an empty line at the foot of the page.
     */
    private static Component pageThreats() {
        return Component.empty()
                .append(line("     THREATS\n\n",                 ChatFormatting.RED, ChatFormatting.BOLD))
                .append(line(" RANDOM AMBUSH:\n",                ChatFormatting.YELLOW))
                .append(line(" Every 6-14 min,\n",               ChatFormatting.GRAY))
                .append(line(" mobs spawn near\n",               ChatFormatting.GRAY))
                .append(line(" you. May see:\n",                 ChatFormatting.GRAY))
                .append(line(" Shadows, Null,\n",                ChatFormatting.GRAY))
                .append(line(" Shamblers, or\n",                 ChatFormatting.GRAY))
                .append(line(" Screamer waves.\n\n",             ChatFormatting.GRAY))
                .append(line(" BLOOD MOON:\n",                   ChatFormatting.YELLOW))
                .append(line(" Random nights.\n",                ChatFormatting.GRAY))
                .append(line(" All rules broken.\n",             ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Fourteenth page. It has a gold title and a gray body with no highlighted figures, although
     * the body quotes timings and a percentage as literal text.
     */
    private static Component pageCompass() {
        return Component.empty()
                .append(line("  CURSED COMPASS\n\n",             ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" Every 2-6 min,\n",                ChatFormatting.GRAY))
                .append(line(" a compass in\n",                  ChatFormatting.GRAY))
                .append(line(" your hand curses.\n\n",           ChatFormatting.GRAY))
                .append(line(" For 6s, it spins\n",              ChatFormatting.GRAY))
                .append(line(" randomly:\n",                     ChatFormatting.GRAY))
                .append(line(" points to chaos.\n\n",            ChatFormatting.GRAY))
                .append(line(" 20% of spins\n",                  ChatFormatting.GRAY))
                .append(line(" aim toward the\n",                ChatFormatting.GRAY))
                .append(line(" spawn point.",                    ChatFormatting.GRAY));
    }
    
    /**
     * Fifteenth page. It has three yellow headings, each followed by gray lines, and the doubled
     * newlines after each block separate the sections.
     */
    private static Component pageEnvironment() {
        return Component.empty()
                .append(line("   ENVIRONMENT\n\n",               ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" HAUNTED BUILDS:\n",               ChatFormatting.YELLOW))
                .append(line(" Structures spawn\n",              ChatFormatting.GRAY))
                .append(line(" creepy blocks.\n\n",              ChatFormatting.GRAY))
                .append(line(" DEATH SIGNS:\n",                  ChatFormatting.YELLOW))
                .append(line(" Oak signs appear\n",              ChatFormatting.GRAY))
                .append(line(" at your death.\n\n",              ChatFormatting.GRAY))
                .append(line(" PHANTOM BLOCKS:\n",               ChatFormatting.YELLOW))
                .append(line(" Soul sand, webs,\n",              ChatFormatting.GRAY))
                .append(line(" netherrack spawn\n",              ChatFormatting.GRAY))
                .append(line(" behind you.",                     ChatFormatting.GRAY));
    }
    
    /**
     * Declared late but placed ninth in openBook, right after the item pages. Page order comes
     * only from the list there, not from the declaration order. Each of the six bullet lines is
     * yellow.
     */
    private static Component pageItemDrops() {
        return Component.empty()
                .append(line("  ITEM DROPS\n\n",                 ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" 20+ vanilla\n",                   ChatFormatting.GRAY))
                .append(line(" structures have\n",               ChatFormatting.GRAY))
                .append(line(" 45% chance to\n",                 ChatFormatting.GRAY))
                .append(line(" contain horror\n",                ChatFormatting.GRAY))
                .append(line(" items:\n\n",                      ChatFormatting.GRAY))
                .append(line(" • Salt (1-3)\n",                  ChatFormatting.YELLOW))
                .append(line(" • Proszki (1-3)\n",               ChatFormatting.YELLOW))
                .append(line(" • Bone Whistle\n",                ChatFormatting.YELLOW))
                .append(line(" • Tape Recorder\n",               ChatFormatting.YELLOW))
                .append(line(" • Cursed Locket\n",               ChatFormatting.YELLOW))
                .append(line(" • Books",                         ChatFormatting.YELLOW));
    }

    /**
     * Sixteenth page, a short styled note. HEAR is the only bold red fragment in the body, and the
     * last line switches to dark red italic.
     */
    private static Component pageSilence() {
        return Component.empty()
                .append(line("    LISTEN\n\n",                  ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" They do not\n",                   ChatFormatting.GRAY))
                .append(line(" see well.\n",                     ChatFormatting.GRAY))
                .append(line(" They ",                           ChatFormatting.GRAY))
                .append(line("HEAR.\n\n",                        ChatFormatting.RED, ChatFormatting.BOLD))
                .append(line(" Run, dig, fight\n",               ChatFormatting.GRAY))
                .append(line(" — you are loud.\n\n",             ChatFormatting.GRAY))
                .append(line(" Crouch. Be still.\n",             ChatFormatting.GRAY))
                .append(line(" Be quiet.\n\n",                   ChatFormatting.GRAY))
                .append(line(" And your voice...\n",             ChatFormatting.DARK_GRAY))
                .append(line(" he hears that\n too.",            ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /**
     * Seventeenth page. The final two fragments are both dark red, but only the last is italic, so
     * the closing sentence turns italic halfway through.
     */
    private static Component pageSanctuary() {
        return Component.empty()
                .append(line("   THE WARD\n\n",                  ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" Salt remembers\n",                ChatFormatting.GRAY))
                .append(line(" the old circles.\n\n",            ChatFormatting.GRAY))
                .append(line(" Build them.\n",                   ChatFormatting.GRAY))
                .append(line(" Stand inside.\n\n",               ChatFormatting.GRAY))
                .append(line(" The small ones\n",                ChatFormatting.GRAY))
                .append(line(" stay out.\n\n",                   ChatFormatting.GRAY))
                .append(line(" The tall one\n",                  ChatFormatting.DARK_RED))
                .append(line(" does not care.",                  ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /**
     * Eighteenth page. Its body moves from gray to dark gray to dark red toward the bottom, one
     * group of fragments at a time.
     */
    private static Component pageWayOut() {
        return Component.empty()
                .append(line("  THE WAY OUT\n\n",                ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" There is a door.\n",              ChatFormatting.GRAY))
                .append(line(" You will not\n",                  ChatFormatting.GRAY))
                .append(line(" find it easily.\n\n",             ChatFormatting.GRAY))
                .append(line(" The tall one\n",                  ChatFormatting.GRAY))
                .append(line(" holds the key.\n\n",              ChatFormatting.GRAY))
                .append(line(" Salt. Night.\n",                  ChatFormatting.DARK_GRAY))
                .append(line(" A ritual.\n\n",                   ChatFormatting.DARK_GRAY))
                .append(line(" Or stay.\n",                      ChatFormatting.DARK_RED))
                .append(line(" We do not mind.",                 ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /**
     * Nineteenth page, listing chat commands. Command names are yellow and flush left, while their
     * descriptions are indented. The page only shows the command text; nothing here registers or
     * handles the commands.
     */
    private static Component pageCommands() {
        return Component.empty()
                .append(line("   COMMANDS\n\n",                  ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line("/question ",                       ChatFormatting.YELLOW))
                .append(line("<text>\n",                         ChatFormatting.GRAY))
                .append(line(" Ask Whisper a\n",                 ChatFormatting.GRAY))
                .append(line(" question. He\n",                  ChatFormatting.GRAY))
                .append(line(" answers in 6-12s.\n\n",           ChatFormatting.GRAY))
                .append(line(" e.g. /question\n",                ChatFormatting.DARK_GRAY))
                .append(line(" who is m4rcus\n\n",               ChatFormatting.WHITE))
                .append(line("/qw_config\n",                     ChatFormatting.YELLOW))
                .append(line(" Mod settings.\n\n",               ChatFormatting.GRAY))
                .append(line("/objectives\n",                    ChatFormatting.YELLOW))
                .append(line(" What you must\n",                 ChatFormatting.GRAY))
                .append(line(" do to leave.\n\n",                ChatFormatting.GRAY))
                .append(line("/quit\n",                          ChatFormatting.YELLOW))
                .append(line(" Force close\n",                   ChatFormatting.RED, ChatFormatting.BOLD))
                .append(line(" the game now.",                   ChatFormatting.GRAY));
    }

    /**
     * Twentieth page. Some fragments hold two lines each, with a three-space indent after the
     * embedded newline so the continuation lines up under the text after the dash.
     */
    private static Component pageTips() {
        return Component.empty()
                .append(line("   SURVIVAL\n\n",                  ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(line(" - light helps.\n",                ChatFormatting.GRAY))
                .append(line("   not always.\n",                 ChatFormatting.DARK_GRAY))
                .append(line(" - sleep before\n   it gets bad.\n", ChatFormatting.GRAY))
                .append(line(" - blood moons\n   skip rules.\n", ChatFormatting.GRAY))
                .append(line(" - your friends\n",                ChatFormatting.GRAY))
                .append(line("   may not be.\n\n",               ChatFormatting.GRAY))
                .append(line(" - never answer\n   your name.",  ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }
    
    /**
     * Builds every page fresh on each call and shows them in the vanilla book viewer. No pages are
     * cached between calls.
     */
    private static void openBook(Minecraft mc) {

        // Style for the quote on the closing page: italic plus a fixed color given as a packed
        // integer. withColor takes any integer color, unlike the sixteen named ChatFormatting
        // colors used elsewhere.
        Style quote = Style.EMPTY
                .withColor(0xFF6B5344)
                .withItalic(true);

        // Page order is the order of this list. List.of gives a fixed list of 21 pages, counting
        // the closing page built inline. The closing page mixes line fragments with quote-styled
        // literals and ends with a signature whose format makes the client redraw it as changing
        // random glyphs.
        List<Component> pages = List.of(
                pageCover(),
                pageWarning(),
                pageSanity(),
                pageProszki(),
                pageBoneWhistle(),
                pageSalt(),
                pageTapeRecorder(),
                pageCursedLocket(),
                pageItemDrops(),
                pageMobs(),
                pageScreamer(),
                pageNull(),
                pageThreats(),
                pageCompass(),
                pageEnvironment(),
                pageSilence(),
                pageSanctuary(),
                pageWayOut(),
                pageCommands(),
                pageTips(),
                Component.empty()
                        .append(line("\n\n",                         ChatFormatting.DARK_GRAY))
                        .append(Component.literal("   \"The whisper\n").withStyle(quote))
                        .append(Component.literal("    is closer\n").withStyle(quote))
                        .append(Component.literal("   than you\n").withStyle(quote))
                        .append(Component.literal("    think.\"\n\n\n").withStyle(quote))
                        .append(line("          - ",               ChatFormatting.DARK_GRAY))
                        .append(line("???",                        ChatFormatting.DARK_RED, ChatFormatting.OBFUSCATED))
        );
        
        // BookAccess wraps the page list for the viewer. setScreen replaces whatever screen is
        // open at that moment, so a chat or menu screen that is open when the countdown ends gives
        // way to the book.
        mc.setScreen(new BookViewScreen(new BookViewScreen.BookAccess(pages)));
    }
}
