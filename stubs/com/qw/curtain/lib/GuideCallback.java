// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemCurtainListener implements GuideCallback to hear when the guide is shown and dismissed.
package com.qw.curtain.lib;

/**
 * The callback of a {@link Curtain}: told when the guide appears and when it goes away.
 */
public interface GuideCallback {
    /** Called once the guide is shown. */
    void onShow(Guide curtainView);

    /** Called once the guide is dismissed. */
    void onDismiss(Guide curtainView);
}
