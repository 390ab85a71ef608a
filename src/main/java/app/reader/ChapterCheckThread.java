/*
 * Runs on a background thread and decides whether to start a Loader for the page state at index 2
 * of the reader's pageStates list.
 */
package app.reader;

final class ChapterCheckThread extends Thread {
    private NextPageWorker owner;

    ChapterCheckThread(NextPageWorker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PageLayoutMap page = (PageLayoutMap)this.owner.reader.pageStates.get(0);
        // Goes ahead when the first state is missing or already searched, or when navigating by
        // "turn" and the second state ends past index 0, and only if there are at least three
        // states.
        if((page == null || page != null && page.hasSearched || this.owner.reader.navState.equals("turn") && ((PageLayoutMap)this.owner.reader.pageStates.get(1)).endIndex > 0) && this.owner.reader.pageStates.size() > 2) {
            page = (PageLayoutMap)this.owner.reader.pageStates.get(2);
            // The Loader starts only for a third state that exists and has not been searched yet.
            if(page != null && !page.hasSearched) {
                LegacyReaderActivity reader = this.owner.reader;
                (new Loader(reader)).start();
            }
        }

    }
}
