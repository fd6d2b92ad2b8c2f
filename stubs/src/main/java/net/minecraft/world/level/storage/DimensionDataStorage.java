// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: a level's saved data by id,
// read from and written to the world file's "saved_data" object (NBT as JSON).
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> unread = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    /** The data under id: already in use, else read from the loaded file, else made fresh. */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        T data = get(factory, id);
        if (data == null) {
            data = factory.constructor().get();
            set(id, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    @Nullable public <T extends SavedData> T get(SavedData.Factory<T> factory, String id) {
        SavedData data = cache.get(id);
        if (data == null && unread.containsKey(id)) {
            data = factory.deserializer().apply(unread.remove(id), registries);
            cache.put(id, data);
        }
        return (T) data;
    }

    public void set(String id, SavedData data) { cache.put(id, data); }

    /** Stand-in only: takes the saved tags of a world file's "saved_data" object (read when first asked for). */
    public void loadJson(JsonObject json) {
        cache.clear();
        unread.clear();
        for (String id : json.keySet()) unread.put(id, CompoundTag.fromJson(json.getAsJsonObject(id)));
    }

    /** Stand-in only: every data's tag (and those never asked for, unchanged) as the "saved_data" object. */
    public JsonObject saveJson() {
        JsonObject out = new JsonObject();
        unread.forEach((id, tag) -> out.add(id, tag.toJson()));
        // Writes every cached data whether dirty or not; Minecraft saves only dirty ones.
        cache.forEach((id, data) -> {
            out.add(id, data.save(new CompoundTag(), registries).toJson());
            data.setDirty(false);
        });
        return out;
    }
}
