// Stand-in for Google Play services (not served here): a typed map that travels as bytes.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only strings, longs, ints, booleans, string arrays, string lists and assets, fewer types
 * than Play services' DataMap, and toByteArray writes its own DataOutputStream layout with asset
 * bytes inline, so these bytes are not the library's format and only fromByteArray here reads
 * them.
 */
public class DataMap {
    private static final int STRING = 1, LONG = 2, INT = 3, BOOLEAN = 4, STRING_ARRAY = 5,
            STRING_LIST = 6, ASSET = 7;

    private final Map<String, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * A getter whose key holds another type throws ClassCastException at the call site here, where
     * the library logs a warning and returns the default.
     */
    private <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return get(key);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return get(key, 0L);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return get(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return get(key, false);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public String[] getStringArray(String key) {
        return get(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        values.put(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return get(key);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public Asset getAsset(String key) {
        return get(key);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // writeUTF throws for a key or string over 65535 encoded bytes, and toByteArray
                // rethrows that as IllegalStateException.
                out.writeUTF(entry.getKey());
                write(out, entry.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String[]) {
            out.writeByte(STRING_ARRAY);
            writeStrings(out, java.util.Arrays.asList((String[]) value));
        } else if (value instanceof ArrayList) {
            out.writeByte(STRING_LIST);
            @SuppressWarnings("unchecked") ArrayList<String> list = (ArrayList<String>) value;
            writeStrings(out, list);
        } else if (value instanceof Asset) {
            out.writeByte(ASSET);
            byte[] data = ((Asset) value).getData();
            out.writeInt(data.length);
            out.write(data);
        } else {
            throw new IllegalArgumentException("Unsupported value " + value);
        }
    }

    private static void writeStrings(DataOutputStream out, java.util.List<String> strings) throws IOException {
        out.writeInt(strings.size());
        for (String s : strings) {
            out.writeUTF(s);
        }
    }

    private static ArrayList<String> readStrings(DataInputStream in) throws IOException {
        int count = in.readInt();
        ArrayList<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strings.add(in.readUTF());
        }
        return strings;
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap map = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                int type = in.readByte();
                Object value;
                switch (type) {
                    case STRING: value = in.readUTF(); break;
                    case LONG: value = in.readLong(); break;
                    case INT: value = in.readInt(); break;
                    case BOOLEAN: value = in.readBoolean(); break;
                    case STRING_ARRAY: value = readStrings(in).toArray(new String[0]); break;
                    case STRING_LIST: value = readStrings(in); break;
                    case ASSET:
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        value = Asset.createFromBytes(data);
                        break;
                    default: throw new IOException("Unknown type " + type);
                }
                map.values.put(key, value);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }
}
