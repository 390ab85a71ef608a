package app.reader;

final class PostLoadCallback implements Action {
  private CategoryCallback owner;
  
  private LoadResult result;
  
  PostLoadCallback(CategoryCallback owner, LoadResult result) {
    this.owner = owner;
    this.result = result;
  }
  
  @Override
  public void execute() {
    // Success sends message 1. Failure hides the top loading bar, resets the list state and sends
    // message 2.
    if (result.success) {
      owner.handler.sendEmptyMessage(1);
      CategoryCallback.access$11100(owner);
    } else {
      owner.loadingTopLayout.setVisibility(8);
      owner.loadingTopLayout.requestFocus();
      CategoryCallback.access$12300(owner);
      CategoryCallback.access$13000(owner);
      owner.clearFocus();
      owner.handler.sendEmptyMessage(2);
    } 
  }
}
