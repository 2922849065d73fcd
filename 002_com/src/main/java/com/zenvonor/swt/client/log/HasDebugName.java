package com.zenvonor.swt.client.log;

/**
 * This optional interface can be used to gain more-readable outputs from
 * subsystems that display debug output such as
 * {@link ClientLogManager ClientLogManager}.
 */
public interface HasDebugName {
    /**
     * @return the debug name identifying the implementing object.
     */
    String getDebugName();
}
