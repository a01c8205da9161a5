/*
 * Callback that pairs a position with its new string value.
 */
package com.example.fanglala.Listener;

public interface ValueListener {
    void onValueChanged(int position, String value);
}
