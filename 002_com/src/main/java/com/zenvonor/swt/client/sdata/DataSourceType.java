package com.zenvonor.swt.client.sdata;

/**
 * This enum is used to associate a string identifying a datasource type with 
 * the constant used within the client.
 *
 */
public enum DataSourceType
{
	DEFAULTDATASOURCE("swtdata:DefaultDataSource"),
	DEFAULTDATASOURCECHILD("swtdata:ChildDataSource"),
	DEFAULTSERVICEOPERATION("swtdata:DefaultServiceOperation"),
	ACCPACDATASOURCE("swtdata:DalriliaDataSource"),
	ACCPACSERVICEOPERATION("swtdata:DalriliaServiceOperation");

	/**
	 * This field does not replace Enum.name(). For example, name() still returns
	 * "ACCPACDATASOURCE", while getName returns "swtdata:DalriliaDataSource".
	 */
	private final String name;
	
	private DataSourceType(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Gets the corresponding <code>DataSourceType</code> for a string type.
	 * Case-insensitive matching is used.
	 * @param name The name to match.
	 * @return The <code>DataSourceType</code> matching the argument.
	 * @throws IllegalArgumentException If the <code>name</code> string doesn't contain
	 * a valid name.
	 * @throws NullPointerException If the <code>name</code> string is <code>null</code>.
	 */
	public static DataSourceType fromName(String name)
	{
		if (null == name)
			throw new NullPointerException("Relation type name cannot be null");

		// Matching ignores case, so "SWTDATA:defaultdatasource" also resolves.
		// DataSourceType.valueOf would instead expect the constant name.
		if (name.equalsIgnoreCase(DEFAULTDATASOURCE.name))
			return DEFAULTDATASOURCE;
		else if (name.equalsIgnoreCase(DEFAULTDATASOURCECHILD.name))
			return DEFAULTDATASOURCECHILD;
		else if (name.equalsIgnoreCase(DEFAULTSERVICEOPERATION.name))
			return DEFAULTSERVICEOPERATION;
		else if (name.equalsIgnoreCase(ACCPACDATASOURCE.name))
			return ACCPACDATASOURCE;
		else if (name.equalsIgnoreCase(ACCPACSERVICEOPERATION.name))
			return ACCPACSERVICEOPERATION;
		else
			throw new IllegalArgumentException("Invalid datasource type name: '" + name + "'");
	}

}
