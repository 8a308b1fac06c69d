/*
 * Reaches the searcher through the task's field p and hides its running count before the list
 * appears. Hits become lines such as "1- text" in a new adapter set on resultList. With no hits it
 * shows dialog 2 unless cancelled is set, so a cancelled search with no hits ends without that
 * dialog.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

/**
 * Runs on the UI thread after runSearch returns: it closes the progress dialog and lists the
 * results.
 */
final class NahjContentFinishUpdater implements Runnable {

    private NahjContentSearchTask p;

    NahjContentFinishUpdater(NahjContentSearchTask p) {
        this.p = p;
    }

    @Override
    public final void run() {
        p.p.updateText.setVisibility(View.GONE);
        p.p.progressDialog.cancel();
        p.p.progressDialog.dismiss();
        if (p.p.results.size() != 0) {
            String[] forms = new String[p.p.results.size()];
            for (int i = 0; i < forms.length; i++) {
                forms[i] = (i + 1) + "- "
                        + ((NahjContentMatch) p.p.results.get(i)).text;
            }
            p.p.resultAdapter = p.p.createAdapter(forms);
            p.p.resultList.setAdapter(p.p.resultAdapter);
        } else if (!p.p.cancelled)
            p.p.showDialog(2);
    }

}
