/*
 * Keeps entries in a static in-memory list for the process. save appends to it and getUser
 * searches it, both under the list's lock.
 */
package com.example.fanglala.chat.database;

import java.util.ArrayList;
import java.util.List;

/**
 * An IM user who has logged in on this device, by user name and app key.
 */
public class UserEntry {

    /**
     * Shared by all instances and lost when the process ends.
     */
    private static final List<UserEntry> users = new ArrayList<>();

    public final String username;
    public final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    public static UserEntry getUser(String username, String appKey) {
        synchronized (users) {
            for (UserEntry user : users) {
                if (user.username.equals(username) && user.appKey.equals(appKey)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Does not check for duplicates, so getUser returns the first entry saved for a given name and
     * key pair.
     */
    public void save() {
        synchronized (users) {
            users.add(this);
        }
    }
}
