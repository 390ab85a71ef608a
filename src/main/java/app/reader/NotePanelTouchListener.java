/*
 * On a finger lift, finds the note marker on the current page that the tap falls just below. It
 * opens that note's panel in the web view through JavaScript and returns true only when a panel is
 * opened.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class NotePanelTouchListener implements View.OnTouchListener {
  private LegacyReaderActivity host;
  
  NotePanelTouchListener(LegacyReaderActivity view) {
    this.host = view;
  }
  
  public final boolean onTouch(View view, MotionEvent event) {
    boolean handled = false;
    String noteId = null;
    switch(event.getAction()) {
      // Action 1 is MotionEvent.ACTION_UP.
      case 1:
        PageLayoutMap layout = (PageLayoutMap) this.host.pageStates.get(Integer.valueOf(1));
        if(layout.pageRanges != null && layout.pageRanges.get(Integer.valueOf(layout.endIndex)) != null) {
          // Markers come as "y,id" pairs joined by semicolons; the first marker whose band holds
          // the tap wins.
          String[] markers = layout.pageRanges.get(Integer.valueOf(layout.endIndex)).split(";");
          // With loadCounter 2000 and a view 1000 high, scale is 2: a marker at 600 maps to 300
          // and the tolerance to 10, so taps with y between 300 and 310 open that note.
          float scale = (float) ((double) this.host.loadCounter / this.host.currentWebView.getHeight());
          // Height of the tap area below each note marker, in view coordinates.
          float tolerance = 20.0f / scale;
          int i;
          for(i = 0; i < markers.length; ++i) {
            String[] parts = markers[i].split(",");
            if((Integer.parseInt(parts[0]) / scale) < event.getY()) {
              if((Integer.parseInt(parts[0]) / scale) + tolerance > event.getY()) {
                noteId = parts[1];
                break;
              }
            }
          }

          if(noteId != null) {
            this.host.currentWebView.loadUrl("javascript:openNotePanel(" + noteId + ");");
            handled = true;
          }

          return handled;
        }

        break;
      default:
        break;
    }
    return handled;
  }
}
