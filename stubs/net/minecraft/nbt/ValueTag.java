// Stand-in for Minecraft's numeric and array tags (ByteTag, IntTag, ..., IntArrayTag): one class holding the value.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

/**
 * The id is not checked against the value's type.
 */
public final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    public ValueTag(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public Number number() {
        return value instanceof Number n ? n : 0;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public ValueTag m_6426_() {
        return switch (id) {
            case TAG_BYTE_ARRAY -> new ValueTag(id, ((byte[]) value).clone());
            case TAG_INT_ARRAY -> new ValueTag(id, ((int[]) value).clone());
            case TAG_LONG_ARRAY -> new ValueTag(id, ((long[]) value).clone());
            default -> this;
        };
    }

    /**
     * Prints numbers without SNBT suffixes and arrays as Java's [1, 2] rather than [I;1,2].
     */
    @Override
    public String m_7916_() {
        return switch (id) {
            case TAG_BYTE_ARRAY -> Arrays.toString((byte[]) value);
            case TAG_INT_ARRAY -> Arrays.toString((int[]) value);
            case TAG_LONG_ARRAY -> Arrays.toString((long[]) value);
            default -> String.valueOf(value);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {id, value});
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
