// Stand-in for Minecraft: net.minecraft.network.FriendlyByteBuf, with only the members the mod calls.
// Reads and writes real bytes in a netty ByteBuf; NBT tags and components use this stand-in's own simple encoding.
package net.minecraft.network;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.ValueTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * All methods share the one wrapped netty buffer, so values are read in the order written;
 * Minecraft's class extends ByteBuf itself, while this one wraps a buffer and offers few of its
 * methods.
 */
public class FriendlyByteBuf {
    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public ByteBuf unwrap() {
        return source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * Allocates the read length unchecked; Minecraft rejects a length above the readable bytes.
     */
    public byte[] m_130052_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return bytes;
    }

    /**
     * Throws IllegalArgumentException and checks characters only; Minecraft throws an encoder
     * exception and also caps the encoded bytes.
     */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        return m_130087_(value.getBytes(StandardCharsets.UTF_8));
    }

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, 32767);
    }

    /**
     * Reads all bytes before checking, then throws IllegalArgumentException; Minecraft checks the
     * byte length first and throws a decoder exception.
     */
    public String m_130136_(int maxLength) {
        String value = new String(m_130052_(), StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        return value;
    }

    public String m_130277_() {
        return m_130136_(32767);
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130070_(location.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /**
     * Writes three separate ints, 12 bytes, where Minecraft packs the position into a single long.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() {
        return new BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    /**
     * The id follows a presence flag and properties are skipped; Minecraft writes the id bare, a
     * name of at most 16 characters and the properties.
     */
    public void m_236803_(GameProfile profile) {
        writeBoolean(profile.getId() != null);
        if (profile.getId() != null) m_130077_(profile.getId());
        m_130070_(profile.getName() == null ? "" : profile.getName());
    }

    public GameProfile m_236875_() {
        UUID id = readBoolean() ? m_130259_() : null;
        return new GameProfile(id, m_130277_());
    }

    public <T> void m_236828_(Collection<T> values, Writer<T> writer) {
        m_130130_(values.size());
        for (T value : values) writer.accept(this, value);
    }

    public <T> List<T> m_236845_(Reader<T> reader) {
        int size = m_130242_();
        List<T> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) values.add(reader.apply(this));
        return values;
    }

    public <K, V> void m_236831_(Map<K, V> map, Writer<K> keyWriter, Writer<V> valueWriter) {
        m_130130_(map.size());
        map.forEach((key, value) -> {
            keyWriter.accept(this, key);
            valueWriter.accept(this, value);
        });
    }

    public <K, V> Map<K, V> m_236847_(Reader<K> keyReader, Reader<V> valueReader) {
        int size = m_130242_();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < size; i++) map.put(keyReader.apply(this), valueReader.apply(this));
        return map;
    }

    public <T> void m_236835_(Optional<T> value, Writer<T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(present -> writer.accept(this, present));
    }

    public <T> Optional<T> m_236860_(Reader<T> reader) {
        return readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty();
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        if (tag != null) writeTag(tag);
        return this;
    }

    /**
     * No byte or depth limit applies while reading, unlike Minecraft's size-accounted read.
     */
    public CompoundTag m_130260_() {
        return readBoolean() ? (CompoundTag) readTag(Tag.TAG_COMPOUND) : null;
    }

    /**
     * A compound is a VarInt count, then key, type byte and payload per entry; a list is a type
     * byte and a VarInt size. Minecraft ends compounds with an end byte and sizes lists with ints.
     */
    private void writeTag(Tag tag) {
        switch (tag.m_7060_()) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = (CompoundTag) tag;
                m_130130_(compound.m_128440_());
                for (String key : compound.m_128431_()) {
                    Tag value = compound.m_128423_(key);
                    m_130070_(key);
                    writeByte(value.m_7060_());
                    writeTag(value);
                }
            }
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                writeByte(list.m_7264_());
                m_130130_(list.size());
                for (Tag value : list) writeTag(value);
            }
            case Tag.TAG_STRING -> m_130070_(tag.m_7916_());
            default -> {
                Object value = ((ValueTag) tag).value();
                switch (tag.m_7060_()) {
                    case Tag.TAG_BYTE -> writeByte((Byte) value);
                    case Tag.TAG_SHORT -> source.writeShort((Short) value);
                    case Tag.TAG_INT -> writeInt((Integer) value);
                    case Tag.TAG_LONG -> writeLong((Long) value);
                    case Tag.TAG_FLOAT -> writeFloat((Float) value);
                    case Tag.TAG_DOUBLE -> writeDouble((Double) value);
                    case Tag.TAG_BYTE_ARRAY -> m_130087_((byte[]) value);
                    case Tag.TAG_INT_ARRAY -> {
                        m_130130_(((int[]) value).length);
                        for (int v : (int[]) value) writeInt(v);
                    }
                    case Tag.TAG_LONG_ARRAY -> {
                        m_130130_(((long[]) value).length);
                        for (long v : (long[]) value) writeLong(v);
                    }
                    default -> throw new IllegalArgumentException("Unknown tag type " + tag.m_7060_());
                }
            }
        }
    }

    private Tag readTag(int type) {
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int i = m_130242_(); i > 0; i--) {
                    String key = m_130277_();
                    compound.m_128365_(key, readTag(readByte()));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                byte elements = readByte();
                for (int i = m_130242_(); i > 0; i--) list.add(readTag(elements));
                return list;
            }
            case Tag.TAG_STRING -> {
                return StringTag.m_129297_(m_130277_());
            }
            case Tag.TAG_BYTE -> {
                return new ValueTag(type, readByte());
            }
            case Tag.TAG_SHORT -> {
                return new ValueTag(type, source.readShort());
            }
            case Tag.TAG_INT -> {
                return new ValueTag(type, readInt());
            }
            case Tag.TAG_LONG -> {
                return new ValueTag(type, readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new ValueTag(type, readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                return new ValueTag(type, readDouble());
            }
            case Tag.TAG_BYTE_ARRAY -> {
                return new ValueTag(type, m_130052_());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[m_130242_()];
                for (int i = 0; i < values.length; i++) values[i] = readInt();
                return new ValueTag(type, values);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] values = new long[m_130242_()];
                for (int i = 0; i < values.length; i++) values[i] = readLong();
                return new ValueTag(type, values);
            }
            default -> throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    /**
     * Sends the compound that m_41739_ fills; Minecraft sends the item's registry id, a count byte
     * and only the tag.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    public ItemStack m_130267_() {
        return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_;
    }

    /**
     * Only the text or key, the arguments and the siblings are written, and a component that is
     * not a MutableComponent becomes its plain string; Minecraft sends JSON.
     */
    public FriendlyByteBuf m_130083_(Component component) {
        MutableComponent mutable = component instanceof MutableComponent m ? m : Component.m_237113_(component.getString());
        writeBoolean(mutable.key() != null);
        if (mutable.key() == null) {
            m_130070_(mutable.text());
        } else {
            m_130070_(mutable.key());
            m_130130_(mutable.args().length);
            for (Object arg : mutable.args()) {
                writeBoolean(arg instanceof Component);
                if (arg instanceof Component argument) m_130083_(argument);
                else m_130070_(String.valueOf(arg));
            }
        }
        m_236828_(mutable.m_7360_(), FriendlyByteBuf::m_130083_);
        return this;
    }

    public Component m_130238_() {
        MutableComponent component;
        if (readBoolean()) {
            String key = m_130277_();
            Object[] args = new Object[m_130242_()];
            for (int i = 0; i < args.length; i++) args[i] = readBoolean() ? m_130238_() : m_130277_();
            component = Component.m_237110_(key, args);
        } else {
            component = Component.m_237113_(m_130277_());
        }
        for (Component sibling : m_236845_(FriendlyByteBuf::m_130238_)) component.m_7220_(sibling);
        return component;
    }
}
