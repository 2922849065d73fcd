/*
 * Receives the single done-or-error outcome of a type schema build started through
 * TypeSchemasBuilder.
 */
package com.zenvonor.swt.client.ui.builder;

public interface TypeSchemasBuilderCallback
{
    void onDone();
    void onError();
}
