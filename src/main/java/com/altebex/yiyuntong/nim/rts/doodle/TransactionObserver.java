/*
 * Callback interface that receives the list of transactions for one replay.
 */
package com.altebex.yiyuntong.nim.rts.doodle;

import java.util.List;

/**
 * 单次事物回放的Action集
 */
public interface TransactionObserver {

    void onTransaction(List<Transaction> drawData);
}
