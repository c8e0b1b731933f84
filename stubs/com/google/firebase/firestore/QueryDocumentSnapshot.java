// Stand-in for Cloud Firestore com.google.firebase.firestore.QueryDocumentSnapshot: a document of a query result.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, JsonObject data) {
        super(id, data);
    }
}
