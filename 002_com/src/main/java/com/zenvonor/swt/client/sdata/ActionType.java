package com.zenvonor.swt.client.sdata;

/**
 * Enumeration containing all the possible types of actions used with
 * the SData DataSource classes. This is used by the representation of sdata
 * data.
 *     
 */
public enum ActionType {

	/**
	 * The constant names are what valueOf accepts, so renaming one changes that mapping.
	 */
	GETENTITIES,
	UPDATE,
	DELETE,
	INSERT,
	MOVENEXT,
	MOVEPREVIOUS,
	MOVETO,
	MOVETOINSERT,
	CONNECT,
	UNCOMMITTEDPUT
	
}
