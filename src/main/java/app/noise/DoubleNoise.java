/*
 * Bundles a Random with public base and scale fields, kept both primitive and boxed.
 */
package app.noise;

import java.util.Random;

public final class DoubleNoise
{
    public final Random random;
    public double       base;
    /**
     * Stays null until assigned, while primitives start at zero.
     */
    public Double       baseBoxed;
    public float        scale;
    public Float        scaleBoxed;

    public DoubleNoise(Random random)
    {
        this.random = random;
    }
}
