// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemAdapter.showGuide passes new h.a_2(radius) as the shape of a highlighted view.
package com.qw.curtain.lib.h;

/**
 * A rounded-rectangle hole shape with the given corner radius in pixels.
 */
public class a_2 {
    private final int radius;

    public a_2(int radius) {
        this.radius = radius;
    }

    /** The corner radius in pixels (used by Curtain to cut the hole). */
    public int getRadius() {
        return radius;
    }
}
