package ralratra;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Proszki (the powders): right-click restores about 25% sanity and uses one up.
 * ProszkiKeeper gives one back on login and respawn, so they never run out.
 */
public final class ProszkiItem extends Item {
    public ProszkiItem(Item.Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server changes state; both sides swing the hand.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // Adds 25 percent of full sanity, not 25 percent of what is left.
            SanitySystem.restoreSanityPercent(sp, 25);
            HorrorAchievements.award(sp, HorrorAchievements.FIRST_DOSE);
            // The stack shrinks only on the server.
            stack.shrink(1);
        }
        player.swing(hand);
        // Both sides return consume, so the use counts as handled on each side.
        return InteractionResultHolder.consume(stack);
    }
}
