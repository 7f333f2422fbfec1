// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.strategy.FillStrategy: an ad's fill strategy, kept as parsed JSON.
package com.bytedance.ad.symphony.strategy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FillStrategy {
    private final JsonObject json;

    private FillStrategy(JsonObject json) {
        this.json = json;
    }

    /** Parses a JSON object; throws when json is not one. */
    public static FillStrategy fromJson(String json) {
        return new FillStrategy(new JsonParser().parse(json).getAsJsonObject());
    }

    public JsonObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
