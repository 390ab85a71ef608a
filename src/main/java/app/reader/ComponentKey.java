/*
 * Immutable key that names a service by action and package and builds the Intent for it. The
 * constructor always sets component to null, so equality and hashing rest on action and package,
 * and toString and toIntent always take their action branch.
 */
package app.reader;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;

public final class ComponentKey
{
  private final String action;
  private final ComponentName component;
  final String packageName;

  /**
   * Throws IllegalArgumentException when either string is null or empty, so a constructed key
   * always has both values.
   */
  public ComponentKey(String paramString1, String paramString2)
  {
    if (TextUtils.isEmpty(paramString1))
      throw new IllegalArgumentException("Given String is empty or null");
    this.action = paramString1;
    if (TextUtils.isEmpty(paramString2))
      throw new IllegalArgumentException("Given String is empty or null");
    this.packageName = paramString2;
    this.component = null;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof ComponentKey))
      return false;
    ComponentKey localComponentKey = (ComponentKey)paramObject;
    String str1 = this.action;
    String str2 = localComponentKey.action;
    if ((str1 == str2) || ((str1 != null) && (str1.equals(str2))))
    {
      String str3 = this.packageName;
      String str4 = localComponentKey.packageName;
      if ((str3 == str4) || ((str3 != null) && (str3.equals(str4))))
        return true;
    }
    return false;
  }

  /**
   * Because component is always null, adding it to the hash still keeps hashCode consistent with
   * equals, which compares only action and package.
   */
  @Override
  public final int hashCode()
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = this.action;
    arrayOfObject[1] = this.packageName;
    arrayOfObject[2] = this.component;
    return Arrays.hashCode(arrayOfObject);
  }

  @Override
  public final String toString()
  {
    if (this.action == null)
      return this.component.flattenToString();
    return this.action;
  }

  /**
   * With action a and package p this yields new Intent(a) restricted to package p, so only that
   * package can answer it.
   */
  public final Intent toIntent()
  {
    if (this.action != null)
      return new Intent(this.action).setPackage(this.packageName);
    return new Intent().setComponent(this.component);
  }
}
