// Stand-in for Cloud Firestore com.google.firebase.firestore.DocumentSnapshot: a document's id and fields,
// mapped onto a class with Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    public enum ServerTimestampBehavior {NONE, ESTIMATE, PREVIOUS}

    private final String id;
    private final JsonObject data;

    DocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        return toObject(valueType, ServerTimestampBehavior.NONE);
    }

    public <T> T toObject(Class<T> valueType, ServerTimestampBehavior serverTimestampBehavior) {
        return data == null ? null : new Gson().fromJson(data, valueType);
    }
}
