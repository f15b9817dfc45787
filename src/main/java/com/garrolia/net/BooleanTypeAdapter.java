/*
 * Gson deserializer that turns a JSON boolean, string or number into a Boolean, or null when the
 * value matches nothing.
 */
package com.garrolia.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The cast expects a primitive element. Booleans pass through, and strings match true or
        // false in any case, so "TRUE" gives true and "yes" gives null.
        if (((JsonPrimitive) json).isBoolean()) {
            return json.getAsBoolean();
        } else if (((JsonPrimitive) json).isString()) {
            String jsonString = json.getAsString();
            if (jsonString.equalsIgnoreCase("true"))
                return true;
            else if (jsonString.equalsIgnoreCase("false"))
                return false;
            else {
                return null;
            }
        } else {
            // Numbers map 0 to false and 1 to true; any other value, such as 2, gives null.
            int code = json.getAsInt();
            Boolean val = null;
            if (code == 0)
                val = false;
            else if (code == 1)
                val = true;

            return val;
        }
    }
}
