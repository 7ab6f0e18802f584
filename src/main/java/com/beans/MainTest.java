/*
 * Parses a sample request JSON holding uuid, type, certSn and a reqData array of two identical
 * entries, each with cipher, hash, x, y and certsn strings, then prints the parsed object.
 * JSONObject throws JSONException on malformed text, which main declares rather than catches.
 */
package com.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTest {
    public static void main(String[] args) throws JSONException {
        String data ="{\n" +
                "\"uuid\": \"123456\",\n" +
                "\"type\": \"xxxxx\",\n" +
                "\"certSn\": \"xxxxx\",\n" +
                "\"reqData\": [{\n" +
                "\"cipher\": \"TGk2+J4P3mo8UOCxJwugJA==\",\n" +
                "\"hash\": \"duqx0mjYUO4ov2fVUOxKCEJk7rYMpDJIz2HgfWoAWTQ=\",\n" +
                "\"x\": \"Olnne9aw/ucvw7dmVES1MIJ+DwejoJYW7lMECtxGaFw=\",\n" +
                "\"y\": \"HgAmlPZGzhJGf3SV2wjlonV6tsugOdcoypvznBYSe4Q=\",\n" +
                "\"certsn\": \"123456789\"\n" +
                "}, {\n" +
                "\"cipher\": \"TGk2+J4P3mo8UOCxJwugJA==\",\n" +
                "\"hash\": \"duqx0mjYUO4ov2fVUOxKCEJk7rYMpDJIz2HgfWoAWTQ=\",\n" +
                "\"x\": \"Olnne9aw/ucvw7dmVES1MIJ+DwejoJYW7lMECtxGaFw=\",\n" +
                "\"y\": \"HgAmlPZGzhJGf3SV2wjlonV6tsugOdcoypvznBYSe4Q=\",\n" +
                "\"certsn\": \"123456789\"\n" +
                "}]}\n";
        JSONObject json = new JSONObject(data);
        // The returned value is discarded, but the call still throws JSONException if the key
        // "type" is missing.
        json.get("type");
        System.out.println(json);
    }
}
