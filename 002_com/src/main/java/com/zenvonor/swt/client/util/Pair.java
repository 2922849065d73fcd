package com.zenvonor.swt.client.util;

/**
 * Two values kept together, e.g. the "from" and "to" data sources of a finder range.
 */
public class Pair<F, S>
{
	private final F first;
	private final S second;

	public Pair(F first, S second)
	{
		this.first = first;
		this.second = second;
	}

	public F getFirst()
	{
		return first;
	}

	public S getSecond()
	{
		return second;
	}
}
