// Stand-in for Minecraft's GameProfileArgument: a player name, resolved against every profile that joined the server.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }

    @Override
    public String parse(StringReader reader) { return reader.readUnquotedString(); }

    /**
     * Gives an empty list for an unknown name, where Minecraft throws an unknown-player error.
     */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) {
        String wanted = context.getArgument(name, String.class);
        return context.getSource().m_81377_().m_6846_().knownProfiles.stream()
                .filter(p -> p.getName().equalsIgnoreCase(wanted)).toList();
    }
}
