/*
 * Makes a CastSeekBar look like a standard SeekBar to accessibility services. It also lets those
 * services step the bar's progress forward or backward with scroll actions.
 */
package app.cast.ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibility extends View.AccessibilityDelegate {
  public final CastSeekBar seekBar;

  public SeekBarAccessibility(CastSeekBar castSeekBar) {
    this.seekBar = castSeekBar;
  }

  @Override
  public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
    super.onInitializeAccessibilityEvent(view, accessibilityEvent);
    accessibilityEvent.setClassName(SeekBar.class.getName());
    CastSeekBar castSeekBar = this.seekBar;
    castSeekBar.k.getClass();
    accessibilityEvent.setItemCount(1);
    // The event reports an item count of 1 and uses the bar's current progress as its current item
    // index.
    accessibilityEvent.setCurrentItemIndex(castSeekBar.getProgress());
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
    accessibilityNodeInfo.setClassName(SeekBar.class.getName());
    if (view.isEnabled()) {
      // Only an enabled bar advertises these two scroll actions, which are the ones
      // performAccessibilityAction handles below.
      accessibilityNodeInfo.addAction(4096);
      accessibilityNodeInfo.addAction(8192);
    }
  }

  @Override
  public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
    // A disabled bar refuses every action. The framework's default handling gets the first chance,
    // and scrolling is handled only if that declines.
    if (!view.isEnabled()) return false;
    if (super.performAccessibilityAction(view, action, bundle)) return true;
    // Scroll forward / scroll backward
    if (action == 4096 || action == 8192) {
      int staticValue = CastSeekBar.t;
      CastSeekBar castSeekBar = this.seekBar;
      castSeekBar.getClass();
      castSeekBar.k.getClass();
      // Scroll forward adds the static step CastSeekBar.t to the progress and scroll backward
      // subtracts it. For example, with a step of 10, progress 40 becomes 50 or 30.
      castSeekBar.setProgress(castSeekBar.getProgress() + (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD ? staticValue : -staticValue));
      return true;
    }
    return false;
  }
}
