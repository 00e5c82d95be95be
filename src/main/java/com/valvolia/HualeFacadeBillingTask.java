/*
 * Runnable that, when run, logs one stored billing request through the facade, then passes it to
 * the facade's payment adaptor.
 */
package com.valvolia;

class HualeFacadeBillingTask implements Runnable {
    final HualeFacade facade;
    final int billingId;
    final int num;
    final String extra;

    HualeFacadeBillingTask(HualeFacade facade, int billingId, int num, String extra){
        this.facade = facade;
        this.billingId = billingId;
        this.num = num;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Logged first, so the event is recorded even if doBilling throws.
        facade.trackEvent("DO_BILLING", String.valueOf(this.billingId), 0L);
        facade.paymentAdaptor.doBilling(this.billingId, this.num, this.extra);
    }
}
