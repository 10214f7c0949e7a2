// Stand-in for Minecraft's /gamerule: queries or sets a registered integer rule on the overworld's rules (permission level 2).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class GameRuleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
        // Only integer rules get subcommands; Minecraft's /gamerule also has boolean ones.
        for (GameRules.Key<GameRules.IntegerValue> key : GameRules.keys()) {
            root.then(Commands.m_82127_(key.name()).executes(context -> {
                int value = rules(context.getSource()).m_46215_(key);
                context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.name() + " is currently set to: " + value), false);
                return 1;
            }).then(Commands.m_82129_("value", IntegerArgumentType.integer(Integer.MIN_VALUE)).executes(context -> {
                int value = IntegerArgumentType.getInteger(context, "value");
                // Only stores the value; Minecraft's rule also runs its change callback.
                rules(context.getSource()).set(key, value);
                context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.name() + " is now set to: " + value), true);
                return 1;
            })));
        }
        dispatcher.register(root);
    }

    private static GameRules rules(CommandSourceStack source) { return source.m_81377_().m_129783_().m_46469_(); }
}
