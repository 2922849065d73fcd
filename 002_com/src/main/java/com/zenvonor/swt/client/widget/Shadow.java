/*
 * An immutable value of three ints, compared field by field, so it can serve as a map or set key.
 */
package com.zenvonor.swt.client.widget;

/**
 * A chart shadow: its width and its x and y offsets, in pixels.
 */
public class Shadow
{
    private final int width;
    private final int x;
    private final int y;

    public Shadow(int width, int x, int y)
    {
        this.width = width;
        this.x = x;
        this.y = y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Fields fold in with multiplier 31 from a start of 1; for example, width 2, x 3 and y 4
        // give (31+2)*31+3 = 1026, then 1026*31+4 = 31810.
        result = prime * result + width;
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Shadow))
            return false;
        Shadow other = (Shadow) obj;
        return width == other.width && x == other.x && y == other.y;
    }
}
