// Stand-in for Minecraft: net.minecraft.commands.arguments.blocks.BlockStateParser, with only the members the mod calls.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockStateParser {
    public record BlockResult(BlockState f_234748_) {
    }

    public static BlockResult m_245437_(Object blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || ":/".indexOf(reader.peek()) >= 0)) {
            reader.skip();
        }
        String id = input.substring(start, reader.getCursor());
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Block block = location == null ? null : ForgeRegistries.BLOCKS.getValue(location);
        if (block == null) {
            reader.setCursor(start);
            throw reader.error("Unknown block type '" + id + "'");
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                // Property pairs are only skipped, so the result is always the default state,
                // unlike Minecraft, which applies them and rejects unknown names or values.
                reader.readString();
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                reader.readString();
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    reader.skipWhitespace();
                }
            }
            reader.expect(']');
        }
        if (allowNbt && reader.canRead() && reader.peek() == '{') {
            // NBT is skipped by counting braces, and is neither parsed nor returned as Minecraft
            // does.
            int depth = 0;
            do {
                char c = reader.read();
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            } while (depth > 0 && reader.canRead());
            if (depth > 0) throw reader.error("Expected '}'");
        }
        if (reader.canRead()) throw reader.error("Expected end of block state");
        return new BlockResult(block.m_49966_());
    }
}
