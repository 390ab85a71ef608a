/*
 * Runs when the current clip's time is up and moves playback on, to the next clip in mediaList or,
 * after the last one, to the next spine item after stopping the player.
 */
package app.reader;

import epub.secondVersion.domain.EpubMedia;

final class ProgressTask implements Runnable {
  private AudioPlayerBar playerBar;

  ProgressTask(AudioPlayerBar playerBar) {
    this.playerBar = playerBar;
  }

  @Override
  public final void run() {
    if (playerBar.mediaPlayer == null) {
      return;
    }

    try {
      // With 4 clips and mediaIndex 2, 3 > 2, so clip 3 plays; at mediaIndex 3 the list is done.
      if (playerBar.mediaList.size() - 1 > playerBar.mediaIndex) {
        playerBar.mediaIndex = (1 + playerBar.mediaIndex);
        playerBar.playMedia((EpubMedia) playerBar.mediaList.get(playerBar.mediaIndex));
      } else {
        playerBar.stopPlayback();

        EpubReaderActivity h = playerBar.host;
        if (h.doublePage) {
          int np = playerBar.spineIndex;
          np++;
          EpubWebView pv1;

          // Looks for a page view whose index is spineIndex + 1.
          if (h.secondPageView.getPageIndex() == np)
            pv1 = h.secondPageView;
          else if (h.firstPageView.getPageIndex() == np) {
            pv1 = h.firstPageView;
          } else {
            pv1 = null;
          }
          // the next chapter is already on screen, so no page turn is needed
          if (pv1 != null) {
            playerBar.advanceChapter();
            return;
          }
        }
        // Otherwise the host turns the page before the next item's clips are loaded.
        playerBar.host.goNextPage();
        playerBar.advanceChapter();
      }
    } catch (Exception e) {
    }
  }
}
