// The backend replacement's seed pictures (rooms, gift types, seed posts): plain one-colour placeholders kept in the object store.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stub.backend.BackendServer.Call;

/** Puts a solid PNG at each key of seed.json's "placeholder_pictures" (key → RRGGBB), and makes stored keys into URLs. */
class Pictures {

    private static final int SIZE = 64;

    static void load(BackendServer server) {
        JsonObject pictures = server.store.seed.getAsJsonObject("placeholder_pictures");
        for (Map.Entry<String, JsonElement> picture : pictures.entrySet()) {
            server.objects.put(picture.getKey(), png(Integer.parseInt(picture.getValue().getAsString(), 16)), "image/png");
        }
    }

    /** The URL at which the app reaches a stored key; "" stays "", a full URL stays as it is. */
    static String url(Call call, String key) {
        return key.isEmpty() || key.startsWith("http") ? key : "http://" + call.address + "/" + key;
    }

    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < SIZE; y++) {
                    deflate.write(0);
                    for (int x = 0; x < SIZE; x++) {
                        deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(header);
            fields.writeInt(SIZE);
            fields.writeInt(SIZE);
            fields.write(new byte[] {8, 2, 0, 0, 0});
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(file, "IHDR", header.toByteArray());
            chunk(file, "IDAT", raw.toByteArray());
            chunk(file, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
