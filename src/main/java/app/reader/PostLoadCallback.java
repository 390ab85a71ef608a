/*
 * Runs after a backward load request. On success it sends message 1 and continues with
 * loadBackward. On failure it hides the top loading bar and clears the pending and busy flags so
 * another load can begin, then sends message 2.
 */
package app.reader;

import android.view.View;

final class PostLoadCallback implements Action {
  private CategoryCallback owner;
  
  private LoadResult result;
  
  PostLoadCallback(CategoryCallback owner, LoadResult result) {
    this.owner = owner;
    this.result = result;
  }
  
  @Override
  public void execute() {
    if (result.success) {
      owner.handler.sendEmptyMessage(1);
      owner.loadBackward();
    } else {
      owner.loadingTopLayout.setVisibility(View.GONE);
      owner.loadingTopLayout.requestFocus();
      owner.isPrevPending = false;
      owner.isBusy = false;
      owner.clearFocus();
      owner.handler.sendEmptyMessage(2);
    } 
  }
}
