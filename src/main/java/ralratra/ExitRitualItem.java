/*
 * An item whose right-click on the server completes the escape for a player who has not escaped
 * yet. use checks three conditions: being in a sanctuary, night, and the NULL flag. When all hold,
 * it marks the escape, awards an achievement, plays sounds and particles, sends EscapePacket, and
 * removes one item. Otherwise it lists each condition with a tick or cross and fails.
 */
package ralratra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Exit Ritual — the only intended way out. Right-click to attempt.
 * Requires: death of NULL (flag), being inside a sanctuary area, and night time.
 */
public final class ExitRitualItem extends Item {
    public ExitRitualItem(Properties props) { super(props); }

    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the use is reported as consumed with no other effect, and all checks run
        // on the server.
        if (level.isClientSide) return net.minecraft.world.InteractionResultHolder.consume(stack);
        if (!(level instanceof ServerLevel sl)) return net.minecraft.world.InteractionResultHolder.consume(stack);
        if (!(player instanceof ServerPlayer sp)) return net.minecraft.world.InteractionResultHolder.consume(stack);

        // A player who has already escaped gets a whisper and a failed use, and keeps the item.
        if (EscapeProgress.hasEscaped(sp)) {
            sp.sendSystemMessage(Component.literal("<Whisper> you already left. and yet here you are.")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            return net.minecraft.world.InteractionResultHolder.fail(stack);
        }

        boolean inSanctuary = SanctuarySystem.isInSanctuaryNow(sp);
        // Day time modulo 24000 gives the time within the current day, and night runs from 13000
        // to 23000 inclusive. A day time of 37000 gives 13000 and counts as night.
        long t = sl.getDayTime() % 24000L;
        boolean night = t >= 13000L && t <= 23000L;
        boolean killedNull = EscapeProgress.has(sp, EscapeProgress.FLAG_NULL);

        // When all three hold, EscapeProgress.complete sets FLAG_ESCAPED, which sends any later
        // use to the already-escaped branch above.
        if (inSanctuary && night && killedNull) {
            // Victory. Mark complete, play ritual, open the final overlay.
            EscapeProgress.complete(sp, EscapeProgress.FLAG_ESCAPED, "the ritual takes hold...");
            HorrorAchievements.award(sp, "the_file");
            // Massive ritual sound/particles
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.MASTER, 2.0f, 0.6f);
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.MASTER, 1.4f, 0.7f);
            sl.sendParticles(ParticleTypes.SOUL, sp.getX(), sp.getY()+1, sp.getZ(), 120, 0.8, 1.4, 0.8, 0.15);
            sl.sendParticles(ParticleTypes.REVERSE_PORTAL, sp.getX(), sp.getY()+1, sp.getZ(), 80, 0.6, 1.2, 0.6, 0.4);
            // Send escape packet to open the final overlay
            PacketDistributor.sendToPlayer(sp, new EscapePacket());
            // shrink(1) removes a single item from the held stack and leaves the rest.
            stack.shrink(1);
            return net.minecraft.world.InteractionResultHolder.success(stack);
        } else {
            sp.sendSystemMessage(Component.literal("the ritual will not begin. something is missing:")
                .withStyle(ChatFormatting.DARK_RED));
            // All three conditions are listed whether met or not, so the player sees exactly which
            // ones are missing.
            sp.sendSystemMessage(line("stand inside a sanctuary (ward totems)", inSanctuary));
            sp.sendSystemMessage(line("perform it at night", night));
            sp.sendSystemMessage(line("defeat NULL first", killedNull));
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.WARDEN_NEARBY_CLOSE, SoundSource.PLAYERS, 0.8f, 0.5f);
            return net.minecraft.world.InteractionResultHolder.fail(stack);
        }
    }

    private static Component line(String text, boolean done) {
        // §a and §c are the green and red formatting codes and §7 is gray, so met conditions show
        // a green tick and unmet ones a red cross.
        return Component.literal((done ? "  §a✔ §7" : "  §c✘ §7") + text);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("the only way out")
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tip.add(Component.literal("use inside a sanctuary, at night,").withStyle(ChatFormatting.DARK_GRAY));
        tip.add(Component.literal("after NULL is dead.").withStyle(ChatFormatting.DARK_GRAY));
    }
}
