/*
 * Runnable started for an .apk link that passes the URL to AppOfferUtil.requestCharge, along with
 * the owner's activity and fixed values for the remaining arguments.
 */
package com.obnovex.appoffer;

/**
 * 在后台线程中为apk链接发起充值请求。
 */
class ChargeUrlTask implements Runnable {

    ChargeUrlTask(AppOfferWebViewClient owner, String url){
        this.owner = owner;
        this.url = url;
    }

    final AppOfferWebViewClient owner;
    private final String url;

    @Override
    public void run() {
        AppOfferUtil.requestCharge(owner.activity, "name", url, "pck", "charge_url", 0,
                "0", false, 0, 0, -1);
    }
}
