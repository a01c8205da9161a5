/*
 * Scales and fades, where the library scatters particles.
 */
package com.fadai.particlesmasher;

import android.view.View;

/**
 * Stand-in for ParticleSmasher's animator (com.fadai.particlesmasher): see ParticleSmasher.
 */
public class SmashAnimator {

    private final View view;

    SmashAnimator(View view) {
        this.view = view;
    }

    public void start() {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
