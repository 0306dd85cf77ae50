/*
 * An image view that keeps a checked flag and shows it as the platform checked drawable state, so
 * state-list drawables can draw a checked look. The flag starts from a styled XML attribute, and
 * setChecked or toggle changes it. Each change refreshes the drawable state, which calls back into
 * onCreateDrawableState.
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import res.CheckableImageViewAttrs;

public class CheckableImageView extends AppCompatImageView implements Checkable {
  private static final int[] CHECKED_STATE_SET = {
      android.R.attr.state_checked
  };

  private boolean checked;

  public CheckableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray styledAttrs = context.obtainStyledAttributes(attrs, CheckableImageViewAttrs.STYLEABLE);
    // Defaults to unchecked when the layout does not set the attribute.
    checked = styledAttrs.getBoolean(CheckableImageViewAttrs.CHECKED, false);
    styledAttrs.recycle();
    // Needed so a checked value read from XML reaches the drawable.
    refreshDrawableState();
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // +1 because we are appending a state.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      // Fills the extra slot reserved above.
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  public void setChecked(boolean checked) {
    // Skips a redundant drawable refresh when the value is unchanged.
    if (this.checked == checked) return;
    this.checked = checked;
    refreshDrawableState();
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }
}
