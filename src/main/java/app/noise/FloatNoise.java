/*
 * Bundles a Random with float base and scale, each kept primitive and boxed.
 */
package app.noise;

import java.util.Random;

public final class FloatNoise
{
    public final Random random;
    public float  scale, base;
    public Float  scaleBoxed, baseBoxed;

    public FloatNoise(Random random)
    {
        this.random = random;
    }
}
