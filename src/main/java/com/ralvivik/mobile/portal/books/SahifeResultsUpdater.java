/*
 * Lists the searcher's current hits as numbered lines through a new adapter. The cancel button
 * runs it to show the hits found before the stop; with no hits it changes nothing.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeResultsUpdater implements Runnable {

    private SahifeSearcher p;

    SahifeResultsUpdater(SahifeSearcher p) {
        this.p = p;
    }

    @Override
    public final void run() {
        if (p.results.size() != 0) {
            String[] forms = new String[p.results.size()];
            for (int i = 0; i < forms.length; i++) {
                forms[i] = (i + 1) + "- "
                        + ((SahifeMatch) p.results.get(i)).text;
            }
            p.resultAdapter = p.createAdapter(forms);
            p.resultList.setAdapter(p.resultAdapter);
        }
    }

}
