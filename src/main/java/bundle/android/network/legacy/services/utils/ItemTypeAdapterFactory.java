/*
 * Unwraps answers on read: the whole JSON value becomes a tree, an object-valued response key is
 * stepped into, and the normal adapter binds what remains.
 */
package bundle.android.network.legacy.services.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Every legacy answer comes wrapped as {"response": {...}}; this reads the object inside.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate does not recurse back into it.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {

            // Writing goes straight to the delegate, so no response wrapper is added on output.
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Nested objects pass through this too, so any level with an object under
                    // response is unwrapped; a non-object response, such as a string, is left in
                    // place.
                    if (jsonObject.has("response") && jsonObject.get("response").isJsonObject()) {
                        jsonElement = jsonObject.get("response");
                    }
                }
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
