/*
 * Simulates a tap on the bar's play button, so PlayClickListener's logic runs.
 */
package app.reader;

final class AutoPlayTask implements Runnable {
  private AudioPlayerBar playerBar;

  AutoPlayTask(AudioPlayerBar playerBar) {
    this.playerBar = playerBar;
  }

  @Override
  public final void run() {
    playerBar.button.performClick();
  }
}
