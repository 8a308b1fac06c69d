/*
 * A text field that carries validation limits for a form: a numeric minimum and maximum, a minimum
 * and maximum length, a mandatory flag and a field name.
 */
package exir.pageManager;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

public class LimitedEditText extends EditText {
	
  /**
   * These default to the whole long range, so a field with no limits set accepts any number.
   */
  public long minValue = Long.MIN_VALUE;
  public long maxValue = Long.MAX_VALUE;
  public boolean allowZeroFirst;
  private String fieldName;
  private boolean mandatory;
  private int minLength = 0;
  private int maxLength = Integer.MAX_VALUE;

  
  public LimitedEditText(Context ctx) {
    super(ctx);
  }

  public final int getMinLength() {
    return minLength;
  }
  
  /**
   * Besides storing the limit, this installs a length filter so the view itself refuses text
   * longer than maxLength. setFilters replaces any filters already on the view.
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
  
  /**
   * Only stored; no filter enforces the minimum, so it is checked only by code that reads
   * getMinLength.
   */
  public final void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  public final boolean isMandatory() {
    return mandatory;
  }

  public final String getFieldName() {
    return fieldName;
  }

}
