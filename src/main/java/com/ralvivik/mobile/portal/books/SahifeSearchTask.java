/*
 * Worker-thread body of a Sahife search. The radio choice picks content or translation search,
 * contentSearch records that choice for later taps on hits, and SahifeFinishUpdater is posted when
 * the scan returns.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeSearchTask implements Runnable {
    final SahifeSearcher p;

    SahifeSearchTask(SahifeSearcher p) {
        this.p = p;
    }

    private void postResults() {
        p.runOnUiThread(new SahifeFinishUpdater(this));
    }

    @Override
    public final void run() {
        if (p.contentRadio.isChecked()) {

            p.contentSearch = true;
            p.searchContents(p.searchQuery);
            postResults();
        } else {
            p.contentSearch = false;
            p.searchTranslations(p.searchQuery);
            postResults();
        }

    }
}
