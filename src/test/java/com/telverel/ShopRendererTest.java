package com.telverel;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.client.renderer.MarketplaceShopBlockEntityRenderer;
import com.telverel.registry.MarketplaceRegistry;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ShopRendererTest extends MarketplaceTestBase {
    private final Minecraft mc = Minecraft.m_91087_();
    private final List<ItemRenderer.Drawn> items = mc.m_91291_().drawn;
    private final List<Font.Drawn> text = mc.f_91062_.drawn;
    private BlockEntityRenderer<MarketplaceShopBlockEntity> renderer;

    private void draw(MarketplaceShopBlockEntity be) {
        items.clear();
        text.clear();
        PoseStack poses = new PoseStack();
        renderer.m_6922_(be, 0, poses, null, 0, 0);
        assertEquals(1, poses.depth());
    }

    private void drawClient() {
        draw((MarketplaceShopBlockEntity) mc.f_91073_.m_7702_(new BlockPos(0, 64, 0)));
    }

    @Test
    void floatingDisplay() {
        renderer = BlockEntityRendererRegistry.get(MarketplaceRegistry.SHOP_BLOCK_ENTITY.get()).create(new BlockEntityRendererProvider.Context());
        assertInstanceOf(MarketplaceShopBlockEntityRenderer.class, renderer);
        run("join Alice");
        makeShop("Alice", 0, 64, 0);
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        drawClient();
        assertTrue(items.isEmpty() && text.isEmpty());

        be.setListing(0, true, 0, 0, 10, "emerald", stack("diamond", 2));
        be.setListing(1, true, 0, 1, 10, "emerald", ItemStack.f_41583_);
        drawClient();
        assertEquals(1, items.size());
        Matrix4f pose = items.get(0).pose();
        Vector3f t = pose.getTranslation(new Vector3f());
        assertEquals(0.5, t.x, 1e-5);
        assertEquals(0.5, t.z, 1e-5);
        assertEquals(0.5, pose.getScale(new Vector3f()).x, 1e-5);
        assertEquals(1, text.size());
        assertEquals("§a10 emerald", text.get(0).text());
        assertEquals(-30, text.get(0).x());

        MarketplaceShopBlockEntity detached = new MarketplaceShopBlockEntity(new BlockPos(0, 64, 0), be.m_58900_());
        detached.m_142466_(be.m_187482_());
        draw(detached);
        assertTrue(items.isEmpty() && text.isEmpty());

        be.setListing(2, true, 0, 2, 7, "gold", stack("apple", 2));
        be.setListing(3, true, 0, 3, 7, "gold", stack("emerald", 2));
        drawClient();
        assertEquals(3, items.size());
        float sx = 0, sz = 0;
        for (ItemRenderer.Drawn d : items) {
            t = d.pose().getTranslation(new Vector3f());
            assertEquals(0.25, Math.hypot(t.x - 0.5, t.z - 0.5), 1e-5);
            sx += t.x - 0.5f;
            sz += t.z - 0.5f;
        }
        assertEquals(0, sx, 1e-5);
        assertEquals(0, sz, 1e-5);
        assertEquals("§a7 gold", text.get(0).text());
        assertEquals(-18, text.get(0).x());
    }
}
