package com.altebex.yiyuntong.mvp;

/**
 * Callback of the CRM presenters' model requests; it is handed to models that take a Callback2,
 * so results arrive the same way (onSuccess with the parsed Object, onFailure with the cause).
 */
public interface RequestCallback extends Callback2 {
}
