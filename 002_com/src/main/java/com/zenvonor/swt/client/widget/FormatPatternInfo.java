/*
 * A mutable value object whose four settings are set independently, with no range or consistency
 * checks. Equality and hashing cover all four, so two infos with the same settings count as equal
 * in sets and as map keys. Changing a setting after the object is stored in a hash set or map
 * changes its hash, so it must not change while it is used as a key.
 */
package com.zenvonor.swt.client.widget;

/**
 * Format settings of a column or query field: the format pattern of text values, the total and
 * fraction digits of numbers and the maximum length. A setting that was never given is null.
 */
public class FormatPatternInfo
{
    private String pattern;
    private Integer totalDigits;
    private Integer fractionDigits;
    private Integer maxLength;

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public Integer getTotalDigits()
    {
        return totalDigits;
    }

    public void setTotalDigits(Integer totalDigits)
    {
        this.totalDigits = totalDigits;
    }

    public Integer getFractionDigits()
    {
        return fractionDigits;
    }

    public void setFractionDigits(Integer fractionDigits)
    {
        this.fractionDigits = fractionDigits;
    }

    public Integer getMaxLength()
    {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength)
    {
        this.maxLength = maxLength;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each field folds in by multiplying by 31, and a null adds 0; for example, with only
        // fractionDigits 2 set, 31*1+2 = 33, then the three nulls give 33*31^3 = 983103.
        result = prime * result + ((fractionDigits == null) ? 0 : fractionDigits.hashCode());
        result = prime * result + ((maxLength == null) ? 0 : maxLength.hashCode());
        result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
        result = prime * result + ((totalDigits == null) ? 0 : totalDigits.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof FormatPatternInfo))
            return false;
        FormatPatternInfo other = (FormatPatternInfo) obj;
        return same(fractionDigits, other.fractionDigits) && same(maxLength, other.maxLength)
                && same(pattern, other.pattern) && same(totalDigits, other.totalDigits);
    }

    /**
     * Two nulls are equal, but a null and a value are not; Integer values compare by value through
     * equals, so separately boxed numbers still match.
     */
    private static boolean same(Object a, Object b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
