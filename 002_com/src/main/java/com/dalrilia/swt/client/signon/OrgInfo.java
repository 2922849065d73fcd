package com.dalrilia.swt.client.signon;

import com.zenvonor.swt.client.sdata.EntityData;

/**
 * <p>
 * Encapsulates company/system information.
 * </p>
 */
public class OrgInfo {
    public static final String TYPE_PROPERTY = "type";
    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String SYSTEMID_PROPERTY = "systemId";

    private final String id;
    private final String name;
    private final OrgType type;
    private final String systemId;

    /**
     * <p>
     * Enum used to represent the possible organization types.
     * </p>
     */
    public static enum OrgType {
        /**
         * The numbers are matched explicitly in fromValue, not by ordinal, so reordering the
         * constants does not change parsing.
         */
        SYSTEM(0), COMPANY(1);

        private final int value;

        private OrgType(int value) {
            this.value = value;
        }

        /**
         * <p>
         * Parse the specified value.
         * </p>
         * 
         * @param value
         *            the int value
         * 
         * @return the parsed value
         */
        public static OrgType fromValue(int value) {
            if (value == SYSTEM.value) {
                return SYSTEM;
            } else if (value == COMPANY.value) {
                return COMPANY;
            }

            // Any value other than 0 or 1 is rejected, so an unknown type makes the OrgInfo
            // constructor fail.
            throw new IllegalArgumentException("Invalid org type value : '" + value + "'");
        }
    }

    /**
     * <p>
     * Constructs an OrgInfo object.
     * </p>
     * 
     * @param entityData
     *            the entity data from which the object is constructed
     */
    public OrgInfo(EntityData entityData) {
        if (null == entityData) {
            throw new IllegalArgumentException(
                    "You must specify a value for the entityData parameter.");
        }

        this.id = (String)entityData.getProperty(ID_PROPERTY);
        this.name = (String)entityData.getProperty(NAME_PROPERTY);
        this.systemId = (String)entityData.getProperty(SYSTEMID_PROPERTY);
        // The type must arrive as a Short. A missing value throws NullPointerException and another
        // type throws ClassCastException; the short is widened to int for fromValue.
        this.type = OrgType.fromValue(((Short)entityData.getProperty(TYPE_PROPERTY)).shortValue());
    }

    /**
     * <p>
     * Gets the unique identifier of the organization.
     * </p>
     * 
     * @return the identifier of the organizaion
     */
    public String getId() {
        return id;
    }

    /**
     * <p>
     * Gets the name of the organization.
     * </p>
     * 
     * @return the name of the organizaion
     */
    public String getName() {
        return name;
    }

    /**
     * <p>
     * Gets the type of the organization.
     * </p>
     * 
     * @return the type of the organizaion
     */
    public OrgType getType() {
        return type;
    }

    /**
     * <p>
     * Gets the system id (used by the platform).
     * </p>
     * 
     * @return the system id
     */
    public String getSystemId() {
        return systemId;
    }
}
