/*
 * Shows a strip of page thumbnails along one edge of the screen and turns touch input into motion
 * for that strip. Page changes, flings and finger releases fill scrollSteps with queued (dx, dy)
 * deltas that approach() eases toward a target. Moves that are not drags fill dragSteps instead.
 * clampRange picks the window of visible indexes, and loadPages binds, positions or recycles
 * SelectableView objects for that window under pageViewsLock. A show-press on the active edge area
 * starts an edge drag, and dragging over another edge area moves the strip to that edge. Taps on
 * the arrows, the scope button or a thumbnail are passed to PageViewController.
 */
package app.reader;

import android.view.View;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import tw.edu.ncl.reader.R;

public final class PageFlipper
  implements GestureListener, TaskListener
{
  /**
   * Static, so every instance shares it; the constructor resets it to NavAction.SINGLE.
   */
  public static int navMode;
  private float lastTouchX;
  private float lastTouchY;
  float midLineW;
  float midLineH;
  int firstVisible;
  int lastVisible;
  private boolean touchDown;
  float viewWidth;
  PageViewController pageController;
  int currentPage;
  private float topY;
  float viewHeight;
  TextLabel centerer;
  private float bottomY;
  float fileFormatCode;
  RectF scrollBar;
  /**
   * Indexed by Edge.index, and onDown also reads it with the literal indexes 0 to 3, which must
   * keep matching that order.
   */
  RectF[] pageBounds;
  float midY;
  boolean isRunning;
  boolean needsRepaint;
  Bitmap pageBitmap;
  RectF leftArrowRect;
  RectF rightArrowRect;
  PulseRect scrollPulse;
  float offsetX;
  RectF prevRect;
  RectF scopeRect;
  RectF scopeRectAlt;
  float offsetY;
  /**
   * Horizontal scroll offset. When direction is 1 it stays at zero or below, and when direction is
   * -1 it stays at zero or above; isAtEdge checks against these ranges.
   */
  float scrollX = 0.0F;
  float scrollY = 0.0F;
  /**
   * With the default margin of 10, each thumbnail slot is 150 + 2 * 10 = 170 pixels along both
   * axes (strideX and strideY).
   */
  private float pageWidth = 150.0F;
  private float pageHeight = 150.0F;
  private float pageMargin = 10.0F;
  boolean dragging = false;
  float baseScale = 1.0F;
  float scaleFactor = 1.0F;
  int orientation = Orientation.HORIZONTAL;
  Edge edge = Edge.BOTTOM;
  float topBias = 0.0F;
  private float blockOffset = 0.0F;
  public boolean animating = false;
  boolean tapped = false;
  boolean scopeVisible = false;
  int refreshCount = 1;
  boolean tapEnabled = true;
  private final float minSwipe;
  boolean hasEpub;
  boolean needsLayout;
  int flipCount;
  private boolean layoutDone;
  private ControlPanel host;
  LibraryBook book;
  private boolean leftBinding;
  /**
   * Each entry is a {dx, dy} pair, and all entries in a queue together add up to one move to a
   * target. They are built by setCurrentPage, buildScrollSteps and onScroll.
   */
  Vector<Float[]> scrollSteps;
  /**
   * Raw finger deltas from onDown moves when not in edge-drag mode. Only the axis that matches the
   * orientation is nonzero.
   */
  Vector<Float[]> dragSteps;
  float strideX;
  float strideY;
  ListItemBinder pageSource;
  SelectableView[] pageViews;
  /**
   * Guards pageViews, firstVisible and lastVisible against concurrent rebinding (onTaskUpdate) and
   * repositioning. loadPages and clampRange do not take this lock themselves.
   */
  final Object pageViewsLock = new Object();
  /**
   * Pool of unbound views. loadPages takes views from the front and adds evicted ones at the end.
   */
  private ArrayList recycledViews;
  /**
   * Sign applied to horizontal positions: 1 when the book's local path is "left", otherwise -1.
   * With -1, pages are laid out from the right edge.
   */
  final int direction;
  /**
   * Four entries, one per Edge.index. This constructor creates only the array, so each element
   * must be assigned before beginFlip, endFlip or the touch handlers use it.
   */
  PulseRect[] indicators;
  Bitmap leftArrow;
  Bitmap rightArrow;
  Bitmap unlockIcon;
  Bitmap allThumbIcon;
  Bitmap bookmarkThumbIcon;
  private final float thumbHeight;
  GlNode leftArrowPos;
  GlNode rightArrowPos;
  GlNode unlockPos;
  GlNode scopePos;
  GlNode scopePosAlt;
  /**
   * Chooses which branch layoutPages takes. setEdge, beginFlip and endFlip switch it between
   * CENTERED and SIDE.
   */
  private int layoutState;
  
  /**
   * layoutPages dereferences centerer and scrollPulse, which are not assigned here, so they must
   * be set before setEdge, beginFlip or endFlip is called.
   */
  public PageFlipper(LibraryBook paramLibraryBook, ControlPanel paramControlPanel)
  {
    minSwipe = 5.0F;
    hasEpub = false;
    needsLayout = false;
    flipCount = 0;
    layoutDone = false;
    host = paramControlPanel;
    book = paramLibraryBook;
    leftBinding = book.getLocalPath().equals("left");
    
    navMode = NavAction.SINGLE;
    
    scrollSteps = new Vector<>();
    dragSteps = new Vector<>();
    // Worked example: 150 + 10 * 2 = 170.
    strideX = (pageWidth + pageMargin * 2.0F);
    strideY = (pageHeight + pageMargin * 2.0F);
    pageSource = new ListItemBinder(paramLibraryBook);
    // Sized from relatedIds here. resetForPageSet later resizes it to the page count used by the
    // index loops.
    pageViews = new SelectableView[paramLibraryBook.relatedIds.size()];
    
    recycledViews = new ArrayList<>();
    
    direction = (paramLibraryBook.getLocalPath().equals("left") ? 1 : -1);
    
    indicators = new PulseRect[4];
    
    leftArrow = BitmapFactory.decodeResource(paramControlPanel.getResources(), tw.edu.ncl.reader.R.drawable.reader_left_page_arrow);
    rightArrow = BitmapFactory.decodeResource(paramControlPanel.getResources(), tw.edu.ncl.reader.R.drawable.reader_right_page_arrow);
    unlockIcon = BitmapFactory.decodeResource(paramControlPanel.getResources(), tw.edu.ncl.reader.R.drawable.scope_unlock);
    
    allThumbIcon = BitmapFactory.decodeResource(paramControlPanel.getResources(), tw.edu.ncl.reader.R.drawable.all_thumb_type_btn);
    bookmarkThumbIcon = BitmapFactory.decodeResource(paramControlPanel.getResources(), tw.edu.ncl.reader.R.drawable.bookmark_thumb_type_btn);
    
    thumbHeight = 64.0F;
    
    leftArrowPos = new GlNode();
    rightArrowPos = new GlNode();
    
    unlockPos = new GlNode();
    unlockPos.setBitmap(unlockIcon);
    
    scopePos = new GlNode();
    scopePosAlt = new GlNode();
    
    layoutState = LayoutMode.CENTERED;
    
    // needsLayout is still false at this point, so this call only sets hasEpub and fileFormatCode.
    checkEpub(paramLibraryBook);
  }
  
  /**
   * Queues an eased scroll that centers the chosen strip slot. Example with direction 1, viewWidth
   * 680 and strideX 170, page 5: f7 = 850 - 340 + 85 = 595, so the target scrollX is -595. The
   * slot's center at 935 then lands at 935 - 595 = 340, the middle of the view. A target outside
   * the range is dropped, but currentPage has already been updated.
   */
  public void setCurrentPage(int paramInt)
  {
    if (currentPage == paramInt) {
      return;
    }
    refreshCount = 1;
    synchronized (pageViewsLock)
    {
      dragging = false;
      currentPage = paramInt;
      
      float f1 = scrollX;
      float f2 = scrollY;
      float f3 = 0.0F;
      float f4 = 0.0F;
      float f5 = 0.0F;
      float f6 = 0.0F;
      if (orientation == Orientation.HORIZONTAL)
      {
        if (direction == 1)
        {
          float f7 = paramInt * strideX - viewWidth / 2.0F + strideX / 2.0F;
          if (f7 < 0.0F) {
            f5 = 0.0F;
          } else {
            f5 = -f7;
          }
        }
        else
        {
          float f7 = paramInt * strideX - viewWidth / 2.0F + strideX / 2.0F;
          // For direction -1 the target is positive and is capped at strideX times the page count;
          // the page count is priority + 1, or the visibleNames size when priority is 0.
          if (f7 > strideX * (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1)) {
            f5 = strideX * (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1);
          } else {
            f5 = f7 < 0.0F ? 0.0F : f7;
          }
        }
        // Only scroll when the target position stays within range
        float f8 = scrollX;
        scrollX = f5;
        if (isAtEdge())
        {
          scrollX = f8;
          return;
        }
        scrollX = f8;
      }
      else
      {
        float f7 = paramInt * strideY - viewHeight / 2.0F + strideY / 2.0F;
        if (f7 < 0.0F) {
          f6 = 0.0F;
        } else {
          f6 = -f7;
        }
        float f8 = scrollY;
        scrollY = f6;
        if (isAtEdge())
        {
          scrollY = f8;
          return;
        }
        scrollY = f8;
      }
      // Replaces any pending motion, so a new page request cancels an unfinished animation.
      scrollSteps.clear();
      dragSteps.clear();
      // Only the axis of the current orientation is advanced. The loop therefore ends only once
      // the other axis already equals its zero target, which setOrientation keeps true by zeroing
      // the idle axis.
      while ((f1 != f5) || (f2 != f6))
      {
        if (orientation == Orientation.HORIZONTAL)
        {
          f3 = f1;
          f1 = approach(f1, f5);
        }
        else if (orientation == Orientation.VERTICAL)
        {
          f4 = f2;
          f2 = approach(f2, f6);
        }
        scrollSteps.add(new Float[] { Float.valueOf(f1 - f3), Float.valueOf(f2 - f4) });
      }
    }
  }
  
  /**
   * Docks the strip against an edge by setting offsets measured from the view's center. Only
   * BOTTOM uses the CENTERED layout; LEFT and TOP get the same top-left offset. Example for RIGHT
   * with viewWidth 680: offsetX = 340 - 170 = 170, leaving one stride before the right border.
   */
  public void setEdge(Edge paramEdge)
  {
    edge = paramEdge;
    layoutState = LayoutMode.SIDE;
    if (paramEdge == Edge.LEFT)
    {
      offsetX = (-viewWidth / 2.0F);
      offsetY = (-viewHeight / 2.0F);
    }
    else if (paramEdge == Edge.TOP)
    {
      offsetX = (-viewWidth / 2.0F);
      offsetY = (-viewHeight / 2.0F);
    }
    else if (paramEdge == Edge.RIGHT)
    {
      offsetX = (viewWidth / 2.0F - strideX);
      offsetY = (-viewHeight / 2.0F);
    }
    else
    {
      offsetX = (-viewWidth / 2.0F);
      offsetY = (viewHeight / 2.0F - strideY);
      layoutState = LayoutMode.CENTERED;
    }
    layoutPages();
  }
  
  /**
   * Recomputes the screen rectangles for the arrows, the scope button (prevRect), the scope bands
   * and the scroll bar, then converts their centers to node coordinates. scopeRect and
   * scopeRectAlt are built only in the CENTERED branch, so a CENTERED pass must run before the
   * first SIDE pass reaches scopePos.
   */
  private void layoutPages()
  {
    // Example with viewHeight 1000 and strideY 170: topY = 1000 - 170 - 69 = 761 and bottomY =
    // 931. The arrows are 64-pixel squares placed just above the strip or at the bottom.
    topY = (viewHeight - strideY - 64.0F - 5.0F);
    bottomY = (viewHeight - 64.0F - 5.0F);
    if (layoutState == LayoutMode.CENTERED)
    {
      leftArrowRect = new RectF(0.0F, topY, 64.0F, topY + 64.0F);
      rightArrowRect = new RectF(viewWidth - 64.0F, topY, viewWidth, topY + 64.0F);
      prevRect = new RectF(rightArrowRect);
      // The scope button sits two arrow widths (128 pixels) left of the right arrow, at x from
      // viewWidth - 192 to viewWidth - 128.
      prevRect.offset(-rightArrowRect.width() * 2.0F, 0.0F);
      float f;
      if (leftBinding) {
        f = 0.0F;
      } else {
        f = viewWidth - 32.0F;
      }
      // A 32-pixel-wide band on the binding side, from 4/5 to 3/5 of a stride above the bottom.
      // With strideY 170 that spans y from viewHeight - 136 to viewHeight - 102. scopeRectAlt
      // spans from viewHeight - 68 to viewHeight - 34.
      scopeRect = new RectF(f, viewHeight - strideY * 4.0F / 5.0F, 32.0F + f, viewHeight - strideY * 3.0F / 5.0F);
      scopeRectAlt = new RectF(f, viewHeight - strideY * 2.0F / 5.0F, 32.0F + f, viewHeight - strideY / 5.0F);
      RectF localRectF = new RectF(0.0F, 0.0F, 128.0F, 64.0F);
      // The 128x64 label box is centered horizontally on 0 with its bottom on the anchor line, so
      // the label center ends up 32 above strideY + 69 - viewHeight / 2 in center-origin
      // coordinates.
      localRectF.offset(-localRectF.width() / 2.0F, -localRectF.height());
      localRectF.offset(0.0F, strideY + 69.0F - viewHeight / 2.0F);
      centerer.setPosition(localRectF.centerX(), localRectF.centerY());
      
      scrollBar = new RectF(0.0F, 0.0F, viewWidth, 5.0F);
      scrollBar.offset(0.0F, -scrollBar.height());
      scrollBar.offset(0.0F, strideY + 5.0F - viewHeight / 2.0F);
    }
    else if (layoutState == LayoutMode.SIDE)
    {
      leftArrowRect = new RectF(0.0F, bottomY, 64.0F, bottomY + 64.0F);
      rightArrowRect = new RectF(viewWidth - 64.0F, bottomY, viewWidth, bottomY + 64.0F);
      prevRect = new RectF(rightArrowRect);
      prevRect.offset(-rightArrowRect.width() * 2.0F, 0.0F);
      RectF localRectF = new RectF(0.0F, 0.0F, 128.0F, 64.0F);
      localRectF.offset(-localRectF.width() / 2.0F, -localRectF.height());
      localRectF.offset(0.0F, 69.0F - viewHeight / 2.0F);
      centerer.setPosition(localRectF.centerX(), localRectF.centerY());
      midY = (viewHeight / 2.0F);
      
      scrollBar = new RectF(0.0F, 0.0F, viewWidth, 5.0F);
      scrollBar.offset(0.0F, -scrollBar.height());
      scrollBar.offset(0.0F, 5.0F - viewHeight / 2.0F);
    }
    // Converts screen coordinates to center-origin, y-up coordinates: (x - w/2, -(y - h/2)).
    // Example: a left arrow centered at (32, 793) in a 680x1000 view becomes (-308, -293). The int
    // casts drop the fraction of x.
    leftArrowPos.setPosition((int)(leftArrowRect.centerX() - viewWidth / 2.0F), -(leftArrowRect.centerY() - viewHeight / 2.0F));
    rightArrowPos.setPosition(rightArrowRect.centerX() - viewWidth / 2.0F, -(rightArrowRect.centerY() - viewHeight / 2.0F));
    
    unlockPos.setPosition(prevRect.centerX() - viewWidth / 2.0F, -(prevRect.centerY() - viewHeight / 2.0F));
    
    scrollPulse.setPosition(scrollBar.centerX(), scrollBar.centerY());
    
    scopePos.setPosition((int)(scopeRect.centerX() - viewWidth / 2.0F), -(scopeRect.centerY() - viewHeight / 2.0F));
    scopePosAlt.setPosition((int)(scopeRectAlt.centerX() - viewWidth / 2.0F), -(scopeRectAlt.centerY() - viewHeight / 2.0F));
  }
  
  /**
   * Computes the inclusive window of slot indexes that the current scroll shows. Example
   * horizontal: scrollX -595, viewWidth 680, strideX 170 gives firstVisible = floor(3.5) = 3 and
   * lastVisible = ceil(7.5) = 8. With 6 pages, lastVisible is then capped at 5.
   */
  void clampRange()
  {
    if (orientation == Orientation.HORIZONTAL)
    {
      float f1 = Math.abs(scrollX) / strideX;
      if (Math.abs(f1) < 1.0F) {
        firstVisible = 0;
      } else {
        firstVisible = ((int)Math.floor(f1));
      }
      float f2 = (Math.abs(scrollX) + viewWidth) / strideX;
      if (Math.abs(f2) < 1.0F) {
        lastVisible = 0;
      } else {
        lastVisible = ((int)Math.ceil(f2));
      }
    }
    else
    {
      float f1 = Math.abs(scrollY) / strideY;
      if (Math.abs(f1) < 1.0F) {
        firstVisible = 0;
      } else {
        firstVisible = ((int)Math.floor(f1));
      }
      // The vertical window uses the static PageRenderer.viewHeight rather than this instance's
      // viewHeight.
      float f2 = (Math.abs(scrollY) + PageRenderer.viewHeight) / strideY;
      if (Math.abs(f2) < 1.0F) {
        lastVisible = 0;
      } else {
        lastVisible = ((int)Math.ceil(f2));
      }
    }
    firstVisible = (firstVisible <= 0 ? 0 : firstVisible);
    // The page count is the book's last page index plus one, or the name list size when that is unset
    int i = (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - 1;
    if (lastVisible >= i) {
      lastVisible = (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - 1;
    }
  }
  
  /**
   * Binds views for firstVisible..lastVisible, reusing pooled views first, and places them by
   * slot. A view that is already bound is only repositioned. Both index ranges must lie inside
   * pageViews, which holds when clampRange ran against the same page count that sized the array.
   */
  void loadPages()
  {
    for (int i = firstVisible; i <= lastVisible; i++)
    {
      if (pageViews[i] == null)
      {
        pageViews[i] = pageSource.bindView(recycledViews.isEmpty() ? null : (SelectableView)recycledViews.remove(0), i);
        pageViews[i].setWidth((int)pageWidth);
        pageViews[i].setHeight((int)pageWidth);
        if (orientation == Orientation.HORIZONTAL)
        {
          if (direction == 1) {
            // direction 1 places slot i at x = i * strideX from the left.
            pageViews[i].setLabelSize((int)(i * strideX));
          } else {
            // Mirrored placement for direction -1, measured from the right edge.
            pageViews[i].setLabelSize((int)(i * strideX * direction + viewWidth - strideY));
          }
          pageViews[i].setLabelGap(0.0F);
          pageViews[i].setPosition(pageViews[i].posX, 0.0F);
        }
        else
        {
          pageViews[i].setLabelSize(0.0F);
          // Vertical slots go downward, so y is negative in y-up coordinates.
          pageViews[i].setLabelGap(-i * strideY);
          pageViews[i].setPosition(0.0F, -i * strideY);
        }
        pageViews[i].dragX = 0.0F;
        pageViews[i].dragY = 0.0F;
      }
      else if (orientation == Orientation.HORIZONTAL)
      {
        if (direction == 1) {
          // Reversed example for the else branch: i 2, viewWidth 680 gives -340 + 680 - 170 = 170.
          pageViews[i].setPosition((int)(i * strideX), 0.0F);
        } else {
          pageViews[i].setPosition((int)(i * strideX * direction + viewWidth - strideX), 0.0F);
        }
      }
      else
      {
        pageViews[i].setPosition(0.0F, -i * strideY);
      }
    }
    // Recycle views that scrolled out of the visible range
    for (int i = 0; i < firstVisible; i++) {
      if (pageViews[i] != null)
      {
        recycledViews.add(pageViews[i]);
        pageViews[i] = null;
      }
    }
    // Evicts every bound view past the window, up to the full page count.
    for (int i = lastVisible + 1; i < (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1); i++) {
      if (pageViews[i] != null)
      {
        recycledViews.add(pageViews[i]);
        pageViews[i] = null;
      }
    }
  }
  
  /**
   * Starts the slide-in animation. It switches to the SIDE layout and parks the strip one stride
   * further beyond its edge than setEdge does; for example, LEFT uses offsetX = -viewWidth / 2 -
   * strideX. It also moves that edge's indicator by the same stride. The TOP and BOTTOM branches
   * negate top and bottom to turn the screen rectangle into y-up coordinates.
   */
  public void beginFlip()
  {
    layoutState = LayoutMode.SIDE;
    layoutPages();
    animating = true;
    
    if (edge == Edge.LEFT)
    {
      offsetX = (-viewWidth / 2.0F - strideX);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      localRectF.offset(-strideX, 0.0F);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else if (edge == Edge.TOP)
    {
      offsetY = (-viewHeight / 2.0F - strideY);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      
      localRectF.top = (-localRectF.top);
      localRectF.bottom = (-localRectF.bottom);
      localRectF.offset(0.0F, strideY);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else if (edge == Edge.RIGHT)
    {
      offsetX = (viewWidth / 2.0F);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      localRectF.offset(strideX, 0.0F);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else
    {
      offsetY = (viewHeight / 2.0F);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      
      localRectF.top = (-localRectF.top);
      localRectF.bottom = (-localRectF.bottom);
      localRectF.offset(0.0F, -strideY);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
  }
  
  /**
   * Finishes the animation by restoring the docked offset from setEdge on the edge's axis and
   * moving the indicator back to its unshifted center. BOTTOM returns to the CENTERED layout, so
   * layoutPages runs last to rebuild the rectangles for that mode.
   */
  public void endFlip()
  {
    animating = false;
    
    if (edge == Edge.LEFT)
    {
      layoutState = LayoutMode.SIDE;
      offsetX = (-viewWidth / 2.0F);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else if (edge == Edge.TOP)
    {
      layoutState = LayoutMode.SIDE;
      offsetY = (-viewHeight / 2.0F);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      
      localRectF.top = (-localRectF.top);
      localRectF.bottom = (-localRectF.bottom);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else if (edge == Edge.RIGHT)
    {
      layoutState = LayoutMode.SIDE;
      offsetX = (viewWidth / 2.0F - strideX);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    else
    {
      layoutState = LayoutMode.CENTERED;
      offsetY = (viewHeight / 2.0F - strideY);
      RectF localRectF = new RectF(pageBounds[edge.index]);
      localRectF.offset(-viewWidth / 2.0F, -viewHeight / 2.0F);
      
      localRectF.top = (-localRectF.top);
      localRectF.bottom = (-localRectF.bottom);
      indicators[edge.index].setPosition(localRectF.centerX(), localRectF.centerY());
    }
    layoutPages();
  }
  
  /**
   * Reports whether the scroll lies outside the valid range. For direction 1 the range is from
   * -(pageCount - fit) * strideX to 0; for direction -1 it is from 0 to (pageCount - fit) *
   * strideX. Example: 10 pages, viewWidth 680 and strideX 170 give fit = 4, so scrollX must stay
   * between -1020 and 0.
   */
  boolean isAtEdge()
  {
    if (orientation == Orientation.HORIZONTAL)
    {
      int i = (int)(viewWidth / strideX);
      if (direction == 1) {
        return (scrollX > 0.0F) || (scrollX < -((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) * strideX);
      }
      return (scrollX > ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) * strideX) || (scrollX < 0.0F);
    }
    int j = (int)(PageRenderer.viewHeight / strideX);
    return (scrollY > 0.0F) || (scrollY < -((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - j) * strideY);
  }
  
  /**
   * Appends an eased move that aligns the strip to a slot boundary, without clearing earlier
   * steps. The slot is floor(|scroll| / stride), capped at pageCount - fit and at least 0.
   * Example: scrollX -595 with strideX 170 gives floor(3.5) = 3, so the target is -510 for
   * direction 1.
   */
  void buildScrollSteps()
  {
    float f1 = 0.0F;
    int i = 0;
    if (orientation == Orientation.HORIZONTAL)
    {
      i = (int)(viewWidth / strideX);
      f1 = Math.abs(scrollX) / strideX;
    }
    else if (orientation == Orientation.VERTICAL)
    {
      i = (int)(viewHeight / strideY);
      f1 = Math.abs(scrollY) / strideY;
    }
    int j;
    if (f1 < 1.0F) {
      j = 0;
    } else {
      j = (int)Math.floor(f1);
    }
    if (j >= (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) {
      j = (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i;
    }
    int k = j <= 0 ? 0 : j;
    float f2 = scrollX;
    float f3 = scrollX;
    float f4 = scrollY;
    float f5 = scrollY;
    if (orientation == Orientation.HORIZONTAL)
    {
      f2 = scrollX;
      f3 = -k * strideX * direction;
    }
    else if (orientation == Orientation.VERTICAL)
    {
      f4 = scrollY;
      f5 = -k * strideY;
    }
    // Snap to the nearest whole page
    while ((f2 != f3) || (f4 != f5))
    {
      float f6 = f2;
      f2 = approach(f2, f3);
      float f7 = f4;
      f4 = approach(f4, f5);
      scrollSteps.add(new Float[] { Float.valueOf(f2 - f6), Float.valueOf(f4 - f7) });
    }
  }
  
  /**
   * Switches the scroll axis while keeping the same slot fraction. Example: scrollY -340 with
   * strideY 170 is 2 slots, which becomes scrollX = -340 * direction. The result is clamped to the
   * scrollable range, the visible views are shifted by the scroll divided by scaleFactor, and the
   * old axis is zeroed. Calling it with the current orientation returns at once and keeps the
   * queues.
   */
  public void setOrientation(int paramInt)
  {
    if (orientation == paramInt) {
      return;
    }
    orientation = paramInt;
    
    scrollSteps.clear();
    dragSteps.clear();
    
    if (orientation == Orientation.HORIZONTAL)
    {
      scrollX = (-Math.abs(scrollY) / strideY * strideX * direction);
      int i = (int)(viewWidth / strideX);
      if (direction == 1)
      {
        if (scrollX < -strideX * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i)) {
          scrollX = (-strideX * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) * scaleFactor);
        }
      }
      else if (scrollX > strideX * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i))
      {
        scrollX = (strideX * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) * scaleFactor);
      }
      // Every index from firstVisible to lastVisible must hold a bound view here, or translate
      // fails.
      synchronized (pageViewsLock)
      {
        for (int j = firstVisible; j <= lastVisible; j++) {
          pageViews[j].translate(-scrollX / scaleFactor, -scrollY / scaleFactor);
        }
      }
      scrollY = 0.0F;
      return;
    }
    int i = (int)(PageRenderer.viewHeight / strideY);
    scrollY = (-Math.abs(scrollX / strideX * strideY));
    if (scrollY < -strideY * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i)) {
      scrollY = (-strideY * ((pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1) - i) * scaleFactor);
    }
    synchronized (pageViewsLock)
    {
      for (int j = firstVisible; j <= lastVisible; j++) {
        pageViews[j].translate(scrollX / scaleFactor, scrollY / scaleFactor);
      }
    }
    scrollX = 0.0F;
  }
  
  /**
   * Handles raw events by action code: 0 is down, 2 is move and 1 is up, matching MotionEvent's
   * ACTION_DOWN, ACTION_MOVE and ACTION_UP.
   */
  @Override
  public boolean onDown(MotionEvent e)
  {
    int i = e.getAction();
    if (i == 0)
    {
      dragging = false;
      touchDown = true;
      lastTouchX = e.getX();
      lastTouchY = e.getY();
    }
    else if (i == 2)
    {
      // A move cancels pending eased motion so that the finger takes over.
      scrollSteps.clear();
      
      // Switch edges only when the touch is not inside two overlapping edge areas
      boolean bool = false;
      if ((dragging) && !((pageBounds[Edge.LEFT.index].contains(e.getX(), e.getY()) && pageBounds[Edge.TOP.index].contains(e.getX(), e.getY())) || (pageBounds[Edge.LEFT.index].contains(e.getX(), e.getY()) && pageBounds[Edge.BOTTOM.index].contains(e.getX(), e.getY())) || (pageBounds[Edge.RIGHT.index].contains(e.getX(), e.getY()) && pageBounds[Edge.TOP.index].contains(e.getX(), e.getY())) || (pageBounds[Edge.RIGHT.index].contains(e.getX(), e.getY()) && pageBounds[Edge.BOTTOM.index].contains(e.getX(), e.getY())))) {
        bool = true;
      }
      if (bool)
      {
        // Left and right areas make the strip vertical, while top and bottom make it horizontal.
        // The indicators are cleared before the new edge's indicator is lit, so only one stays
        // colored.
        if (pageBounds[0].contains(e.getX(), e.getY()) && edge != Edge.LEFT)
        {
          setOrientation(Orientation.VERTICAL);
          setEdge(Edge.LEFT);
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].red = 0.0F;
            indicators[k].green = 0.0F;
            indicators[k].blue = 0.0F;
          }
          indicators[Edge.LEFT.index].red = 0.0F;
          indicators[Edge.LEFT.index].green = 0.81F;
          indicators[Edge.LEFT.index].blue = 1.0F;
        }
        else if (pageBounds[1].contains(e.getX(), e.getY()) && edge != Edge.TOP)
        {
          setOrientation(Orientation.HORIZONTAL);
          setEdge(Edge.TOP);
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].red = 0.0F;
            indicators[k].green = 0.0F;
            indicators[k].blue = 0.0F;
          }
          indicators[Edge.TOP.index].red = 0.0F;
          indicators[Edge.TOP.index].green = 0.81F;
          indicators[Edge.TOP.index].blue = 1.0F;
        }
        else if (pageBounds[2].contains(e.getX(), e.getY()) && edge != Edge.RIGHT)
        {
          setOrientation(Orientation.VERTICAL);
          setEdge(Edge.RIGHT);
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].red = 0.0F;
            indicators[k].green = 0.0F;
            indicators[k].blue = 0.0F;
          }
          indicators[Edge.RIGHT.index].red = 0.0F;
          indicators[Edge.RIGHT.index].green = 0.81F;
          indicators[Edge.RIGHT.index].blue = 1.0F;
        }
        else if (pageBounds[3].contains(e.getX(), e.getY()) && edge != Edge.BOTTOM)
        {
          setOrientation(Orientation.HORIZONTAL);
          setEdge(Edge.BOTTOM);
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].red = 0.0F;
            indicators[k].green = 0.0F;
            indicators[k].blue = 0.0F;
          }
          indicators[Edge.BOTTOM.index].red = 0.0F;
          indicators[Edge.BOTTOM.index].green = 0.81F;
          indicators[Edge.BOTTOM.index].blue = 1.0F;
        }
      }
      // Adding the delta to lastTouchX and lastTouchY sets them to the current coordinates, so
      // each move yields only the change since the previous event.
      float f1 = e.getX() - lastTouchX;
      float f2 = e.getY() - lastTouchY;
      lastTouchX += f1;
      lastTouchY += f2;
      // In edge-drag mode the whole strip follows the finger through its offsets; otherwise only
      // the delta along the scroll axis is queued.
      if (dragging)
      {
        offsetX += f1;
        offsetY += f2;
      }
      else if (orientation == Orientation.HORIZONTAL)
      {
        dragSteps.add(new Float[] { Float.valueOf(f1), Float.valueOf(0.0F) });
      }
      else
      {
        dragSteps.add(new Float[] { Float.valueOf(0.0F), Float.valueOf(f2) });
      }
    }
    else if (i == 1)
    {
      synchronized (pageViewsLock)
      {
        // On release, the strip snaps to a slot boundary. A finished edge drag then re-docks the
        // strip: setOrientation with the unchanged value returns at once, and setEdge resets the
        // offsets and layout. It also stops pulsing, blanks the indicators and recomputes the
        // visible window. dragging stays true until the next down event or setCurrentPage.
        buildScrollSteps();
        if (dragging)
        {
          setOrientation(orientation);
          setEdge(edge);
          tapped = false;
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].pulsing = false;
          }
          for (int k = 0; k < indicators.length; k++)
          {
            indicators[k].red = 0.0F;
            indicators[k].green = 0.0F;
            indicators[k].blue = 0.0F;
          }
          clampRange();
        }
      }
    }
    return true;
  }
  
  /**
   * Ignored while edge-dragging. When the scroll is already out of range, it returns false without
   * queuing. Otherwise it eases the scroll by a fifth of the reported distance: X is added to
   * scrollX, and Y is subtracted from scrollY with each queued dy negated.
   */
  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if (dragging) {
      return true;
    }
    if (isAtEdge()) {
      return false;
    }
    float f1 = scrollX;
    float f2 = 0.0F;
    float f3 = scrollX;
    if (orientation == Orientation.HORIZONTAL) {
      f3 = scrollX + paramFloat1 / 5.0F;
    }
    float f4 = scrollY;
    float f5 = 0.0F;
    float f6 = scrollY;
    if (orientation == Orientation.VERTICAL) {
      f6 = scrollY - paramFloat2 / 5.0F;
    }
    while ((f1 != f3) || (f4 != f6))
    {
      if (orientation == Orientation.HORIZONTAL)
      {
        f2 = f1;
        f1 = approach(f1, f3);
      }
      else if (orientation == Orientation.VERTICAL)
      {
        f5 = f4;
        f4 = approach(f4, f6);
      }
      scrollSteps.add(new Float[] { Float.valueOf(f1 - f2), Float.valueOf(-(f4 - f5)) });
    }
    return true;
  }
  
  /**
   * Tests tap targets in order: left arrow, right arrow, scope button, then the strip area of the
   * active edge. The first hit consumes the tap. The arrows move pageController one page from its
   * center index along its own direction. The method returns false only when nothing was hit.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    if (leftArrowRect.contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
    {
      pageController.scrollToPage(pageController.computeCenterIndex() - pageController.direction, false);
      return true;
    }
    if (rightArrowRect.contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
    {
      pageController.scrollToPage(pageController.computeCenterIndex() + pageController.direction, false);
      return true;
    }
    if (prevRect.contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
    {
      PageViewController localPageViewController = pageController;
      // The scope button toggles pageController.rotated. This branch turns cropping off: flipping,
      // the crop region and margins are cleared, pages get full buffers, and the scroll returns to
      // the center page with scales reset to 1. The icon switches back to scope_unlock and
      // scopeVisible is cleared.
      if (localPageViewController.rotated)
      {
        localPageViewController.rotated = false;
        synchronized (localPageViewController.pages)
        {
          TexturedQuad.disableFlipVertical();
          GlPage.setCropRegion(0.0F, 0.0F, 0.0F, 0.0F);
          PolylineTrace.disableMargins();
          PageLoader.getInstance().setBounds(null);
          for (GlPage localGlPage : localPageViewController.pages)
          {
            if (localGlPage != null) {
              localGlPage.initFullBuffers();
            }
            localPageViewController.animDeltas.clear();
          }
          PageViewController.scrollX = (-PageViewController.pageStep * localPageViewController.computeCenterIndex() * localPageViewController.direction);
          PageViewController.scrollY = 0.0F;
          localPageViewController.zooming = false;
          PageViewController.fitScale = 1.0F;
          PageViewController.zoomScale = 1.0F;
          PageFlipper localPageFlipper = localPageViewController.renderer;
          localPageFlipper.unlockPos.setBitmap(BitmapFactory.decodeResource(localPageFlipper.host.getResources(), tw.edu.ncl.reader.R.drawable.scope_unlock));
          localPageViewController.renderer.scopeVisible = false;
          if (localPageViewController.layoutMode == PageViewController.LayoutMode.SINGLE)
          {
            ControlPanel localControlPanel = localPageViewController.activity;
            // setVisibility(View.VISIBLE) is View.VISIBLE.
            if ((Integer.parseInt(localControlPanel.getString(R.string.show_status_bar)) != 0) && (!ControlPanel.freeReading)) {
              localControlPanel.toolbarLayout.setVisibility(View.VISIBLE);
            }
          }
          if (localPageViewController.isPdf) {
            synchronized (localPageViewController.pages)
            {
              if ((localPageViewController.currentPage >= 0) && (localPageViewController.pages[localPageViewController.currentPage] != null))
              {
                AnimatedSprite localAnimatedSprite = (AnimatedSprite)localPageViewController.pages[localPageViewController.currentPage];
                localAnimatedSprite.effect = null;
                localAnimatedSprite.paused = false;
                localAnimatedSprite.running = false;
                localPageViewController.storePageInfo();
              }
            }
          }
        }
      }
      else
      {
        // Turns cropping on: the insets are computed into cropInsets and applied to rendering and
        // page loading, and pages get cropped buffers. The scroll moves to centerPage, and the
        // current zoomScale is saved in zoomFactor before both scales reset to 1. The icon
        // switches to scope_lock.
        synchronized (localPageViewController.pages)
        {
          localPageViewController.renderer.scopeVisible = true;
          localPageViewController.computeCropInsets(localPageViewController.cropInsets);
          TexturedQuad.enableFlipVertical();
          GlPage.setCropRegion(localPageViewController.cropInsets[0], localPageViewController.cropInsets[1], localPageViewController.cropInsets[2], localPageViewController.cropInsets[3]);
          GlPage.requestReset();
          PolylineTrace.enableMargins();
          PageLoader.getInstance().setBounds(localPageViewController.cropInsets);
          for (GlPage localGlPage : localPageViewController.pages)
          {
            if (localGlPage != null) {
              localGlPage.initCroppedBuffers();
            }
          }
          PageViewController.scrollX = (-PageViewController.pageStep * localPageViewController.centerPage * localPageViewController.direction);
          PageViewController.scrollY = 0.0F;
          localPageViewController.zooming = false;
          localPageViewController.zoomFactor = PageViewController.zoomScale;
          PageViewController.fitScale = 1.0F;
          PageViewController.zoomScale = 1.0F;
          localPageViewController.rotated = true;
          PageFlipper localPageFlipper = localPageViewController.renderer;
          localPageFlipper.unlockPos.setBitmap(BitmapFactory.decodeResource(localPageFlipper.host.getResources(), tw.edu.ncl.reader.R.drawable.scope_lock));
          if ((localPageViewController.layoutMode == PageViewController.LayoutMode.SINGLE) && (localPageViewController.isPdf)) {
            synchronized (localPageViewController.pages)
            {
              if (localPageViewController.pages[localPageViewController.currentPage] != null)
              {
                AnimatedSprite localAnimatedSprite = (AnimatedSprite)localPageViewController.pages[localPageViewController.currentPage];
                localAnimatedSprite.startY = 0.0F;
                localAnimatedSprite.startZ = 0.0F;
                localAnimatedSprite.startX = 1.0F;
                if (localAnimatedSprite.effect != null)
                {
                  localAnimatedSprite.effect.setPosition(0.0F, 0.0F);
                  localAnimatedSprite.effect.setLabelSize(0.0F);
                  localAnimatedSprite.effect.setLabelGap(0.0F);
                  localAnimatedSprite.effect.scaleFactor = 1.0F;
                }
              }
            }
          }
        }
      }
      return true;
    }
    // Maps the tap to a strip slot. Example with direction 1, scrollX -595, strideX 170 and a tap
    // at x 100: (595 + 100) / 170 = 4.08, which gives slot 4. For direction -1 the distance is
    // measured from the right edge instead.
    if (pageBounds[edge.index].contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
    {
      int i;
      if (orientation == Orientation.HORIZONTAL)
      {
        if (direction == 1) {
          i = (int)((Math.abs(scrollX) + paramMotionEvent.getX()) / strideX);
        } else {
          i = (int)((Math.abs(scrollX) + (viewWidth - paramMotionEvent.getX())) / strideX);
        }
      }
      else {
        i = (int)((Math.abs(scrollY) + paramMotionEvent.getY()) / strideY);
      }
      if ((i >= 0) && (i < (pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1)))
      {
        // An unbound slot still consumes the tap but does nothing.
        if (pageViews[i] == null) {
          return true;
        }
        // The bound view's own page index drives navigation, which may differ from the slot index
        // when the name list is filtered.
        int j = pageViews[i].getPageIndex();
        if ((hasEpub) && (pageViews[i] != null) && (pageViews[i].ready)) {
          ControlPanel.setPageOffset(j);
        }
        setCurrentPage(j);
        pageController.scrollToPage(j, true);
        return true;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector paramScaleGestureDetector)
  {
    return false;
  }
  
  @Override
  public boolean onScaleBegin(ScaleGestureDetector paramScaleGestureDetector)
  {
    return false;
  }
  
  @Override
  public void reset() {}
  
  /**
   * A press that lingers on the active edge area enters edge-drag mode. It lights that edge's
   * indicator and starts every indicator pulsing upward from alpha 0.
   */
  @Override
  public void onShowPress(MotionEvent paramMotionEvent)
  {
    if (pageBounds[edge.index].contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
    {
      tapped = true;
      dragging = true;
      indicators[edge.index].red = 0.0F;
      indicators[edge.index].green = 0.9F;
      indicators[edge.index].blue = 1.0F;
      for (int i = 0; i < indicators.length; i++)
      {
        indicators[i].pulsing = true;
        indicators[i].pulseUp = true;
        indicators[i].alpha = 0.0F;
      }
    }
  }
  
  // Moves a tenth of the way toward the target and snaps to it once close enough
  static float approach(float paramFloat1, float paramFloat2)
  {
    if (paramFloat1 == paramFloat2) {
      return paramFloat2;
    }
    float f1 = (paramFloat2 - paramFloat1) * 0.1F + paramFloat1;
    if (Math.abs(f1 - paramFloat1) < 0.1F) {
      return paramFloat2;
    }
    if (f1 == paramFloat1) {
      return paramFloat2;
    }
    if ((paramFloat1 > paramFloat2) && (f1 < paramFloat2)) {
      return paramFloat2;
    }
    if ((paramFloat1 < paramFloat2) && (f1 > paramFloat2)) {
      return paramFloat2;
    }
    return f1;
  }
  
  /**
   * NavAction.SINGLE restores all names and NavAction.DOUBLE filters them; other values keep the
   * current list. The scroll then resets to 0, and pageViews is reallocated at the new page count.
   * Old views are dropped instead of pooled, and the pool is emptied.
   */
  public void resetForPageSet(int paramInt)
  {
    synchronized (pageViewsLock)
    {
      if (paramInt == NavAction.SINGLE) {
        pageSource.copyAllNames();
      } else if (paramInt == NavAction.DOUBLE) {
        pageSource.filterNames();
      }
      scrollX = 0.0F;
      scrollY = 0.0F;
      pageViews = new SelectableView[pageSource.model.priority == 0 ? pageSource.visibleNames.size() : pageSource.model.priority + 1];
      System.gc();
      recycledViews.clear();
    }
  }
  
  @Override
  public boolean onLongPress(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  /**
   * On a download update, it recomputes the window, re-reads the EPUB state from the request's
   * book, and rebinds each visible slot, passing the existing view for reuse. Any exception is
   * caught and ignored, so slots rebound before the failure keep their new binding.
   */
  @Override
  public void onTaskUpdate(DownloadRequest paramDownloadRequest)
  {
    try
    {
      synchronized (pageViewsLock)
      {
        clampRange();
        checkEpub(paramDownloadRequest.book);
        for (int i = firstVisible;; i++)
        {
          if (i > lastVisible) {
            break;
          }
          pageViews[i] = pageSource.bindView(pageViews[i], i);
        }
      }
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * hasEpub is set only when the given book has the same title as this flipper's book and its
   * prevDownloadState is neither COMPLETED nor NOUSE. In that case each score key is checked, and
   * "phej" is tested first because any key containing it also contains "hej". If several keys
   * match, the one iterated last decides fileFormatCode.
   */
  private void checkEpub(LibraryBook paramLibraryBook)
  {
    if ((paramLibraryBook.prevDownloadState != LibraryBook.DownloadState.COMPLETED) && (paramLibraryBook.prevDownloadState != LibraryBook.DownloadState.NOUSE) && (paramLibraryBook.title.equals(book.title)))
    {
      hasEpub = true;
      Iterator localIterator = paramLibraryBook.getScores().keySet().iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        if (str.contains("phej")) {
          fileFormatCode = paramLibraryBook.getScore("application/epub+phej+zip");
        } else if (str.contains("hej")) {
          fileFormatCode = paramLibraryBook.getScore("application/epub+hej+zip");
        }
      }
    }
    else
    {
      hasEpub = false;
      fileFormatCode = 0.0F;
    }
    if (needsLayout) {
      layoutPages();
    }
  }
  
  /**
   * Values passed to resetForPageSet and stored in navMode.
   */
  public static final class NavAction
  {
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
  }
  
  /**
   * Each index selects the matching entry in pageBounds and indicators.
   */
  public enum Edge
  {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3);
    
    int index;
    
    private Edge(int paramInt)
    {
      index = paramInt;
    }
  }
  
  /**
   * Values for layoutState: BOTTOM docking uses CENTERED, and the other edges and flips use SIDE.
   */
  public static final class LayoutMode
  {
    public static final int CENTERED = 1;
    public static final int SIDE = 2;
  }
  
  /**
   * Values for orientation: HORIZONTAL scrolls on scrollX and VERTICAL on scrollY.
   */
  public static final class Orientation
  {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
  }
}
