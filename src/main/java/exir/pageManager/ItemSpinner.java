/*
 * A Spinner over TextEntry items that also carries a mandatory flag and a label for form checks,
 * and reports the selected entry's id as the item id.
 */
package exir.pageManager;

import android.content.Context;
import android.widget.Spinner;

import sama.framework.ui.model.TextEntry;

import java.util.Vector;

public class ItemSpinner
  extends Spinner {
  private final Vector items;
  private boolean mandatory;
  private String label;

  public ItemSpinner(Context context, Vector items) {
    super(context);
    this.items = items;
  }

  public final void markMandatory() {
    this.mandatory = true;
  }
  
  public final void setLabel(String label) {
    this.label = label;
  }

  public final boolean isMandatory() {
    return mandatory;
  }
  
  public final String getLabel(){
    return label;
  }

  /**
   * Returns the selected TextEntry's own id, or -1 when nothing is selected, in place of the
   * adapter's row id.
   */
  @Override
  public long getSelectedItemId() {
    TextEntry textEntry = (TextEntry) getSelectedItem();
    return textEntry != null ? textEntry.id : -1L;
  }

}
