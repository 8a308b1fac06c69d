/*
 * UI-thread runnable posted once per hit. It writes a fixed label and the count captured at
 * construction into resultCountView.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeCountUpdater implements Runnable {

    private SahifeSearcher p;
    private final int count;

    SahifeCountUpdater(SahifeSearcher p, int n) {
        this.p = p;
        count = n;
    }

    @Override
    public final void run() {
        p.resultCountView.setText("\u062a\u0639\u062f\u0627\u062f \u0645\u0648\u0627\u0631\u062f \u06cc\u0627\u0641\u062a \u0634\u062f\u0647 : " + count);
    }

}
