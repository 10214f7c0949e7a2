/*
 * Checks the floating display above a shop by inspecting the item and text draws recorded by the
 * client's renderers after Alice looks at it. With no listings nothing is drawn; with one stocked
 * listing its item is drawn centred at 0.5, 0.5 with scale 0.5 under a price label; with three,
 * the items sit on a circle around the centre.
 */
package com.telverel;

import static org.junit.jupiter.api.Assertions.*;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ShopRendererTest extends MarketplaceTestBase {
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Both recordings are shared for the whole test; the counts asserted after successive looks, 1
     * and then 3 rather than 4, require each look to replace what the previous one recorded.
     */
    private final List<ItemRenderer.Drawn> items = mc.m_91291_().drawn;
    private final List<Font.Drawn> text = mc.f_91062_.drawn;

    @Test
    void floatingDisplay() {
        run("join Alice");
        makeShop("Alice", 0, 64, 0);
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        run("Alice look 0 64 0");
        assertTrue(items.isEmpty() && text.isEmpty());

        be.setListing(0, true, 0, 0, 10, "emerald", stack("diamond", 2));
        // Slot 1 is active but holds ItemStack.f_41583_, and only one item is expected to be
        // drawn.
        be.setListing(1, true, 0, 1, 10, "emerald", ItemStack.f_41583_);
        run("Alice look 0 64 0");
        assertEquals(1, items.size());
        Matrix4f pose = items.get(0).pose();
        Vector3f t = pose.getTranslation(new Vector3f());
        assertEquals(0.5, t.x, 1e-5);
        assertEquals(0.5, t.z, 1e-5);
        assertEquals(0.5, pose.getScale(new Vector3f()).x, 1e-5);
        assertEquals(1, text.size());
        assertEquals("§a10 emerald", text.get(0).text());
        assertEquals(-30, text.get(0).x());

        be.setListing(2, true, 0, 2, 7, "gold", stack("apple", 2));
        be.setListing(3, true, 0, 3, 7, "gold", stack("emerald", 2));
        run("Alice look 0 64 0");
        assertEquals(3, items.size());
        float sx = 0, sz = 0;
        for (ItemRenderer.Drawn d : items) {
            t = d.pose().getTranslation(new Vector3f());
            // Each item is 0.25 from the centre in x and z, and the offsets sum to zero, which for
            // three items at equal distance means they are 120 degrees apart.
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
