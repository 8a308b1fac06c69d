/*
 * Runs on the UI thread after a Sahife scan returns, whether the scan finished or was cancelled.
 * It closes the progress dialog, hides the radio group and the count, and lists the hits as "1-
 * text" lines. With no hits it shows dialog 2 unless the search was cancelled.
 */
package com.ralvivik.mobile.portal.books;

import android.view.View;

import com.ralvivik.mobile.portal.R;

final class SahifeFinishUpdater implements Runnable {
	private SahifeSearchTask p;

	SahifeFinishUpdater(SahifeSearchTask p) {
		this.p = p;
	}

	@Override
	public final void run() {
		p.p.progressDialog.cancel();
		p.p.progressDialog.dismiss();
		
		p.p.findViewById(R.id.radioGroupSearch).setVisibility(View.GONE);
		p.p.resultCountView.setVisibility(View.GONE);
		if (p.p.results.size() != 0) {
			String[] forms = new String[p.p.results.size()];
			for (int i = 0; i < forms.length; i++) {
				forms[i] = (i + 1) + "- "
						+ ((SahifeMatch) p.p.results.get(i)).text;
			}
			p.p.resultAdapter = p.p.createAdapter(forms);
			p.p.resultList.setAdapter(p.p.resultAdapter);

		} else if (!p.p.cancelled)
			p.p.showDialog(2);
	}
}
