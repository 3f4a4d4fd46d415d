// Stand-in for the Firebase Realtime Database (not served here): the in-memory tree reports no
// errors, so completion listeners get null.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
