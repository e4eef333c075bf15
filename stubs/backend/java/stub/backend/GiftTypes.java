// The backend replacement's gift types (金种子, 金元宝, 摇钱树) from seed.json: their names, prices in coins and pictures.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;

/** The gifts that chats, live rooms and circle tips give: seed.json's "caifuleixing", by id. */
class GiftTypes {

    private final JsonArray types;

    GiftTypes(Store store) {
        types = store.seed.getAsJsonArray("caifuleixing");
    }

    /** The type with the given id; refused when there is none. */
    JsonObject type(String id) throws Refused {
        for (JsonElement type : types) {
            if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                return type.getAsJsonObject();
            }
        }
        throw new Refused("礼物类型不存在");
    }

    /** What a count of a type costs; refused for a count below one. */
    long cost(String id, String count) throws Refused {
        long units;
        try {
            units = Long.parseLong(count);
        } catch (NumberFormatException e) {
            throw new Refused("数量不能为空");
        }
        if (units < 1) {
            throw new Refused("数量不能为零");
        }
        return type(id).get("caibbishu").getAsLong() * units;
    }

    /** All types with their picture URLs, as KHFCBean reads them (id, pic, mingcheng, caibbishu). */
    JsonArray list(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : types) {
            JsonObject type = element.getAsJsonObject().deepCopy();
            type.addProperty("pic", Pictures.url(call, type.get("pic").getAsString()));
            list.add(type);
        }
        return list;
    }
}
