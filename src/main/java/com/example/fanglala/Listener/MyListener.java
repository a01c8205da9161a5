/*
 * Callback with one action that takes no arguments.
 */
package com.example.fanglala.Listener;

public interface MyListener {
    void onAction();
}
