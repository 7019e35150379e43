/*
 * Adds no behaviour of its own: the constructor only passes the context to EdiPresenter, and
 * EdiAuthorizationView gets no methods here.
 */
package com.altebex.yiyuntong.mvp.edi2;

import android.content.Context;

import com.altebex.yiyuntong.mvp.edi.EdiOrderFirstContract.EdiAuthorizationView;

public class EdiAuthorizationPresenter extends EdiPresenter implements EdiAuthorizationView {

    public EdiAuthorizationPresenter(Context context) {
        super(context);
    }

}
