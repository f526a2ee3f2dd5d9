/*
 * Runnable that applies one fixed NavigationStep to NavigationActivity through setStage at the
 * moment it runs.
 */
package com.welvelix.privatespace;

final class NavigationStepRunnable implements Runnable {
    final NavigationActivity activity;
    private final NavigationStep step;

    NavigationStepRunnable(NavigationActivity activity, NavigationStep step) {
        this.activity = activity;
        this.step = step;
    }


    @Override
    public final void run() {
        this.activity.setStage(step);
    }
}
