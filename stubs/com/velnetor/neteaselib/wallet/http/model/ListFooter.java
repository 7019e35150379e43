/*
 * Stand-in for the payment SDK's ListFooter (the SDK is not served): the last row of a paged list,
 * showing whether more rows are loading.
 */
package com.velnetor.neteaselib.wallet.http.model;

public class ListFooter {
    public boolean loading;
}
