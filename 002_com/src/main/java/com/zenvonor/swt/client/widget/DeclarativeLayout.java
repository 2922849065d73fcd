package com.zenvonor.swt.client.widget;

/**
 * Names a UI definition to load into a popup form or layout portlet. A blank contract path,
 * version or category is taken from the parent context; the name is required.
 */
public class DeclarativeLayout
{
    private final String contractPath;
    private final String version;
    private final String category;
    private final String name;

    public DeclarativeLayout(String contractPath, String version, String category, String name)
    {
        this.contractPath = contractPath;
        this.version = version;
        this.category = category;
        this.name = name;
    }

    public String getContractPath()
    {
        return contractPath;
    }

    public String getVersion()
    {
        return version;
    }

    public String getCategory()
    {
        return category;
    }

    public String getName()
    {
        return name;
    }

    /**
     * True when no name is given, since nothing else can stand in for it.
     */
    public boolean isMissingRequiredInformation()
    {
        return (null == name) || name.isEmpty();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        result = prime * result + ((contractPath == null) ? 0 : contractPath.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof DeclarativeLayout))
            return false;
        DeclarativeLayout other = (DeclarativeLayout) obj;
        return same(category, other.category) && same(contractPath, other.contractPath)
                && same(name, other.name) && same(version, other.version);
    }

    private static boolean same(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
