/*
 * Draws a shop block's stocked items floating above it, with a price label over them. Slots 0 to 3
 * are checked, and each one that is active and holds a non-empty cached stack is shown. A single
 * item hovers at the centre and spins, while two or more circle the centre evenly spaced. All
 * motion comes from a time value read from the block entity's level plus the partial tick. The
 * label always shows slot 0's price and currency, drawn through renderFloatingText.
 */
package com.telverel.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telverel.block.entity.MarketplaceShopBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Keeps no fields and ignores the provider context, so a single instance serves every shop it is
 * asked to draw.
 */
public class MarketplaceShopBlockEntityRenderer implements BlockEntityRenderer<MarketplaceShopBlockEntity> {

    public MarketplaceShopBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // Empty constructor
    }

    @Override
    public void m_6922_(MarketplaceShopBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        // Without a level there is no time value to animate with, and no level to hand to the item
        // renderer, so nothing is drawn.
        if (blockEntity.m_58904_() == null) return;

        List<Integer> activeSlots = new ArrayList<>();
        // Slots are scanned in ascending order, so an item's place on the circle depends on how
        // many lower slots are also shown.
        for (int i = 0; i < 4; i++) {
            if (blockEntity.isSlotActive(i) && !blockEntity.getSlotCachedStack(i).m_41619_()) {
                activeSlots.add(i);
            }
        }

        int activeCount = activeSlots.size();
        // With nothing to show, the price label is skipped as well.
        if (activeCount == 0) return;

        float time = (float) blockEntity.m_58904_().m_46467_() + partialTick;
        // The spin is 0.04 radians per time unit, so a full turn of about 6.28 radians takes
        // roughly 157 units.
        float baseAngle = time * 0.04F;

        Font font = Minecraft.m_91087_().f_91062_;

        // RENDER ITEMS
        if (activeCount == 1) {
            // Single center item
            int slot = activeSlots.get(0);
            ItemStack stack = blockEntity.getSlotCachedStack(slot);

            double px = 0.5;
            // The item bobs 0.05 blocks either side of 1.25 above the block origin, and time * 0.1
            // gives a cycle of about 63 units.
            double py = 1.25 + Math.sin(time * 0.1F) * 0.05;
            double pz = 0.5;

            poseStack.m_85836_();
            poseStack.m_85837_(px, py, pz);
            poseStack.m_252781_(Axis.f_252436_.m_252961_(baseAngle));
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);

            Minecraft.m_91087_().m_91291_().m_269128_(
                stack, ItemDisplayContext.GROUND, combinedLight, combinedOverlay, poseStack, bufferSource, blockEntity.m_58904_(), 0
            );

            poseStack.m_85849_();
        } else {
            // Rotating multiple items
            double radius = 0.25;
            for (int i = 0; i < activeCount; i++) {
                int slot = activeSlots.get(i);
                ItemStack stack = blockEntity.getSlotCachedStack(slot);

                // Items sit 2π/n apart on a 0.25-block circle. With 3 items and baseAngle 0 they
                // are at 0, 2.09 and 4.19 radians, so the first one lands at x 0.75, z 0.5.
                double angle = baseAngle + (i * (Math.PI * 2.0 / activeCount));
                double px = 0.5 + Math.cos(angle) * radius;
                // Adding i shifts each item's bob phase by one radian, so the items don't rise and
                // fall together. The amplitude of 0.04 is a little smaller than a lone item's.
                double py = 1.25 + Math.sin(time * 0.1F + i) * 0.04;
                double pz = 0.5 + Math.sin(angle) * radius;

                poseStack.m_85836_();
                poseStack.m_85837_(px, py, pz);
                // Every item turns at the orbit speed, but the +i offset keeps neighbours facing
                // different ways.
                poseStack.m_252781_(Axis.f_252436_.m_252961_(baseAngle + i));
                // Orbiting items are scaled to 0.4 rather than the 0.5 of a lone item, which
                // leaves room on the shared circle.
                poseStack.m_85841_(0.4F, 0.4F, 0.4F);

                Minecraft.m_91087_().m_91291_().m_269128_(
                    stack, ItemDisplayContext.GROUND, combinedLight, combinedOverlay, poseStack, bufferSource, blockEntity.m_58904_(), 0
                );

                poseStack.m_85849_();
            }
        }

        // RENDER FLOATING PRICE TEXT
        long price = blockEntity.getSlotPrice(0);
        // The label reads slot 0 whichever slots are actually shown.
        String currency = blockEntity.getSlotCurrency(0);
        
        Component priceText = Component.m_237113_("§a" + price + " " + currency);

        // The label rides 0.4 blocks above the item base height and bobs in phase with a lone
        // item, with a 0.03 amplitude.
        float textY = 1.65F + (float) Math.sin(time * 0.1F) * 0.03F;
        renderFloatingText(poseStack, bufferSource, font, priceText, 0.5F, textY, 0.5F, 0xFFFFA500, combinedLight); // Orange color
    }

    /**
     * Draws a text component centred on (x, y, z) in block space. It rotates by the quaternion the
     * entity render dispatcher returns, and draws with the given colour, light and a fixed
     * background value. Its transforms sit inside their own PoseStack calls so they end with the
     * method.
     */
    private void renderFloatingText(PoseStack poseStack, MultiBufferSource buffer, Font font, Component text, float x, float y, float z, int color, int combinedLight) {
        poseStack.m_85836_();

        poseStack.m_252880_(x, y, z);
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        poseStack.m_252781_(dispatcher.m_253208_());

        // Font units are shrunk to 0.02 blocks each, with X and Y negated and Z kept positive.
        poseStack.m_85841_(-0.02F, -0.02F, 0.02F);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Half of what font.m_92852_ returns for the text, negated, becomes the start X. A value
        // of 50 starts drawing at -25, so the text spans -25 to 25 around x.
        float startX = -font.m_92852_(text) / 2.0F;

        font.m_272077_(text, startX, 0, color, false, matrix, buffer, Font.DisplayMode.NORMAL, 0x40000000, combinedLight);

        poseStack.m_85849_();
    }
}
