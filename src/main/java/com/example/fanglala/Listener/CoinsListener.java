/*
 * Callback that receives the position of a released coin.
 */
package com.example.fanglala.Listener;

public interface CoinsListener {
    void onCoinReleased(int position);
}
