// Stand-in for Cloud Firestore com.google.firebase.firestore.CollectionReference: reads one in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final Map<String, JsonObject> documents;

    CollectionReference(Map<String, JsonObject> documents) {
        this.documents = documents;
    }

    /**
     * Returns an already completed task built from memory, while Firestore reads the server or
     * cache asynchronously.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map.Entry<String, JsonObject> document : documents.entrySet()) {
            snapshots.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }
}
