// Stand-in for Amulya Khare's TextDrawable colour generator
// (com.amulyakhare.textdrawable.util.ColorGenerator, not on Maven Central): picks a colour from a
// fixed palette by the key's hash, so the same key always gets the same colour.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;

public class ColorGenerator {

    // Material design 700 shades, dark enough for white text.
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffd32f2f, 0xffc2185b, 0xff7b1fa2, 0xff512da8, 0xff303f9f, 0xff1976d2,
            0xff0288d1, 0xff0097a7, 0xff00796b, 0xff388e3c, 0xff689f38, 0xffe64a19,
            0xff5d4037, 0xff616161, 0xff455a64));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // Masking the sign bit maps negative hashes to other colours than the library's Math.abs
        // does.
        return colors.get((key.hashCode() & Integer.MAX_VALUE) % colors.size());
    }
}
