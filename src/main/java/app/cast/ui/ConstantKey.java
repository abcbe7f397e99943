/*
 * Every ConstantKey equals every other ConstantKey, and all instances share one fixed hash code,
 * so any instance works as the same map key.
 */
package app.cast.ui;

import java.util.Arrays;

public final class ConstantKey {
  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    if (!(object instanceof ConstantKey)) return false;
    ((ConstantKey) object).getClass();
    return true;
  }

  @Override
  public final int hashCode() {
    // The hash comes from a fixed six-element array, so every instance gets the same value on
    // every call.
    Object[] objArr = new Object[6];
    objArr[0] = 0;
    objArr[1] = 1;
    objArr[2] = 0;
    objArr[3] = 0;
    objArr[4] = 0;
    objArr[5] = Boolean.FALSE;
    return Arrays.hashCode(objArr);
  }
}
