// Stand-in for Minecraft's Player: profile, op level, inventory, open menu and the chat lines it was sent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    protected Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    public int permissionLevel;
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory m_150109_() { return inventory; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    @Override public String m_6302_() { return profile.getName(); }

    /**
     * Kept in messages and printed with § codes stripped; Minecraft's server player sends it to
     * the client instead.
     */
    public void m_213846_(Component message) {
        messages.add(message.getString());
        System.out.println("[to " + profile.getName() + "] " + message.getString().replaceAll("§.", ""));
    }
}
