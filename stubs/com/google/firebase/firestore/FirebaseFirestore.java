// Stand-in for Cloud Firestore com.google.firebase.firestore.FirebaseFirestore: collections held in memory, read
// from the JSON file named by the system property "calculatorvault.firestore" ({"collection": {"docId": {fields}}});
// with the property unset every collection is empty.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    public static final String FILE_PROPERTY = "calculatorvault.firestore";

    private static FirebaseFirestore instance;
    private final Map<String, Map<String, JsonObject>> collections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        // Needs no initialized FirebaseApp here, unlike Firestore, which throws
        // IllegalStateException without one.
        if (instance == null) instance = new FirebaseFirestore(System.getProperty(FILE_PROPERTY, ""));
        return instance;
    }

    FirebaseFirestore(String file) {
        if (file.isEmpty()) return;
        try (Reader reader = new FileReader(file)) {
            JsonObject root = new Gson().fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> collection : root.entrySet()) {
                Map<String, JsonObject> documents = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                    documents.put(document.getKey(), document.getValue().getAsJsonObject());
                }
                collections.put(collection.getKey(), documents);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * Any path is accepted, with no check that its segment count names a collection as Firestore
     * makes.
     */
    public CollectionReference collection(String collectionPath) {
        Map<String, JsonObject> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return new CollectionReference(documents);
    }
}
