package app.reader;

import android.view.View;
import android.widget.Button;
import java.util.List;

public class BookActivity extends ChapterHolder implements TaskListener {
    /**
     * Both counters are static, so all instances share them, and each update wraps with % 128.
     * Their values and parity only pick the next counter update (including shownDirectly and
     * countTag). They never change the legend or which buttons are shown.
     */
    static int sequenceA = 0;
    static int sequenceB = 1;
    public static boolean ascending = false;
    public ProgressLegendView adBanner;
    LibraryBook bookInfo;
    BookRecord annotations;
    protected String bookName;
    public ReaderPager pager;
    private ReaderSession session;

    /**
     * Shows the legend for the current page or page pair and hides the navigation buttons that
     * would lead past the first or the last page.
     */
    public final void refreshLegend() {
        Button firstButton = adBanner.firstButton;
        Button secondButton = adBanner.secondButton;
        // Both buttons are made visible first so that hiding left over from a previous page is
        // undone; the code below only ever hides.
        secondButton.setVisibility(View.VISIBLE);
        firstButton.setVisibility(View.VISIBLE);
        List tags = bookInfo.getTags();
        String legend = null;
        // true when the legend was settled on a path that skips the counter step below
        boolean shownDirectly = false;
        otherPath: {
            legendReady: {
                boolean twoPages = false;
                // Two-page mode means any orientation other than PORTRAIT and LANDSCAPE_SINGLE.
                if (pager.getOrientation() != ReaderLayout.Orientation.PORTRAIT) {
                    int step = sequenceA + 73;
                    sequenceB = step % 128;
                    twoPages = pager.getOrientation() != ReaderLayout.Orientation.LANDSCAPE_SINGLE;
                }
                if (twoPages) {
                    CoverPager cover = pager;
                    PageLayout layout = (PageLayout) cover.pageLayout;
                    // The left page is the neighbour found against the ascending direction and the
                    // right page the one along it. An index of -1 means that side has no page.
                    int leftIndex = PageLayout.findAdjacentPage(layout.book, cover.pageIndex, !ascending, layout.doublePage);
                    cover = pager;
                    layout = (PageLayout) cover.pageLayout;
                    int rightIndex = PageLayout.findAdjacentPage(layout.book, cover.pageIndex, ascending, layout.doublePage);
                    String leftTag = null;
                    String rightTag = null;
                    if (!tags.isEmpty()) {
                        // An index at or past the end of the tag list leaves the tag null. If the
                        // other side is a non-empty tag, the legend then stays null.
                        if (leftIndex < tags.size()) {
                            int step = sequenceA + 61;
                            sequenceB = step % 128;
                            if (leftIndex != -1) {
                                leftTag = (String) tags.get(leftIndex);
                                int next = sequenceB + 7;
                                sequenceA = next % 128;
                            } else {
                                leftTag = "";
                            }
                        }
                        if (rightIndex < tags.size()) {
                            int step = sequenceB + 39;
                            sequenceA = step % 128;
                            boolean countTag = true;
                            if (rightIndex != -1) {
                                rightTag = (String) tags.get(rightIndex);
                            } else {
                                rightTag = "";
                                int next = sequenceB + 31;
                                sequenceA = next % 128;
                                countTag = next % 2 == 0;
                            }
                            if (countTag) {
                                int next = sequenceB + 111;
                                sequenceA = next % 128;
                            }
                        }
                    } else {
                        int step = sequenceA + 115;
                        sequenceB = step % 128;
                        // With no tags the page numbers are used, and a missing side becomes "" so
                        // the legend falls back to the other side alone.
                        leftTag = leftIndex != -1 ? String.valueOf(leftIndex) : "";
                        if (rightIndex != -1) {
                            rightTag = String.valueOf(rightIndex);
                            int next = sequenceA + 61;
                            sequenceB = next % 128;
                        } else {
                            rightTag = "";
                        }
                    }
                    // A tag matching this decoded value is shown as the same label used for page 0
                    // in the single-page view without tags.
                    if (leftTag != null
                            && leftTag.equals(decodeString(encodedBytes[0], (short) 260, encodedBytes[507]))) {
                        leftTag = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                    }
                    if (rightTag != null) {
                        int step = sequenceB + 19;
                        sequenceA = step % 128;
                        if (rightTag.equals(decodeString(encodedBytes[0], (short) 260, encodedBytes[507]))) {
                            rightTag = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                            int next = sequenceB + 123;
                            sequenceA = next % 128;
                        }
                    }
                    // A missing side collapses the legend to the other side's text. A side that is
                    // present on both pages is joined with a decoded separator. For example, with
                    // no tags, indices 4 and 5 give "4", the separator, then "5".
                    if (leftTag != null && leftTag.equals("")) {
                        int step = sequenceB + 115;
                        sequenceA = step % 128;
                        legend = rightTag;
                        break legendReady;
                    }
                    if (rightTag != null && rightTag.equals("")) {
                        legend = leftTag;
                        int step = sequenceA + 83;
                        sequenceB = step % 128;
                        shownDirectly = step % 2 == 0;
                        break legendReady;
                    }
                    if (rightTag != null) {
                        int step = sequenceB + 103;
                        sequenceA = step % 128;
                        if (leftTag != null) {
                            legend = leftTag + decodeString(encodedBytes[73], (short) 260, encodedBytes[507]) + rightTag;
                            int next = sequenceB + 33;
                            sequenceA = next % 128;
                            shownDirectly = next % 2 != 0;
                        }
                    }
                } else if (!tags.isEmpty()) {
                    // An index past the end of the tag list leaves the legend null.
                    if (pager.getPageIndex() < tags.size()) {
                        legend = (String) tags.get(pager.getPageIndex());
                        int step = sequenceB + 115;
                        sequenceA = step % 128;
                        shownDirectly = step % 2 != 0;
                    }
                } else {
                    int step = sequenceB + 75;
                    sequenceA = step % 128;
                    // Page 0 shows a decoded label instead of "0".
                    if (pager.getPageIndex() != 0) {
                        legend = String.valueOf(pager.getPageIndex());
                    } else {
                        if (step % 2 == 0) {
                            int next = sequenceA + 85;
                            sequenceB = next % 128;
                        }
                        legend = decodeString(encodedBytes[92], (short) (encodedBytes[92] | 0x1e0), encodedBytes[507]);
                    }
                }
            }
            adBanner.setLegend(legend);
            adBanner.fadeOutLegend();
            // When the local path differs from this decoded value, the button roles are mirrored
            // in the code after the labelled block. There, reaching the start hides the second
            // button and reaching the end hides the first.
            if (!bookInfo.getLocalPath().equals(decodeString(encodedBytes[12], (short) 308, (byte) 48))) {
                break otherPath;
            }
            if (!shownDirectly) {
                int step = sequenceB + 41;
                sequenceA = step % 128;
            }
            if (pager.getOrientation() != ReaderLayout.Orientation.PORTRAIT) {
                if (pager.getOrientation() != ReaderLayout.Orientation.LANDSCAPE_SINGLE) {
                    CoverPager cover = pager;
                    PageLayout layout = (PageLayout) cover.pageLayout;
                    // Here the first button hides when the neighbour along the ascending direction
                    // is page 0. The mirrored branch tests the neighbour against that direction
                    // instead.
                    if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, ascending, layout.doublePage) == 0) {
                        int step = sequenceA + 103;
                        sequenceB = step % 128;
                        firstButton.setVisibility(View.INVISIBLE);
                    }
                    cover = pager;
                    layout = (PageLayout) cover.pageLayout;
                    if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, ascending, layout.doublePage)
                            == bookInfo.pages.size() - 1) {
                        secondButton.setVisibility(View.INVISIBLE);
                        return;
                    }
                    int step = sequenceB + 7;
                    sequenceA = step % 128;
                    cover = pager;
                    layout = (PageLayout) cover.pageLayout;
                    if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, !ascending, layout.doublePage)
                            == bookInfo.pages.size() - 1) {
                        if (step % 2 == 0) {
                            int next = sequenceB + 101;
                            sequenceA = next % 128;
                        }
                        secondButton.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                int step = sequenceB + 15;
                sequenceA = step % 128;
            }
            // Single-page orientations compare the pager's own index with the first and last page
            // of the book.
            if (pager.getPageIndex() == 0) {
                firstButton.setVisibility(View.INVISIBLE);
            }
            if (pager.getPageIndex() == bookInfo.pages.size() - 1) {
                secondButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (pager.getOrientation() != ReaderLayout.Orientation.PORTRAIT
                && pager.getOrientation() != ReaderLayout.Orientation.LANDSCAPE_SINGLE) {
            CoverPager cover = pager;
            PageLayout layout = (PageLayout) cover.pageLayout;
            if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, !ascending, layout.doublePage) == 0) {
                int step = sequenceB + 17;
                sequenceA = step % 128;
                secondButton.setVisibility(View.INVISIBLE);
                if (step % 2 == 0) {
                    int next = sequenceB + 35;
                    sequenceA = next % 128;
                }
            }
            cover = pager;
            layout = (PageLayout) cover.pageLayout;
            if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, ascending, layout.doublePage)
                    == bookInfo.pages.size() - 1) {
                firstButton.setVisibility(View.INVISIBLE);
                return;
            }
            cover = pager;
            layout = (PageLayout) cover.pageLayout;
            if (PageLayout.findAdjacentPage(layout.book, cover.pageIndex, !ascending, layout.doublePage)
                    == bookInfo.pages.size() - 1) {
                int step = sequenceB + 21;
                sequenceA = step % 128;
                firstButton.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (pager.getPageIndex() == 0) {
            int step = sequenceA + 109;
            sequenceB = step % 128;
            secondButton.setVisibility(View.INVISIBLE);
            if (step % 2 != 0) {
                int next = sequenceA + 11;
                sequenceB = next % 128;
            }
        }
        if (pager.getPageIndex() == bookInfo.pages.size() - 1) {
            firstButton.setVisibility(View.INVISIBLE);
        }
    }
}
