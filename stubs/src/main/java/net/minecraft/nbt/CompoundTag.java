// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named tags; getters read any numeric type and
// give 0/""/empty when the key is missing. Stand-in only: toJson/fromJson for the world file, where ints
// and doubles are JSON numbers, booleans JSON booleans, and longs/floats/bytes strings with an
// SNBT suffix ("12L", "1.5f", "3b") and int arrays strings like "[I;1,2,3]", so a round trip keeps
// every type.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SUFFIXED = Pattern.compile("(-?\\d+)([bL])|(-?(?:\\d+\\.\\d+(?:E-?\\d+)?|NaN|Infinity))([fd])");
    private static final Pattern INT_ARRAY = Pattern.compile("\\[I;(-?\\d+(?:,-?\\d+)*)?\\]");
    /**
     * Keeps insertion order, so toString and toJson list keys in the order they were put, whereas
     * Minecraft's compound is backed by a plain hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte getByte(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsByte(); }
    public int getInt(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String key) { NumericTag n = num(key); return n == null ? 0L : n.getAsLong(); }
    public float getFloat(String key) { NumericTag n = num(key); return n == null ? 0.0F : n.getAsFloat(); }
    public double getDouble(String key) { NumericTag n = num(key); return n == null ? 0.0 : n.getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Writes keys in insertion order and never quotes them, unlike Minecraft's SNBT text, which
     * sorts the keys and quotes any key with characters outside letters, digits and ._+-.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }

    /** Stand-in only: this compound as JSON (see the class comment for the number encoding). */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        tags.forEach((k, v) -> o.add(k, toJson(v)));
        return o;
    }

    private static JsonElement toJson(Tag t) {
        if (t instanceof CompoundTag c) return c.toJson();
        if (t instanceof ListTag l) {
            JsonArray a = new JsonArray();
            for (Tag e : l) a.add(toJson(e));
            return a;
        }
        if (t instanceof IntTag || (t instanceof DoubleTag d && Double.isFinite(d.getAsDouble())))
            return new JsonPrimitive(((NumericTag) t).getAsNumber());
        if (t instanceof ByteTag b && (b.getAsByte() == 0 || b.getAsByte() == 1)) return new JsonPrimitive(b.getAsByte() == 1);
        if (t instanceof NumericTag || t instanceof IntArrayTag) return new JsonPrimitive(t.toString());
        return new JsonPrimitive(t.getAsString());
    }

    /** Stand-in only: reads a compound written by toJson (plain JSON numbers: integers as ints or longs, decimals as doubles). */
    public static CompoundTag fromJson(JsonObject json) {
        CompoundTag c = new CompoundTag();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            Tag t = fromJson(e.getValue());
            if (t != null) c.tags.put(e.getKey(), t);
        }
        return c;
    }

    private static Tag fromJson(JsonElement e) {
        if (e.isJsonObject()) return fromJson(e.getAsJsonObject());
        if (e.isJsonArray()) {
            List<Tag> items = new java.util.ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                Tag t = fromJson(x);
                if (t != null) items.add(t);
            }
            boolean mixed = items.stream().map(Tag::getId).distinct().count() > 1;
            ListTag l = new ListTag();
            for (Tag t : items) l.add(mixed && t instanceof NumericTag n ? DoubleTag.valueOf(n.getAsDouble()) : t);
            return l;
        }
        if (!e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isNumber()) {
            String s = p.getAsString();
            if (s.contains(".") || s.contains("e") || s.contains("E")) return DoubleTag.valueOf(p.getAsDouble());
            long v = p.getAsLong();
            return v == (int) v ? IntTag.valueOf((int) v) : LongTag.valueOf(v);
        }
        String s = p.getAsString();
        Matcher m = SUFFIXED.matcher(s);
        if (m.matches()) {
            if (m.group(2) != null) {
                long v = Long.parseLong(m.group(1));
                return m.group(2).equals("b") ? ByteTag.valueOf((byte) v) : LongTag.valueOf(v);
            }
            double d = Double.parseDouble(m.group(3));
            return m.group(4).equals("f") ? FloatTag.valueOf((float) d) : DoubleTag.valueOf(d);
        }
        Matcher a = INT_ARRAY.matcher(s);
        if (a.matches())
            return new IntArrayTag(a.group(1) == null ? new int[0] : java.util.Arrays.stream(a.group(1).split(",")).mapToInt(Integer::parseInt).toArray());
        return StringTag.valueOf(s);
    }
}
