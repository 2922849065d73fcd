package com.zenvonor.swt.client.portal;

/**
 * This enumerated type defines the types of inquiry menu tabs: inquiries from templates and saved inquiries.
 */
public enum InquiryTabType {
    /**
     * The numbers are what getValue returns and fromValue accepts; keep them distinct.
     */
    INQUIRY_MENU_FROM_TEMPLATE(0), INQUIRY_MENU_SAVED(1);
    private final int value;

    private InquiryTabType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverses getValue; any value other than those of the two constants throws.
     */
    public static InquiryTabType fromValue(int v) {
        if (v == INQUIRY_MENU_FROM_TEMPLATE.value) {
            return InquiryTabType.INQUIRY_MENU_FROM_TEMPLATE;
        }
        if (v == INQUIRY_MENU_SAVED.value) {
            return InquiryTabType.INQUIRY_MENU_SAVED;
        }
        throw new IllegalArgumentException("Invalid inquiry tab type value: '" + v + "'");
    }
}
