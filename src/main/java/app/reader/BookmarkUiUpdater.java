/*
 * Refreshes the reader's toolbar and page labels on the UI thread, run through its owning
 * ReaderUiRunnable. It sets the bookmark button's icon and tag from whether the visible page or
 * pages hold a bookmark, and writes a progress label under each page. It then moves the seek bar
 * to the current position and chooses the media item the sound button will play. All state lives
 * on owner.reader, whose two page views are reached through EpubReaderActivity's static getters.
 * In single-page mode the bookmark and media checks look only at the second view.
 */
package app.reader;

import android.view.View;
import android.widget.TextView;

import epub.secondVersion.domain.EpubMedia;

final class BookmarkUiUpdater implements Runnable {
    /**
     * The ReaderUiRunnable that posted this updater; its reader field is the activity whose views
     * and fields are changed here.
     */
    private ReaderUiRunnable owner;

    BookmarkUiUpdater(ReaderUiRunnable readerUiRunnable) {
        this.owner = readerUiRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String readPercentStr;
        // Starts from the no-bookmark icon with tag "0"; ToolbarStateRunnable later branches on
        // this tag being "1".
        owner.reader.mediaButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.icon_epub_toolbar_bookmark);
        owner.reader.mediaButton.setTag("0");
        // In single-page mode, a bookmark on the second view counts; in double-page mode, a
        // bookmark on either view counts.
        if ((!owner.reader.doublePage && EpubReaderActivity.getSecondPageView(owner.reader).hasBookmarkOnPage()) || (owner.reader.doublePage && (EpubReaderActivity.getFirstPageView(owner.reader).hasBookmarkOnPage() || EpubReaderActivity.getSecondPageView(owner.reader).hasBookmarkOnPage()))) {
            owner.reader.mediaButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.icon_epub_toolbar_bookmark2);
            owner.reader.mediaButton.setTag("1");
        }
        // Both labels are built up front because the seek bar below needs them even when the page
        // labels are not shown.
        String p1 = owner.reader.getPageProgressText(EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex(), EpubReaderActivity.getSecondPageView(owner.reader).currentPage);
        String g1 = owner.reader.getPageProgressText(EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex(), EpubReaderActivity.getFirstPageView(owner.reader).currentPage);
        if (owner.reader.leftPageContainer != null) {
            TextView tt1 = (TextView) owner.reader.rightPageContainer.findViewById(tw.edu.ncl.reader.R.id.txtPage);
            TextView tv1 = (TextView) owner.reader.leftPageContainer.findViewById(tw.edu.ncl.reader.R.id.txtPage);
            // 8 is View.GONE; labels the layout has removed are left untouched.
            if (tt1.getVisibility() != 8) {
                tt1.setText(p1);
                // The left label only changes in double-page mode, and only once the first view is
                // ready, so a page still loading keeps its old text.
                if (owner.reader.doublePage && EpubReaderActivity.getFirstPageView(owner.reader).isPageReady()) {
                    tv1.setText(g1);
                }
                // A view at index -1 shows no page, so its
                // label is hidden but keeps its space.
                int visibilityFirst = EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex() == -1 ? View.INVISIBLE : View.VISIBLE;
                int visibilitySecond = EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex() == -1 ? View.INVISIBLE : View.VISIBLE;
                tv1.setVisibility(visibilityFirst);
                tt1.setVisibility(visibilitySecond);
            }
        }
        // When the second view shows no page (index -1), the first view's progress drives the seek
        // bar instead.
        if (EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex() == -1) {
            readPercentStr = g1;
        } else {
            readPercentStr = p1;
        }
        // The seek bar stays hidden until pageCounts holds one entry per spine item.
        if (owner.reader.flowPageView.pageCounts.size() != EpubReaderActivity.getBook(owner.reader).details.spineItems.size()) {
            owner.reader.seekBar.setVisibility(View.INVISIBLE);
        } else {
            owner.reader.seekBar.setVisibility(View.VISIBLE);
            if (readPercentStr != null) {
                // progress text has the form "current / total"
                String[] arr = readPercentStr.split("/");
                // For "12 / 340" this gives progress 12 and max 340; the text must hold numbers on
                // both sides of a "/", otherwise parseInt or the array index throws.
                int curPg = Integer.parseInt(arr[0].trim());
                int maxPg = Integer.parseInt(arr[1].trim());
                owner.reader.seekBar.setMax(maxPg);
                owner.reader.seekBar.setProgress(curPg);
                owner.reader.seekBar.invalidate();
            }
        }
        // Hidden by default, the sound button is shown again only on the paths below that find a
        // media item.
        owner.reader.soundButton.setVisibility(View.GONE);
        if (owner.reader.mediaOverlayMap != null) {
            // In double-page mode, media is looked up on each view separately, and then one of the
            // results is kept.
            if (owner.reader.doublePage) {
                EpubMedia firstMedia = null;
                EpubMedia secondMedia = null;
                if (EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex() >= 0) {
                    // mediaOverlayMap is keyed by spine id, so the view's page index picks the
                    // spine id. A null value means that item has no overlay and no search is done.
                    String mediaId = owner.reader.mediaOverlayMap.get(EpubReaderActivity.getBook(owner.reader).details.spineIds.get(EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex()));
                    if (mediaId != null) {
                        firstMedia = owner.reader.findMediaAtPosition(EpubReaderActivity.getFirstPageView(owner.reader).mediaList, EpubReaderActivity.getFirstPageView(owner.reader).currentPage, EpubReaderActivity.getFirstPageView(owner.reader).pageHeight, EpubReaderActivity.getFirstPageView(owner.reader).pageWidth);
                        if (firstMedia != null) {
                            // The found media is tagged with its overlay id and with the spine
                            // index it came from.
                            firstMedia.setMediaSmile(mediaId);
                            firstMedia.setNodeIndex(EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex());
                        }
                    }
                }
                if (EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex() >= 0) {
                    String nodeId = owner.reader.mediaOverlayMap.get(EpubReaderActivity.getBook(owner.reader).details.spineIds.get(EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex()));
                    if (nodeId != null) {
                        secondMedia = owner.reader.findMediaAtPosition(EpubReaderActivity.getSecondPageView(owner.reader).mediaList, EpubReaderActivity.getSecondPageView(owner.reader).currentPage, EpubReaderActivity.getSecondPageView(owner.reader).pageHeight, EpubReaderActivity.getSecondPageView(owner.reader).pageWidth);
                        if (secondMedia != null) {
                            secondMedia.setMediaSmile(nodeId);
                            secondMedia.setNodeIndex(EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex());
                        }
                    }
                }
                // If exactly one side found media, that media becomes current. If neither did,
                // return with the sound button still hidden.
                if (secondMedia == null || firstMedia == null) {
                    if (secondMedia == null && firstMedia != null) {
                        owner.reader.currentMedia = firstMedia;
                        owner.reader.soundButton.setVisibility(View.VISIBLE);
                        return;
                    } else if (secondMedia != null && firstMedia == null) {
                        owner.reader.currentMedia = secondMedia;
                        owner.reader.soundButton.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        return;
                    }
                }
                // both pages have media: pick the one that comes first in reading order
                if (EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex() == EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex()) {
                    EpubMedia em = firstMedia;
                    if (EpubReaderActivity.getSecondPageView(owner.reader).currentPage < EpubReaderActivity.getFirstPageView(owner.reader).currentPage) {
                        em = secondMedia;
                    }
                    owner.reader.currentMedia = em;
                } else {
                    EpubMedia em2 = firstMedia;
                    // Different spine items: the view on the lower spine index supplies the media.
                    if (EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex() < EpubReaderActivity.getFirstPageView(owner.reader).getPageIndex()) {
                        em2 = secondMedia;
                    }
                    owner.reader.currentMedia = em2;
                }
                owner.reader.soundButton.setVisibility(View.VISIBLE);
                return;
            }
            // Single page: only the second view's spine item is checked for an overlay.
            int pageIndex = EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex();
            String nodeId2 = owner.reader.mediaOverlayMap.get(EpubReaderActivity.getBook(owner.reader).details.spineIds.get(pageIndex));
            if (nodeId2 != null) {
                EpubMedia media = owner.reader.findMediaAtPosition(EpubReaderActivity.getSecondPageView(owner.reader).mediaList, EpubReaderActivity.getSecondPageView(owner.reader).currentPage, EpubReaderActivity.getSecondPageView(owner.reader).pageHeight, EpubReaderActivity.getSecondPageView(owner.reader).pageWidth);
                if (media != null) {
                    media.getId();
                    media.getRect();
                    media.setMediaSmile(nodeId2);
                    media.setNodeIndex(EpubReaderActivity.getSecondPageView(owner.reader).getPageIndex());
                    owner.reader.currentMedia = media;
                    owner.reader.soundButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
