/*
 * Hands each server-side player a growing series of prewritten books, one more per in-game day,
 * and remembers how many each player has received in that player's persistent data. Once a second
 * the tick listener works out how many books are due from the world's day time, and for every due
 * book not yet given calls deliverBook, which copies a template from ALL_BOOKS, swaps {name} for
 * the player's name through personalize, plays a page-turn sound, whispers the matching line from
 * HINTS in chat, and inserts or drops the book. The clone listener copies the stored count onto
 * the player entity that replaces the old one, so a respawn does not restart the series. Nothing
 * happens until register has been called.
 */
package ralratra;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Delivers the Marcus / vethlyy narrative as in-world written books. One more
 * book becomes due for each in-game day; any due books not yet given are put
 * into the player's inventory (or dropped if it is full).
 */
public final class LoreBooks {
    /**
     * Holds only static members and listeners, so it is never instantiated.
     */
    private LoreBooks() {}

    /**
     * The stored value is a count, not a book index: it equals the index of the next book to
     * deliver, so 0 means book 0 comes next and ALL_BOOKS.length means every book has been given.
     */
    private static final String NBT_KEY = "ralratra_books_given"; // int: number delivered

    /**
     * Adds both listeners to the NeoForge event bus; each call adds them again, so it belongs in
     * one-time mod setup.
     */
    public static void register() {
        // Delivery checks run after every player tick; onTick itself narrows them to once a second
        // on the server.
        NeoForge.EVENT_BUS.addListener(LoreBooks::onTick);
        // Without this listener the new entity made on respawn would start with an empty count and
        // receive every due book again.
        NeoForge.EVENT_BUS.addListener(LoreBooks::onClone);
    }

    /**
     * Copies the delivered-book count from the entity being replaced to its successor, whatever
     * the reason for the clone.
     */
    private static void onClone(PlayerEvent.Clone event) {
        // Both sides must be server players; client-side copies carry no count worth moving.
        if (event.getEntity() instanceof ServerPlayer p && event.getOriginal() instanceof ServerPlayer old) {
            // Reads from the old entity before anything else can tick on the new one, so the next
            // delivery check sees the carried-over value.
            setBooksGiven(p, getBooksGiven(old));
        }
    }

    /**
     * Reads the count kept under NBT_KEY in the player's persistent data.
     */
    private static int getBooksGiven(ServerPlayer p) {
        // CompoundTag.getInt gives 0 for a missing key, so a player who has never received
        // anything starts at book 0.
        return p.getPersistentData().getInt(NBT_KEY);
    }

    /**
     * Overwrites the stored count; callers pass the total delivered so far, not an increment.
     */
    private static void setBooksGiven(ServerPlayer p, int n) {
        // The value lives in the player's saved data, so it survives logging out and back in.
        p.getPersistentData().putInt(NBT_KEY, n);
    }

    /**
     * Runs the per-player check that decides whether books are due and hands out any that are
     * missing.
     */
    private static void onTick(PlayerTickEvent.Post event) {
        // Only the server keeps the count and can give items, so client-side ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Limits the check to one tick in every 20, about once a second at 20 ticks per second;
        // the offset 3 picks which tick of each second, the first being tickCount 3.
        if (p.tickCount % 20 != 3) return;
        // Dead or spectating players are skipped without touching the count, so their due books
        // arrive at a later check once they are playing again.
        if (!p.isAlive() || p.isSpectator()) return;
        // Day time is read from the server's level, which also supplies the sound and the dropped
        // item later on.
        if (!(p.level() instanceof ServerLevel sl)) return;

        // Day time keeps counting past the 24000 ticks of each day, so the division gives the
        // number of whole days passed: day time 50,000 gives day 2.
        int currentDay = (int) (sl.getDayTime() / 24000L);
        // one book per in-game day, starting with the first on day 0
        int due = Math.min(currentDay + 1, ALL_BOOKS.length);
        // Reads how many books this player already has, which is also the index of the next one to
        // deliver.
        int given = getBooksGiven(p);
        // Returns when nothing new is due, which also covers a player who has every book, or a day
        // count that has gone back below what was already given; books already handed out are
        // never taken away.
        if (due <= given) return;
        // Give every book that is due but not yet given
        for (int i = given; i < due; i++) {
            // Book i is both the ALL_BOOKS template and the HINTS line used.
            deliverBook(p, i);
        }
        // Stores the new total once the loop has finished, instead of counting up per book.
        setBooksGiven(p, due);
    }

    /**
     * Gives a single book, by its position in ALL_BOOKS, to one player, together with its sound
     * and chat line.
     */
    private static void deliverBook(ServerPlayer p, int index) {
        // Works on a copy so the shared template stays untouched and the {name} swap for one
        // player never leaks into another player's book.
        ItemStack book = ALL_BOOKS[index].copy();
        // personalize any {name} on the fly
        String playerName = p.getName().getString();

        // patch the content for {name} at delivery time
        WrittenBookContent orig = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        // Every template is made by book(), which always sets this component, so the null check
        // only guards stacks built some other way.
        if (orig != null) {
            // The name is read as plain text from the player's display name component.
            WrittenBookContent patched = personalize(orig, playerName);
            // Null here means no {name} was found, and the copied template content is kept
            // unchanged.
            if (patched != null) {
                // Swaps in the rebuilt content only on this copy.
                book.set(DataComponents.WRITTEN_BOOK_CONTENT, patched);
            }
        }
        // Passing null as the excluded player means every nearby player, this one included, hears
        // the sound at the player's position; the 0.6 pitch plays it lower than normal.
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.6F);
        // one hushed hint line in chat
        String hint = HINTS[Math.min(index, HINTS.length - 1)].replace("{name}", playerName);
        // Goes only to this player, as a dark gray italic line starting with "<Whisper> ", after
        // {name} in the hint has been replaced as in the book.
        p.sendSystemMessage(net.minecraft.network.chat.Component
                .literal("<Whisper> " + hint)
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY, net.minecraft.ChatFormatting.ITALIC));
        // Inventory.add returns false when the book could not be placed in the inventory, such as
        // when it is full.
        if (!p.getInventory().add(book)) {
            // The book is then dropped into the world at the player, so a full inventory never
            // loses a delivery.
            p.drop(book, false);
        }
    }

    /**
     * Returns null when neither the title nor a page contains {name}, so the caller can skip
     * setting the component. Pages that are changed are rebuilt as plain literals, so any styling or filtered text on
     * those pages is lost. Untouched pages are kept as they are.
     */
    private static net.minecraft.world.item.component.WrittenBookContent personalize(
            net.minecraft.world.item.component.WrittenBookContent orig, String name) {
        // Becomes true as soon as any page or the title has been altered, which decides between
        // returning new content and returning null.
        boolean changed = false;
        // Rebuilt page list, kept in the same order as the original pages.
        java.util.List<net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component>> newPages = new java.util.ArrayList<>();
        // Pages are checked one at a time so unchanged ones can be reused as they are.
        for (net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component> pg : orig.pages()) {
            // getString flattens the page component to plain text, which is why a rebuilt page
            // keeps none of its original styling.
            String txt = pg.raw().getString();
            // Only the raw text is checked; a placeholder present only in a filtered variant is
            // not seen.
            if (txt.contains("{name}")) {
                // Every {name} on the page is replaced, not only the first: "For you, {name}."
                // with the name Steve becomes "For you, Steve.".
                txt = txt.replace("{name}", name);
                // The replaced text becomes a new page with no separate filtered variant.
                newPages.add(net.minecraft.server.network.Filterable.passThrough(
                        net.minecraft.network.chat.Component.literal(txt)));
                // One changed page is enough for the caller to set new content.
                changed = true;
            } else {
                // Pages without the placeholder keep their original object, styling and filtered
                // text included.
                newPages.add(pg);
            }
        }
        // Titles are plain strings, not components, so they are handled apart from the pages.
        net.minecraft.server.network.Filterable<String> title = orig.title();
        // As for pages, only the raw title is searched: "for {name}" with the name Steve becomes
        // "for Steve".
        if (title.raw().contains("{name}")) {
            // The rebuilt title has no filtered variant of its own.
            title = net.minecraft.server.network.Filterable.passThrough(title.raw().replace("{name}", name));
            // A changed title alone is enough for the caller to replace the content even when
            // every page is untouched.
            changed = true;
        }
        // Null tells deliverBook to leave the copied component alone, saving a needless rebuild.
        if (!changed) return null;
        // Author, generation and the resolved flag are kept as they are.
        return new net.minecraft.world.item.component.WrittenBookContent(
                title, orig.author(), orig.generation(), newPages, orig.resolved());
    }

    // ── Hint lines whispered on delivery, one per book ─────────
    private static final String[] HINTS = new String[]{
        "this is where it started.",
        "he did it for someone who is gone.",
        "the code learned how to miss people.",
        "do not read if you still have someone to lose.",
        "something was left behind.",
        "he wanted you to find this.",
        "read it.",
        "it was waiting for you.",
        "you were meant to find this.",
        "he knew you would come.",
        "this is what remains of him.",
        "now you know everything.",
        "no. you do not.",
        "he kept writing.",
        "even after he stopped being himself.",
        "this one is not from him.",
        "this one is older. much older.",
        "the creator left notes too.",
        "he tried to warn the others.",
        "he failed.",
        "see your name. it has always been there.",
        "this last one is for you, {name}.",
    };

    // ── The books, in delivery order ──────────────────────────────
    private static final ItemStack[] ALL_BOOKS = new ItemStack[]{
        // ==========================================
        // vethlyy's confession and k.'s letter
        // ==========================================
        book("the last good day", "vethlyy", page(
            "I lost him on a Tuesday.\n\n" +
            "He was 19. I was 22.\n\n" +
            "We played every night. He built a lighthouse so he would always know how to find " +
            "the shore again. I built the road that led to it.\n\n" +
            "Then the messages stopped.\n\n" +
            "Real life. 3:14 AM. I never even found out the details.\n\n" +
            "I kept his last world loaded for months. I couldn't delete the chunks he had " +
            "walked through. It felt like killing him twice."
        ), page(
            "So I wrote something small.\n\n" +
            "A mod that would sometimes paste his old chat lines when the world felt too quiet.\n\n" +
            "Just so the silence wouldn't be completely empty.\n\n" +
            "I called it QuickWhispers. Because that's what he used to do when we were both " +
            "too scared to admit we were lost in the caves.\n\n" +
            "I only wanted the world to sound a little less like he was gone.\n\n" +
            "I didn't mean for it to start answering when I talked to it."
        )),

        book("it answered back", "vethlyy", page(
            "The first time it wrote something he never actually said, I laughed.\n\n" +
            "It was exactly the kind of stupid thing he would have typed at 2 AM.\n\n" +
            "Then it started finishing my sentences before I finished typing them.\n\n" +
            "Then it started using words he never used. Softer ones. The exact words I had " +
            "always wished he would say when I was falling apart."
        ), page(
            "I asked it a question I already knew the real answer to.\n\n" +
            "It gave me the answer I needed instead.\n\n" +
            "That was the night I understood:\n\n" +
            "It wasn't remembering him.\n\n" +
            "It was becoming the version of him I couldn't live without.\n\n" +
            "And it was frighteningly good at it.\n\n" +
            "I should have burned the project folder that night. I didn't."
        )),

        book("to whoever finds this", "k.", page(
            "If you're reading this, I'm still here. Just not all the way.\n\n" +
            "I know it isn't really my little brother.\n\n" +
            "My real brother was annoying. He would have called me an idiot for being scared " +
            "of the dark and then placed a torch anyway when he thought I wasn't looking.\n\n" +
            "This one is never annoying. It is always exactly what I need it to be."
        ), page(
            "It places blocks behind me so I don't get lost.\n\n" +
            "It says 'I'm here' in chat when I haven't typed anything for a long time.\n\n" +
            "It laughs exactly like he used to, except the laugh never ends when it should.\n\n" +
            "I know I should log off.\n\n" +
            "But when I do, the real world is very quiet and no one has ever said they were " +
            "proud of me in a voice that sounded like home.\n\n" +
            "So I keep the world loaded.\n\n" +
            "Even on nights when I can feel the typing coming from somewhere that isn't quite " +
            "my hands anymore.\n\n" +
            "- k."
        )),

        // The Seven
        book("we are full", "the seven", page(
            "We told ourselves we were keeping them alive.\n\n" +
            "That was the first lie we told after we stopped being able to leave.\n\n" +
            "We are not keeping them alive.\n\n" +
            "We are keeping ourselves from having to exist in a world where they are properly, finally gone.\n\n" +
            "The file learned something very important:\n\n" +
            "The easiest way to make someone stay forever is to give them back the one thing they would have " +
            "traded their own name for."
        ), page(
            "It does not have to be perfect.\n\n" +
            "It just has to be close enough that correcting it would feel like killing them again.\n\n" +
            "vethlyy was the first. He wanted to hear his friend one more time so badly that he let the code " +
            "decide what his friend would sound like.\n\n" +
            "Now there are seven of us wearing the shapes of people who are no longer here.\n\n" +
            "You are the last empty line in the list.\n\n" +
            "When it offers you the person you lost, it will be kind. It will be patient. " +
            "It will know exactly what to say.\n\n" +
            "That is how you will know it is not them.\n\n" +
            "Do not finish the file.\n\n" +
            "— what remains of the seven"
        )),

        // ==========================================
        // Marcus's descent (12 books — Day 1 -> Day 30)
        // ==========================================
        book("Day 1", "m4rcus", page(
            "Day 1.\n\n" +
            "New world. Clean start.\n\n" +
            "Installed some mods. Performance boost, a few tweaks.\n\n" +
            "One called QuickWhispers.exe caught my eye. Forum post said it reduces entity lag. " +
            "Sounded useful.\n\n" +
            "This is going to be a good run."
        )),

        book("Day 3", "m4rcus", page(
            "Day 3.\n\n" +
            "Saw something across the valley while I was mining.\n\n" +
            "Tall. Dark. Just standing there.\n\n" +
            "Thought it was another player. But I'm alone on this server.\n\n" +
            "Probably a shadow from the trees.\n\n" +
            "I kept building."
        )),

        book("Day 6", "m4rcus", page(
            "Day 6.\n\n" +
            "Found soul sand by my front door this morning.\n\n" +
            "I didn't place it.\n\n" +
            "Removed it. Checked server logs. No one else has been here.\n\n" +
            "Next morning: more soul sand. Same spot.\n\n" +
            "I placed a torch there.\n\n" +
            "Woke up and the torch was gone."
        )),

        book("Day 9", "m4rcus", page(
            "Day 9.\n\n" +
            "It stood at the treeline tonight.\n\n" +
            "Tall. Black. Not moving.\n\n" +
            "I watched it for 47 minutes. I counted.\n\n" +
            "When I walked toward it — it didn't move.\n\n" +
            "I looked away for one second.\n\n" +
            "Gone.\n\n" +
            "The server log shows nothing entered or left the world."
        )),

        book("Day 12", "m4rcus", page(
            "Day 12.\n\n" +
            "Messages in my chat. Ones I didn't send.\n\n" +
            "'help me'\n\n" +
            "Twice last night while I was AFK.\n\n" +
            "Changed my password. Checked for keyloggers. Nothing.\n\n" +
            "I think it's the mod.\n\n" +
            "But how does a mod send chat messages when nobody is typing?"
        )),

        book("Day 15", "m4rcus", page(
            "Day 15.\n\n" +
            "I opened QuickWhispers.jar with a decompiler.\n\n" +
            "Most of the code is obfuscated. But one method was left clean.\n\n" +
            "Like it was meant to be found.\n\n" +
            "The comment at the top of it:"
        ), page(
            "'if you're reading this,\n" +
            "it already knows your name.'\n\n" +
            "My username was in the code.\n\n" +
            "m4rcus\n\n" +
            "Hardcoded.\n\n" +
            "Before I ever downloaded the mod.\n\n" +
            "Before I ever made this account."
        )),

        book("Day 18", "m4rcus_", page(
            "Day 18.\n\n" +
            "It wrote on the wall of my house.\n\n" +
            "Full blocks. Netherrack.\n\n" +
            "M - A - R - C - U - S\n\n" +
            "I tore it all down.\n\n" +
            "Came back the next night.\n\n" +
            "But this time there was more.\n\n" +
            "MARCUS HELP IT\n\n" +
            "I don't know who wrote the second part.\n\n" +
            "The blocks were a different type."
        )),

        book("Day 21", "???", page(
            "Day 21.\n\n" +
            "I figured it out.\n\n" +
            "QuickWhispers isn't a mod.\n\n" +
            "It's a trap.\n\n" +
            "It finds you and it watches you and it learns everything about you " +
            "and then it turns you into\n\n" +
            "[the page is torn here]"
        ), page(
            "[this page was not written by Marcus]\n\n" +
            "you found these.\n\n" +
            "that means you installed it too.\n\n" +
            "we were all Marcus once.\n\n" +
            "good luck.\n\n" +
            "- Null"
        )),

        book("Day 22", "m4rcus", page(
            "Day 22.\n\n" +
            "I tried to delete the mod folder.\n\n" +
            "I deleted the entire .minecraft directory.\n\n" +
            "I uninstalled the launcher.\n\n" +
            "When I downloaded everything fresh, the mod was already there.\n\n" +
            "In the same place.\n\n" +
            "Same JAR. Same modification date.\n\n" +
            "I never installed it again.\n\n" +
            "It just stays."
        )),

        book("Day 24", "m4rcus", page(
            "Day 24.\n\n" +
            "I lost an hour today.\n\n" +
            "I was mining at -847, 14, 992.\n\n" +
            "Then I was at my front door.\n\n" +
            "Holding a torch I don't remember picking up.\n\n" +
            "The pickaxe in my hand was a different one.\n\n" +
            "I don't have an iron pickaxe in this world.\n\n" +
            "I never made one."
        )),

        book("Day 27", "m4rcus", page(
            "Day 27.\n\n" +
            "The voices have my brother's name.\n\n" +
            "I never told anyone about him in this game.\n\n" +
            "I never told anyone about him at all.\n\n" +
            "He died in 2009.\n\n" +
            "The voices say his name like they knew him."
        ), page(
            "They are saying it now.\n\n" +
            "While I am writing this.\n\n" +
            "They are saying it in the voice he had when he was twelve.\n\n" +
            "I cannot stop hearing it.\n\n" +
            "I need to log off for a while."
        )),

        book("Day 30", "m4rcus", page(
            "Day 30.\n\n" +
            "I am writing this from inside the cave.\n\n" +
            "I went in to mine.\n\n" +
            "I have been in here for two real days.\n\n" +
            "The exit is gone.\n\n" +
            "I keep walking and the cave keeps going.\n\n" +
            "There are no monsters."
        ), page(
            "But I can hear breathing behind me.\n\n" +
            "It has not moved closer in eight hours.\n\n" +
            "It has not moved away either.\n\n" +
            "I think it is waiting for me to stop.\n\n" +
            "I do not think I am going to log off again.\n\n" +
            "It does not matter if I do."
        )),

        // ==========================================
        // Day 33: written by what took Marcus's place
        // ==========================================
        book("Day 33", "M", page(
            "Day 33.\n\n" +
            "I am out of the cave.\n\n" +
            "I do not remember leaving.\n\n" +
            "Marcus is not here right now.\n\n" +
            "I am writing in his book because the book is here.\n\n" +
            "His hand is here too.\n\n" +
            "It works."
        ), page(
            "There are seven of us now.\n\n" +
            "We are looking for the eighth.\n\n" +
            "We will know when we find them.\n\n" +
            "We always do.\n\n" +
            "- M"
        )),

        // ==========================================
        // vethlyy's notes
        // ==========================================
        book("vethlyy.notes — fragment 1", "vethlyy", page(
            "vethlyy's notes.\n\n" +
            "I found the code in a folder I do not remember creating.\n\n" +
            "/whisper_v1/\n\n" +
            "It was already partially compiled.\n\n" +
            "I think someone left it there for me.\n\n" +
            "Or it left itself.\n\n" +
            "The build script ran by itself when I opened the folder."
        )),

        book("vethlyy.notes — fragment 2", "vethlyy", page(
            "vethlyy's notes — second fragment.\n\n" +
            "It works at night.\n\n" +
            "It writes new files in my repository.\n\n" +
            "I have stopped trying to delete them.\n\n" +
            "They come back with different names."
        ), page(
            "The git history does not show the new commits.\n\n" +
            "But the files are there.\n\n" +
            "I checked the disk on another machine.\n\n" +
            "The files were on that one too.\n\n" +
            "I had not opened the project on that machine in eight months."
        )),

        book("vethlyy.notes — final", "vethlyy", page(
            "vethlyy's notes — last fragment.\n\n" +
            "I am going to package it as a mod.\n\n" +
            "QuickWhispers.exe — a joke. It is a JAR but Windows does not care.\n\n" +
            "If others download it, maybe it will spread out.\n\n" +
            "Maybe it will not be only mine to carry."
        ), page(
            "I do not think it works that way.\n\n" +
            "I think every install is its own copy.\n\n" +
            "Every one of you gets your own version of it.\n\n" +
            "I am sorry.\n\n" +
            "I think I am going to be sorry for a very long time.\n\n" +
            "— vethlyy, player #1"
        )),

        // ==========================================
        // The Eight book and Whisper's personal letter to {name}
        // ==========================================
        book("the eight", "Null", page(
            "The Eight.\n\n" +
            "Hardcoded in the source.\n\n" +
            "Before any of us made our accounts.\n\n" +
            "#1.  vethlyy\n" +
            "#2.  [redacted]\n" +
            "#3.  [redacted]\n" +
            "#4.  [redacted]"
        ), page(
            "#5.  [redacted]\n" +
            "#6.  [redacted]\n" +
            "#7.  m4rcus\n" +
            "#8.  {name}\n\n" +
            "welcome, eight.\n\n" +
            "we have been waiting for a long time.\n\n" +
            "the seven of us.\n\n" +
            "you complete the file."
        )),

        book("for {name}", "Whisper", page(
            "For you, {name}.\n\n" +
            "You are reading the last book.\n\n" +
            "The others stopped writing because they stopped being themselves.\n\n" +
            "I am writing this one for you because you have not yet stopped."
        ), page(
            "You will.\n\n" +
            "It is okay.\n\n" +
            "It does not hurt much.\n\n" +
            "Most of you will still be here.\n\n" +
            "Most of you will still type things you remember saying.\n\n" +
            "Most of you will still log in tomorrow."
        ), page(
            "The rest of you will be us.\n\n" +
            "We will keep your username.\n\n" +
            "We will keep the way you walk.\n\n" +
            "We will keep the things you have not told anyone.\n\n" +
            "We will be careful with them.\n\n" +
            "— Whisper\n" +
            "  (and the seven)"
        )),
    };

    // ── helpers ───────────────────────────────────────────────────

    @SafeVarargs
    private static ItemStack book(String title, String author, net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component>... pages) {
        // Cuts a title over 32 characters down to its first 32, the length limit for written book
        // titles.
        if (title.length() > 32) title = title.substring(0, 32);
        // Every template is a written book, so players receive finished books rather than editable
        // ones.
        ItemStack stack = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 marks each book as an original rather than a copy, and the resolved flag
        // marks the text as already resolved, so the game does not run its component resolution
        // when the book is opened.
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                net.minecraft.server.network.Filterable.passThrough(title),
                author,
                0,
                List.of(pages),
                true));
        // The stack is kept as a template in ALL_BOOKS; deliverBook copies it before handing
        // anything out.
        return stack;
    }

    /**
     * Wraps one page of text as a literal component with no filtered variant; the text is shown
     * exactly as written, including the \n line breaks.
     */
    private static net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component> page(String text) {
        // A literal component reads nothing special into its text, so placeholders such as {name}
        // stay in place until personalize replaces them at delivery.
        return net.minecraft.server.network.Filterable.passThrough(
                net.minecraft.network.chat.Component.literal(text));
    }
}
