// Stand-in for Brigadier's CommandDispatcher: a small working command tree parser.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Replaces an earlier root with the same literal, whereas Brigadier merges the new node's
        // children into the existing one.
        roots.removeIf(n -> n instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(command.getLiteral()));
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node = null;
        if (!reader.canRead()) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        while (true) {
            ArgumentBuilder<S, ?> next = match(node == null ? roots : node.getChildren(), reader, source, arguments);
            if (next == null) {
                // leftover input: past a runnable node it is a bad argument, otherwise the command is unknown
                throw new CommandSyntaxException(node != null && node.getCommand() != null
                        ? "Incorrect argument for command" : UNKNOWN);
            }
            node = next;
            if (!reader.canRead()) {
                break;
            }
            reader.skip(); // the separating space
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word)
                    && child.getRequirement().test(source)) {
                reader.readUnquotedString();
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> a && child.getRequirement().test(source)) {
                try {
                    Object value = a.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(
                                "Expected whitespace to end one argument, but found trailing data");
                    }
                    arguments.put(a.getName(), value);
                    return child;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    failure = failure == null ? e : failure;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }
}
