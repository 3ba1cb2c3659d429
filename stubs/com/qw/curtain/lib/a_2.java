// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemCurtainListener implements a_2.b to hear when the guide is shown and dismissed.
package com.qw.curtain.lib;

/**
 * Holds the callback interface of a {@link Curtain}.
 */
public interface a_2 {

    /**
     * Told when the guide appears and when it goes away.
     */
    interface b {
        /** Called once the guide is shown. */
        void b(d_2 curtainView);

        /** Called once the guide is dismissed. */
        void a(d_2 curtainView);
    }
}
