// Stand-in for Minecraft: net.minecraft.advancements.Advancement, with only the members the mod calls.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    /** Its display says to announce it in chat (false without a display). */
    private final boolean announced;

    public Advancement(ResourceLocation id, List<String> criteria) {
        this(id, criteria, false);
    }

    public Advancement(ResourceLocation id, List<String> criteria, boolean announced) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.announced = announced;
    }

    public boolean jjkf3$announced() {
        return announced;
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    public List<String> criteria() {
        return criteria;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
