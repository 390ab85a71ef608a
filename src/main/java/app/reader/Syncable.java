/*
 * The pen history calls onStart to apply or redo an action and onStop to undo it.
 */
package app.reader;

public abstract interface Syncable
{
  public abstract void onStart();
  
  public abstract void onStop();
}
