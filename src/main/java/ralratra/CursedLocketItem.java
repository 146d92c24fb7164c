/*
 * Gives the locket a use action that, on the server only, trades sanity for timed buffs and a
 * whisper, plus a passive effect that sometimes whispers and drains sanity while the stack is
 * carried.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * CursedLocketItem — on use grants a minute of night vision and speed
 * at the cost of 15% sanity, then goes on a one-minute cooldown.
 * While carried it occasionally whispers and drains a little sanity.
 */
public final class CursedLocketItem extends Item {

    public CursedLocketItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // 20 * 60 = 1200 ticks, one minute at 20 ticks per second; amplifier 0 is level I, and
            // the trailing true, false make the effect ambient and hide its particles.
            sp.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 20 * 60, 0, true, false));
            sp.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60, 0, true, false));
            SanitySystem.drainSanityPercent(sp, 15);
            sp.sendSystemMessage(Component.literal("the locket whispers in your ear")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            // The cooldown is keyed on this item type, not the stack, so every locket the player
            // holds is blocked for the same 1200 ticks.
            sp.getCooldowns().addCooldown(this, 20 * 60);
        }
        player.swing(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.isClientSide) return;
        // This passes only on ticks where tickCount is a multiple of 1800 (every 90 s), then with
        // a 1-in-3 chance, so a whisper comes about once per 4.5 minutes on average.
        if (entity instanceof ServerPlayer sp) {
            // Occasionally whisper 'he can hear it too'
            if (sp.tickCount % 1800 == 0 && sp.getRandom().nextInt(3) == 0) {
                sp.sendSystemMessage(Component.literal("...he can hear it too")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                SanitySystem.drainSanityPercent(sp, 1);
            }
        }
    }
}
