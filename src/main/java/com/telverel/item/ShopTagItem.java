/*
 * Turns one specific block, when a player uses this item on it, into a marketplace shop owned by
 * that player, after checking the player's active shop count against a per-world limit. The steps
 * run in a fixed order: limit check, name choice, block replacement, filling in the new block
 * entity, then recording the shop's dimension and coordinates in the database. A shop is recorded
 * only after its block has been placed, and a refused limit check changes nothing.
 */
package com.telverel.item;

import com.telverel.TelveRelMod;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import com.telverel.registry.MarketplaceRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ShopTagItem extends Item {

    public ShopTagItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Glowing effect
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When level.f_46443_ is set, the method returns SUCCESS here, so none of the world, block
        // entity or database changes below run on that side.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        Player player = context.m_43723_();
        if (player == null) return InteractionResult.FAIL;

        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);

        if (state.m_60713_(Blocks.f_50080_)) { // Only this block can be turned into a shop
            // Limit check
            int maxShops = Math.max(1, level.m_46469_().m_46215_(TelveRelMod.RPG_MARKETPLACE_MAX_SHOPS));
            int activeShops = MarketplaceDBManager.countActiveShops(player.m_20148_());
            if (activeShops >= maxShops) {
                player.m_213846_(Component.m_237113_("§cYou have reached your shop limit (" + activeShops + "/" + maxShops + ")."));
                return InteractionResult.FAIL;
            }

            ItemStack stack = context.m_43722_();
            // If stack.m_41788_() holds, the stack's own name is used; otherwise the name is the
            // player's name plus "'s Shop".
            String shopName = stack.m_41788_() ? stack.m_41786_().getString() : player.m_7755_().getString() + "'s Shop";

            // Replace the clicked block with our Shop Block
            level.m_7731_(pos, MarketplaceRegistry.SHOP_BLOCK.get().m_49966_(), 3);

            // Assign properties to the Block Entity
            if (level.m_7702_(pos) instanceof MarketplaceShopBlockEntity be) {
                be.setOwnerUuid(player.m_20148_());
                be.setOwnerName(player.m_6302_());
                be.setShopName(shopName);
                be.m_6596_();
                // Passes the state captured before the replacement together with the state read
                // now.
                level.m_7260_(pos, state, level.m_8055_(pos), 3);
            }

            // Add entry to database registry
            MarketplaceDBManager.registerShop(
                    player.m_20148_(),
                    level.m_46472_().m_135782_().toString(),
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()
            );

            level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.0f);
            return InteractionResult.SUCCESS;
        }

        // Any other block is left alone and PASS is returned.
        return InteractionResult.PASS;
    }
}
