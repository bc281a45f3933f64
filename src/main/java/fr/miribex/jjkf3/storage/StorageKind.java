package fr.miribex.jjkf3.storage;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The two storages a player carries: the shadow one and Rika's.
 */
public enum StorageKind {
    SHADOW,
    RIKA;

    /** The capacity of this storage, decided in the config. */
    public int capacity() {
        // Any kind that is not SHADOW reads the Rika slot count.
        return this == SHADOW ? Jjkf3Config.weaponStorage().shadowSlots()
                : Jjkf3Config.weaponStorage().rikaSlots();
    }

    /** The storage's translated name. */
    public Component title() {
        return Component.m_237115_("storage.jjkf3." + name().toLowerCase(Locale.ROOT));
    }
}
