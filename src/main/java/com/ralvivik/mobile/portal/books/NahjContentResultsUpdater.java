/*
 * UI-thread runnable that hides the running count. When the searcher holds hits, it fills
 * resultList with lines such as "1- text" from a new adapter; with no hits it leaves the list as
 * it was and shows no dialog.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

final class NahjContentResultsUpdater implements Runnable {

    private NahjContentSearcher p;

    NahjContentResultsUpdater(NahjContentSearcher p) {
        this.p = p;
    }

    @Override
    public final void run() {
        p.updateText.setVisibility(View.GONE);
        if (p.results.size() != 0) {
            String[] forms = new String[p.results.size()];
            for (int i = 0; i < forms.length; i++) {
                forms[i] = (i + 1) + "- "
                        + ((NahjContentMatch) p.results.get(i)).text;
            }
            p.resultAdapter = p.createAdapter(forms);
            p.resultList.setAdapter(p.resultAdapter);
        }
    }

}
