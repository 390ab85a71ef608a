package app.reader;

import tw.edu.ncl.reader.R;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Handles the reading view.
 */

public class ReaderActivity2 extends ChapterHolder implements TaskListener {

    static int flowCounter = 0;

    static int flowState = 1;

    /**
     * Contains the current book.
     */

    LibraryBook bookInfo;

    EpubBook annotationStore;

    private CoverLoader bookmarkSync;

    /**
     * Pager for swiping chapters.
     */

    public ReaderPager pager;

    /**
     * Bottom bar that contains music and audio book controls.
     */

    public MusicPlayerBar audioInfo;

    /**
     * Holds the media resource found for each chapter, indexed by chapter.
     */

    private MediaResource[] mediaItems;

    /**
     * Document handed to the media area loader.
     */

    private Document xmlDocument;

    /**
     * Shows the media layout only when the current page has a media resource
     * and the pager is not in double landscape mode.
     */

    public final void refreshMediaView() {
        // A negative page index leaves the visibility unchanged.
        if (pager.getPageIndex() >= 0) {
            // Pages beyond the array hide the layout; with 5 entries, page 7 is hidden.
            if (pager.getOrientation() != Layouts.Orientation.LANDSCAPE_DOUBLE
                    && mediaItems.length > pager.getPageIndex()
                    && mediaItems[pager.getPageIndex()] != null) {
                findViewById(R.id.imageLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.imageLayout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assemble the audio book chapter list.
     */

    public final synchronized void buildAudioLists() {
        MediaAreaDao audioSync = new MediaAreaDao();
        List<Integer> pageList = new ArrayList<>();
        List<MediaResource> mediaItemList = new ArrayList<>();

        for (int chapterCount = 0; chapterCount < bookInfo.relatedIds.size(); chapterCount++) {
            List mediaAreas = audioSync.loadMediaAreas(bookInfo,
                    (String) bookInfo.relatedIds.get(chapterCount),
                    xmlDocument);
            // Chapters without media areas are skipped and push no lists.
            if (mediaAreas == null) {
                continue;
            }

            for (int resourceIndex = 0; resourceIndex < mediaAreas.size(); resourceIndex++) {
                Iterator iterator = ((MediaItem) mediaAreas.get(resourceIndex)).mediaList.iterator();
                while (iterator.hasNext()) {
                    MediaResource mediaResource = (MediaResource) iterator.next();
                    // A later match in the same chapter overwrites the earlier one, so the last
                    // match wins.
                    if (mediaResource.mimeType.indexOf(
                            decodeString((byte) encodedBytes[52], (short) 168,
                                    (byte) (encodedBytes[10] - 1))) >= 0) {
                        mediaItems[chapterCount] = mediaResource;
                    }
                    // Both mime checks are separate, so one resource can set the chapter's media
                    // slot and also join the audio list; pageList and mediaItemList grow together,
                    // so entry i of pageList is the chapter of audio entry i.
                    if (mediaResource.mimeType.indexOf(
                            decodeString((byte) encodedBytes[350], (short) 481,
                                    (byte) -encodedBytes[370])) >= 0) {
                        mediaItemList.add(mediaResource);
                        pageList.add(chapterCount);
                    }
                }
            }

            // Push the lists gathered so far after every chapter that has media areas.
            if (audioInfo != null) {
                audioInfo.setAudioPageList(pageList);
                audioInfo.setAudioMediaList(mediaItemList);
            }
        }

        // Runs once, after all chapters, on the UI thread.
        runOnUiThread(new ViewRefreshRunnable(this));
    }
}
