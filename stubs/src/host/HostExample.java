// Host example: plays the platform and Minecraft for the mod; starts the stand-in server, runs the mods' init(), then turns input lines into the calls Minecraft would make, ticking the server after each.
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;
import com.telverel.TelveRelMod;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.joml.Vector3f;

public class HostExample {
    private static boolean booted;
    public final MinecraftServer server;
    private final Minecraft client = Minecraft.m_91087_();
    private int mouseX, mouseY;

    /** A fresh server; the mods are initialised once, as the platform does at start. */
    public HostExample() {
        if (!booted) {
            booted = true;
            RPGWarehouseMod.init();
            TelveRelMod.init();
            RPGWarehouseMod.initClient();
            TelveRelMod.initClient();
        }
        server = new MinecraftServer();
    }

    public static void main(String[] args) throws IOException {
        // The stand-in world starts empty each run, so the shop records do too.
        if (System.getProperty("rpgmarketplace.db") == null) {
            File db = File.createTempFile("rpg_marketplace", ".db");
            db.deleteOnExit();
            System.setProperty("rpgmarketplace.db", db.getPath());
        }
        HostExample host = new HostExample();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            host.run(line.strip());
        }
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().players.stream().filter(p -> p.m_6302_().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    public void run(String line) {
        String[] w = line.split(" ");
        Screen before = client.f_91080_;
        ServerLevel level = server.m_129783_();
        if (w[0].equals("join")) {
            client.connect(server.join(w[1], w.length > 2 && w[2].equals("op")));
        } else if (w[0].equals("setblock")) {
            level.m_7731_(pos(w, 1), BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(w[4])).m_49966_(), 3);
        } else if (w[0].startsWith("/")) {
            command(server.m_129893_(), line);
        } else if (w[0].equals("warehouse")) {
            printWarehouse(player(w[1]));
        } else if (w[0].equals("shot")) {
            try {
                ImageIO.write(render().image, "png", new File(w[1]));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            ServerPlayer player = player(w[0]);
            client.connect(player);
            if (w[1].startsWith("/")) {
                command(new CommandSourceStack(server, player, player.permissionLevel), line.substring(w[0].length() + 1));
            } else if (w[1].equals("give")) {
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(w[2])), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (w.length > 4) stack.m_41714_(Component.m_237113_(String.join(" ", Arrays.copyOfRange(w, 4, w.length))));
                give(player, stack);
            } else if (w[1].equals("use")) {
                use(player, pos(w, 2));
            } else if (w[1].equals("look")) {
                look(pos(w, 2));
            } else if (w[1].equals("break")) {
                BlockPos pos = pos(w, 2);
                BlockState state = level.m_8055_(pos);
                // Any positive destroy progress breaks the block at once and nothing drops, where
                // Minecraft needs progress to build up to 1 over ticks and drops the block's loot
                // for a survival player.
                boolean mined = state.m_60734_().m_5880_(state, player, level, pos) > 0;
                if (mined) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                System.out.println(w[0] + (mined ? " broke " : " cannot break ") + BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()) + " at " + pos.m_123344_());
            } else if (client.f_91080_ == null) {
                System.out.println("(no screen open)");
            } else if (w[1].equals("click")) {
                mouseX = Integer.parseInt(w[2]);
                mouseY = Integer.parseInt(w[3]);
                render();
                client.f_91080_.m_6375_(mouseX, mouseY, w.length > 4 && w[4].equals("right") ? 1 : 0);
            } else if (w[1].equals("type")) {
                for (char c : line.substring(line.indexOf("type ") + 5).toCharArray()) client.f_91080_.m_5534_(c, 0);
            } else if (w[1].equals("key")) {
                client.f_91080_.m_7933_(Integer.parseInt(w[2]), 0, 0);
            }
        }
        // The server ticks once per input line, not twenty times a second as in Minecraft.
        server.tick();
        if (client.f_91080_ != before) {
            String who = client.serverPlayer.m_6302_();
            System.out.println(client.f_91080_ == null ? "[screen of " + who + " closed]"
                    : "[screen of " + who + ": " + client.f_91080_.getClass().getSimpleName() + " \"" + client.f_91080_.getTitle().getString() + "\"]");
        }
    }

    /** Right-click: the block's use, then, unless that consumed the click, the held item's useOn. */
    public void use(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(pos);
        InteractionResult result = state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit);
        if (!result.m_19077_() && !player.m_150109_().m_36056_().m_41619_()) {
            player.m_150109_().m_36056_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
        BlockState now = player.m_9236_().m_8055_(pos);
        if (now != state) System.out.println("[block at " + pos.m_123344_() + " is now " + BuiltInRegistries.f_256975_.m_7981_(now.m_60734_()) + "]");
    }

    /** One frame of the client's block entity at the position through the renderer registered for its type; prints what it drew. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void look(BlockPos pos) {
        BlockEntity be = client.f_91073_.m_7702_(pos);
        BlockEntityRendererProvider provider = be == null ? null : BlockEntityRendererRegistry.get(be.m_58903_());
        if (provider == null) {
            System.out.println("(no " + (be == null ? "block entity" : "renderer") + " at " + pos.m_123344_() + ")");
            return;
        }
        List<ItemRenderer.Drawn> items = client.m_91291_().drawn;
        List<Font.Drawn> texts = client.f_91062_.drawn;
        items.clear();
        texts.clear();
        PoseStack poses = new PoseStack();
        poses.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        provider.create(new BlockEntityRendererProvider.Context()).m_6922_(be, 0, poses, null, 0, 0);
        for (ItemRenderer.Drawn item : items) System.out.println("  item " + item.stack() + " at " + xyz(item.pose().getTranslation(new Vector3f())));
        for (Font.Drawn text : texts) System.out.println("  text \"" + text.text().replaceAll("§.", "") + "\" at " + xyz(text.position()));
        if (items.isEmpty() && texts.isEmpty()) System.out.println("  (nothing drawn at " + pos.m_123344_() + ")");
    }

    private static String xyz(Vector3f v) { return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.x, v.y, v.z); }

    /** The stack goes into the first empty hotbar slot, which becomes the held one. */
    public static void give(ServerPlayer player, ItemStack stack) {
        // Only the nine hotbar slots are tried and stacks never merge, so with all nine filled the
        // stack is lost without a message, unlike Minecraft's give, which also merges into
        // matching stacks and uses the main inventory.
        for (int slot = 0; slot < 9; slot++) {
            if (player.m_150109_().m_8020_(slot).m_41619_()) {
                player.m_150109_().m_6836_(slot, stack);
                player.m_150109_().f_35977_ = slot;
                return;
            }
        }
    }

    /** One frame of the open screen at the last mouse position, as the client draws it. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(Minecraft.WIDTH, Minecraft.HEIGHT);
        if (client.f_91080_ != null) client.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    private void command(CommandSourceStack source, String command) {
        if (server.m_129892_().performPrefixedCommand(source, command) == 0) System.out.println("(command failed)");
    }

    private void printWarehouse(ServerPlayer player) {
        var api = RPGWarehouseMod.getAPI();
        for (int tab = 0; tab < DatabaseManager.getUnlockedTabs(player.m_20148_()); tab++) {
            for (int slot = 0; slot < ModConfig.get().columns * ModConfig.get().rows; slot++) {
                ItemStack stack = api.getItemInSlot(player.m_20148_(), tab, slot);
                String lock = api.getLockedSlots(player.m_20148_()).get(tab + ":" + slot);
                if (!stack.m_41619_() || lock != null) {
                    System.out.println("  tab " + tab + " slot " + slot + ": " + stack + " " + stack.m_41786_().getString() + (lock != null ? " [locked: " + lock + "]" : ""));
                }
            }
        }
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }
}
