package com.zenvonor.swt.client.util;

/**
 * Makes random identifiers for connections, sessions and tracking, in the form of a version 4
 * UUID, e.g. "3f2b8c1e-7d4a-4e9b-a0c6-5b1d2e3f4a5b".
 */
public final class UUID
{
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private UUID()
	{
		// Static class, only
	}

	/**
	 * @return a new random identifier: 32 lower-case hex digits in groups of 8-4-4-4-12
	 */
	public static String uuid()
	{
		StringBuilder id = new StringBuilder(36);
		for (int i = 0; i < 36; i++)
		{
			if (i == 8 || i == 13 || i == 18 || i == 23)
			{
				id.append('-');
			}
			else if (i == 14)
			{
				// The version digit.
				id.append('4');
			}
			else if (i == 19)
			{
				// The variant digit: 8, 9, a or b.
				id.append(HEX[8 + (int) (Math.random() * 4)]);
			}
			else
			{
				id.append(HEX[(int) (Math.random() * 16)]);
			}
		}
		return id.toString();
	}
}
