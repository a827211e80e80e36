/*
 * Lets the host reload a page after a footer retry tap.
 */
package com.dornenix.opencompasgatemanagement.adapters;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
