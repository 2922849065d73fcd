/*
 * Mutable holder for lower and upper bounds of any type, both null until set. The setters keep the
 * given reference, so callers can adjust a bound through its getter, and toString prints [lower :
 * upper].
 */
package com.zenvonor.swt.common.filter.date;

public class Range<T> {
    private T lowerBoundary;

    public void setLowerBoundary(T lowerBoundary) {
        this.lowerBoundary = lowerBoundary;
    }

    public T getLowerBoundary() {
        return this.lowerBoundary;
    }

    private T upperBoundary;

    public void setUpperBoundary(T upperBoundary) {
        this.upperBoundary = upperBoundary;
    }

    public T getUpperBoundary() {
        return this.upperBoundary;
    }

    @Override
    public String toString() {
        return "[" + getLowerBoundary() + " : " + getUpperBoundary() + "]";
    }
}
