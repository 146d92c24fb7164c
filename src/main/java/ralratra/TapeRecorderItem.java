/*
 * When used on the server, the item plays two sounds, shows the player one randomly chosen whisper
 * line in chat, drains 3 percent sanity and puts the item on a 160-tick cooldown. On the client,
 * use only swings the hand.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Zepsuty dyktafon: przy uzyciu odtwarza szept i drenuje sanity. */
public final class TapeRecorderItem extends Item {
    /**
     * One of these ten lines is picked uniformly on each use.
     */
    private static final String[] WHISPERS = {
            "...he was here yesterday...",
            "...the trees stop moving at night...",
            "...don't dig too deep...",
            "...if you hear footsteps, don't turn...",
            "...we made the bed for you...",
            "...the compass lied...",
            "...there are four of you now...",
            "...sleep is no longer safe...",
            "...he is taller than the doors...",
            "...do not say his name out loud..."
    };

    public TapeRecorderItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The sounds, message, sanity drain and cooldown happen only on the server.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // vhs start noise
            level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.6f, 0.7f);
            level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvents.AMBIENT_CAVE.value(), SoundSource.PLAYERS, 0.7f, 0.5f);
            // whisper line
            String line = WHISPERS[sp.getRandom().nextInt(WHISPERS.length)];
            sp.sendSystemMessage(Component.literal("[tape] " + line)
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            // The 3 percent drain repeats on every use once the cooldown has ended.
            SanitySystem.drainSanityPercent(sp, 3);
            // The cooldown applies to this item type, so every tape recorder the player holds is
            // blocked for that time.
            sp.getCooldowns().addCooldown(this, 160); // ~8s
        }
        // The swing runs on both sides; consume returns the stack unchanged, so using the item
        // does not use it up.
        player.swing(hand);
        return InteractionResultHolder.consume(stack);
    }
}
