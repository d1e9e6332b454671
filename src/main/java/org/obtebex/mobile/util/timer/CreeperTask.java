/*
 * Moves a value held by the subclass toward an end value one step per timer run, lands exactly on
 * the end value and then cancels the task. In time mode each step equals the period; otherwise it
 * is a sixth of the remaining distance rounded up, so the steps shrink near the end.
 */
package org.obtebex.mobile.util.timer;

import org.obtebex.mobile.util.math.MathUtils;

/**
 * Steps getValue toward getEndValue once per run, never past it, and cancels itself on the run
 * that sets the end value.
 */
public abstract class CreeperTask extends FixedRateTimerTask {

  public static final int CREEPER_MODE_DISTANCE = 0;
  public static final int CREEPER_MODE_TIME     = 100;

  /**
   * Starts at zero, so distance mode applies unless changed; any value other than the time
   * constant also uses distance mode.
   */
  private int creeperMode;

  public CreeperTask(long period) {
    super(period);
  }

  protected int getIncrement() {
    if (getCreeperMode() == CreeperTask.CREEPER_MODE_TIME) {
      return (int) (getPeriod());
    } else {
      final int currentValue = getValue();
      final int endValue = getEndValue();
      final int length = Math.max(currentValue, endValue) - Math.min(currentValue, endValue);
      // For 0 toward 20, length is 20 and 20/6 rounds up to 4.
      return (int) Math.ceil(MathUtils.doubleDivision(length, 6.0));
    } // else
  }

  protected abstract int getValue();

  protected abstract void setValue(int newValue);

  protected abstract int getEndValue();

  @Override
  protected void onRun() {
    final int currentValue = getValue();
    final int targetValue = getEndValue();
    final boolean adding = currentValue < targetValue;
    int increment = getIncrement();
    // A step below one would stall the value, so at least one is used.
    increment = (increment >= 1 ? increment : 1);
    increment = increment * (adding ? 1 : -1);
    // Clamping to the target lets the equality check below match on the final run.
    final int newValue = adding ? Math.min(currentValue + increment, targetValue) : Math.max(currentValue + increment, targetValue);
    setValue(newValue);

    if (newValue == targetValue) {
      onCancel();
    }
  }

  public void onCancel() {
    cancel();
  }

  @Override
  public final boolean cancel() {
    return super.cancel();
  }

  protected int getCreeperMode() {
    return creeperMode;
  }

  protected void setCreeperMode(int creeperMode) {
    this.creeperMode = creeperMode;
  }

}
