package exir.pageManager;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * EditText carrying form metadata: numeric bounds, a mandatory flag, a field name and a length
 * limit.
 */
public class LimitedEditText extends EditText {
	
  /**
   * Bounds default to the full long range, so no limit applies until a caller narrows them.
   */
  public long minValue = Long.MIN_VALUE;
  public long maxValue = Long.MAX_VALUE;
  public boolean changed;
  private String fieldName;
  private boolean mandatory;
  private int selectionIndex = 0;
  private int maxLength = Integer.MAX_VALUE;

  
  public LimitedEditText(Context ctx) {
    super(ctx);
  }

  public final int getSelectionIndex() {
    return selectionIndex;
  }
  
  /**
   * Replaces every input filter already set on the field with a single length filter.
   */
  public final void setMaxLength(int maxLength) {
	  this.maxLength = maxLength;
	  setFilters (new InputFilter[] {new InputFilter.LengthFilter (maxLength)});
  }

  public final void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public final void markMandatory() {
		this.mandatory = true;
	}
  
  public final void setSelectionIndex(int selectionIndex) {
    this.selectionIndex = selectionIndex;
  }

  public final boolean isMandatory() {
    return mandatory;
  }

  public final String getFieldName() {
    return fieldName;
  }

}
