// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemAdapter.showGuide passes new RoundShape(radius) as the shape of a highlighted view.
package com.qw.curtain.lib.shape;

/**
 * A rounded-rectangle hole shape with the given corner radius in pixels.
 */
public class RoundShape {
    private final int radius;

    public RoundShape(int radius) {
        this.radius = radius;
    }

    /** The corner radius in pixels (used by Curtain to cut the hole). */
    public int getRadius() {
        return radius;
    }
}
