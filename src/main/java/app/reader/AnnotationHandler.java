/*
 * Dispatches reader messages by their what code to the reader activity, updating page states, the
 * chapter label, the bottom bar and stored annotations. Code 2 and unlisted codes do nothing.
 */
package app.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AnnotationHandler extends Handler {
	private LegacyReaderActivity host;

	AnnotationHandler(LegacyReaderActivity host) {
		this.host = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle;
		String annotationXML;
		String path;
		PageLayoutMap page;

		switch (msg.what) {
		case 1: {
			page = null;

			// Only an obj of zero records arg2 as the start index of the page state at arg1; the
			// chapter label is refreshed either way.
			if (((Integer) msg.obj).intValue() == 0) {
				if (this.host.pageStates != null) {
					page = (PageLayoutMap) this.host.pageStates.get(msg.arg1);
				}

				if (page != null) {
					page.startIndex = msg.arg2;
				}
			}
			this.host.updateChapterLabel();
		}

			break;

		case 2:
			break;

		/** Page loaded. */
		case 3: {
			this.host.pageLoaded = (Boolean) msg.obj;
			break;
		}

		case 6: {
			bundle = msg.getData();
			annotationXML = bundle.getString("text");
			int startIndex = bundle.getInt("startIndex");
			int endIndex = bundle.getInt("endIndex");
			String fontColor = bundle.getString("fontColor");
			String bgColor = bundle.getString("bgColor");
			String borderColor = bundle.getString("borderColor");
			String textDecoration = bundle.getString("textDecoration");
			String fontWeight = bundle.getString("fontWeight");
			int updateAnnID = bundle.getInt("updateAnnID");
			// A start index of -1 opens the new-annotation dialog, both indexes at 0 means a note
			// display request, and any other range opens the existing annotation dialog with
			// updateAnnID.
			if (startIndex == -1) {
				// Apply style setting.
				this.host.showNewAnnotationDialog(startIndex, endIndex, fontWeight, textDecoration, fontColor, bgColor, borderColor, annotationXML);
			} else if (startIndex == 0 && endIndex == 0) {
				// Show the note text in the bottom bar.
				this.host.pageNumberInput.setTag(updateAnnID);
				this.host.pageNumberInput.setText(bundle.getString("noteText"));
				this.host.bottomBar.setVisibility(View.VISIBLE);
				this.host.bottomBar.bringToFront();
				// In auto-flip mode 0 the contrast and font buttons are hidden while the note
				// shows; any other mode shows them.
				if (this.host.autoFlipMode == 0) {
					this.host.contrastButton.setVisibility(View.GONE);
					this.host.fontButton.setVisibility(View.GONE);
				} else {
					this.host.contrastButton.setVisibility(View.VISIBLE);
					this.host.fontButton.setVisibility(View.VISIBLE);
				}
			} else {
				// Show annotation dialog.
				FlurryAgent.logEvent(LogActionNames.settingResetApp);
				this.host.showAnnotationDialog(startIndex, endIndex, fontWeight, textDecoration, fontColor, bgColor, borderColor, annotationXML,
						updateAnnID);
			}
			break;
		}

		/** Save annotation. */
		case 7: {
			// Works on pageStates entry 1 and sets its path to the incoming XML even when nothing
			// is stored; an existing record for the book and page titles is updated, else one is
			// inserted.
			page = (PageLayoutMap) this.host.pageStates.get(1);
			bundle = msg.getData();
			path = bundle.getString("annotationXML");
			EpubAnnotationDao dao = new EpubAnnotationDao();
			String bookTitle = this.host.book.title;
			String pageTitle = page.title;
			if (null != bookTitle && null != pageTitle && null != path) {
				String annotation = dao.getAnnotationXml(String.valueOf(bookTitle), pageTitle);
				if (annotation == null) {
					// bookTitle is parsed as the numeric book id, so a non-numeric title throws
					// NumberFormatException.
					int bid = Integer.valueOf(bookTitle);
					if (bid != -1 && null != pageTitle && null != path) {
						dao.insertAnnotation(bid, pageTitle, path, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
					}
				} else {
					dao.updateAnnotation(String.valueOf(bookTitle), pageTitle, path);
				}
			}
			page.path = path;
			break;
		}

		/** Hide bottom bar. */
		case 8:
			this.host.bottomBar.setVisibility(View.GONE);
			break;
		/** Update current end index. */
		case 9:
			((PageLayoutMap) this.host.pageStates.get(1)).endIndex = msg.arg1;
			// The chapter title is recomputed from the nav points using the current chapter's href
			// before the label is redrawn.
			this.host.chapterTitle = this.host.findChapterTitle(LegacyReaderActivity.navPoints, (String) this.host.chapterHrefs.get(this.host.currentChapter));
			this.host.updateChapterLabel();
			break;
		case 10: {
			// arg2 becomes the load counter and the highlight string in obj is parsed into the
			// page state at arg1.
			this.host.loadCounter = msg.arg2;
			PageLayoutMap state = (PageLayoutMap) this.host.pageStates.get(msg.arg1);
			state.parseHighlights((String) msg.obj);
			break;
		}
		default:
			break;
		}
	}
}
