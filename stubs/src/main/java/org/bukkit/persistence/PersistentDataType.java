// Stand-in for the Paper API: the type a persistent value is stored as.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> type) {

    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
}
