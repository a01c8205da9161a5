package com.fadai.particlesmasher;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ParticleSmasher (com.fadai.particlesmasher, which no registry serves): smashing a
 * view blows it up and fades it out, then hides it.
 */
public class ParticleSmasher {

    public ParticleSmasher(Activity activity) {
    }

    public SmashAnimator with(View view) {
        return new SmashAnimator(view);
    }
}
