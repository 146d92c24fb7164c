/*
 * Defines a usable item. On the client it only swings the hand. On the server it plays two
 * low-pitched sounds at the player, drains 6% sanity, and one time in three spawns a silent shadow
 * behind them. The other two times it sends a different chat line. Every server-side use then puts
 * the item on a 600-tick cooldown.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Right-clicking sends a quiet, distressing whine. Heavy sanity drain, and one
 * time in three a shadow appears behind the player. 30s cooldown so it can't be spammed.
 */
public final class BoneWhistleItem extends Item {

    public BoneWhistleItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Client-side calls return here without sounds or sanity changes, leaving the effects to
        // the server.
        if (level.isClientSide || !(level instanceof ServerLevel sl)) {
            player.swing(hand);
            return InteractionResultHolder.consume(stack);
        }
        if (!(player instanceof ServerPlayer sp)) {
            player.swing(hand);
            return InteractionResultHolder.consume(stack);
        }

        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
            SoundEvents.AMBIENT_CAVE.value(), SoundSource.PLAYERS, 1.4f, 0.4f);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
            SoundEvents.WARDEN_LISTENING, SoundSource.PLAYERS, 1.0f, 0.5f);

        SanitySystem.drainSanityPercent(sp, 6);

        // chance something answers — a shadow appears behind the player
        if (sp.getRandom().nextInt(3) == 0) {
            spawnShadow(sl, sp);
            sp.sendSystemMessage(Component.literal("something heard you")
                .withStyle(ChatFormatting.DARK_RED));
        } else {
            sp.sendSystemMessage(Component.literal("the air goes cold")
                .withStyle(ChatFormatting.DARK_GRAY));
        }

        // 30s cooldown so the whistle can't be spammed
        sp.getCooldowns().addCooldown(this, 600);
        player.swing(hand);
        return InteractionResultHolder.consume(stack);
    }

    private static void spawnShadow(ServerLevel sl, ServerPlayer sp) {
        // spawn 8-14 blocks behind the player relative to their look direction
        double yawRad = Math.toRadians(sp.getYRot());
        // Builds the facing vector from yaw. Yaw 0 gives (0, 1), which points toward +z, so the
        // shadow lands at z minus dist, behind the player.
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double dist = 8 + sp.getRandom().nextDouble() * 6;
        double sx = sp.getX() - fx * dist;
        // Uses the player's Y with no ground search, so on sloped ground the shadow can end up
        // inside blocks or in the air.
        double sy = sp.getY();
        double sz = sp.getZ() - fz * dist;

        ShadowEntity shadow = RalraTra.SHADOW.get().create(sl);
        if (shadow == null) return;
        shadow.setSilent(true);
        // Turns the shadow to the player's yaw plus 180, so it faces the opposite way to the
        // player.
        shadow.moveTo(sx, sy, sz, (sp.getYRot() + 180.0f) % 360.0f, 0);
        sl.addFreshEntity(shadow);
    }
}
