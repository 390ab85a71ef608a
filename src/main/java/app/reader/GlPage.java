/*
 * Draws one book page as an OpenGL textured quad and, on each draw call, lazily loads what belongs
 * to the page's index. It builds link quads from ControlPanel.pageMedia, fetches overlay traces
 * and mark thumbnails from PageBitmapCache, and swaps in the page bitmap first from pageSource and
 * then from textureCache. Static fields are shared by every page: flip mode, slide direction, crop
 * fractions, the first measured page width and the gates that switch loading on or off.
 * setPageIndex clears the per-index load flags so the next draw reloads for the new page.
 * initFullBuffers and initCroppedBuffers rebuild the quad geometry that drawOverlays and drawLinks
 * draw on top of.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import core.PageBitmapCache;

public class GlPage extends GlPageBase
{
    /**
     * Set true once the cached bitmap has been taken and removed from textureCache, which stops
     * draw from taking it again; the public setBitmap override clears it.
     */
    boolean bitmapDirty = false;
    /**
     * Values for setDirection; draw compares the static direction against FORWARD and treats any
     * other value like BACKWARD.
     */
    public static final class Direction
	{

		public static final int
			FORWARD  = 1,
			BACKWARD = 2;
		
		protected Direction()
		{
			
		}
	}

    /**
     * Set the direction for page turn animation
     * @param dir
     * @see #Direction
     */
    public static void setDirection(int dir) {
        // Set the current direction
        direction = dir;
    }

    /**
     * @see #FlipMode
     * @param mode
     */
    public static void setFlipMode(int mode)
    {
        flipMode = mode;
    }
	
	/**
	 * Values for setFlipMode; only SLIDE changes what draw does.
	 */
	public static final class FlipMode
	{
		
		public final static int
			SINGLE = 1,
			SLIDE  = 2;
		
		protected FlipMode()
		{
			
		}
	}
	
	public static void noOp()
	{}

	/**
	 * Key shared by pageMedia.items, tracesByKey, thumbnailsByKey and textureCache.index.
	 */
	int pageIndex;
    PageSource.PageSourceKind pageSource;
    public List<PolylineTrace> overlays;
    private List<PageThumbnail> pageMarks;
    /**
     * Holds TexturedQuad objects built in draw, one per media item that has bounds.
     */
    private ArrayList links;
    
    // Texture loading flags
    private boolean pageReady = false;
    /**
     * Cleared by setPosition and setOffset so the next SLIDE draw adds slideOffset again on top of
     * the new baseOffset.
     */
    private boolean flipApplied = false;
    private boolean linksLoaded = false;
    boolean overlaysLoaded = false;
    private boolean marksLoaded = false;
    /**
     * Set once pageSource.load() first returns a bitmap; setPageIndex does not clear it.
     */
    boolean sourceLoaded = false;
    private float slideOffset;

    protected ChapterRef textureCache = new ChapterRef(PageBitmapCache.getInstance());
	Integer[] cachedSizes;
	/**
	 * Size of the fitted on-screen rectangle, written only by initCroppedBuffers.
	 */
	float contentWidth;
	float contentHeight;
	private RectF pageRect;

	/**
	 * Locks the list the same way drawOverlays, findOverlapping and the buffer builders do. The
	 * overlays list is the one obtained from PageBitmapCache.tracesByKey, so the removal shows
	 * there as well.
	 */
	public final void removeOverlay(PolylineTrace pt)
	{
		if (overlays != null)
		{
		    synchronized (overlays)
            {
                overlays.remove(pt);
			}
		}
	}

	/**
	 * flipApplied is cleared before the base position changes so the slide offset is applied again
	 * on the next draw.
	 */
	@Override
	public final void setPosition(float position)
	{
		flipApplied = false;
		super.setPosition(position);
	}

	@Override
	public final void setOffset(float offset)
	{
		super.setOffset(offset);
		flipApplied = false;
	}
	
    /**
     * The default 0 matches neither FlipMode constant, so the slide branch stays off until
     * setFlipMode(SLIDE) is called.
     */
    private static int flipMode;
    private static int direction = Direction.FORWARD;

    /**
     * -1 means no page has been measured yet; draw replaces it with the first drawn page's width,
     * and because the field is static that value is kept for all pages.
     */
    public static int pageWidthPx = -1;
    /**
     * Crop values are fractions of the texture, from 0 to 1, and apply to every page the next time
     * initCroppedBuffers runs.
     */
    public static float cropLeft = 0;
    public static float cropTop = 0;
    public static float cropRight = 0;
    public static float cropBottom = 0;
    
    /**
     * While this is true, every draw on every page rebuilds the cropped buffers; only resetState
     * sets it back to false.
     */
    private static boolean pendingReset = false;
    /**
     * pageLoadEnabled gates overlay-trace loading and rectLoadEnabled gates thumbnail loading;
     * requestReset turns the second one off.
     */
    private static boolean pageLoadEnabled = true;
    private static boolean rectLoadEnabled = true;

	@Override
    public void draw( GL10 gl ) {
		super.draw(gl);

	    // Apply pending crop region
	    if( pendingReset ) {
	        
	        initCroppedBuffers();
	        
	    }
        
        // Link quads are built once per index. A null media list still sets linksLoaded, so the
        // page keeps an empty list instead of retrying.
        if (!linksLoaded)
        {
            links = new ArrayList();
            PageMarks mediaContainer = ControlPanel.pageMedia;
            List mediaItems = (List)mediaContainer.items.get(pageIndex);
            if(mediaItems != null){
				for(int lcv = 0; lcv < mediaItems.size(); lcv++)
				{
					MediaItem item = (MediaItem)mediaItems.get(lcv);
					if (item != null && item.bounds != null)
					{
						TexturedQuad q = new TexturedQuad(item);
						links.add(q);
					}
				}
            }
            
            linksLoaded = true;
        }

        // Load overlay traces
        if (!overlaysLoaded && pageLoadEnabled)
        {
        	// A null result leaves overlaysLoaded false, so the lookup is retried on every later
        	// draw until traces exist for this index.
        	overlays = PageBitmapCache.getInstance().tracesByKey.get(pageIndex);

        	// If successful, set loaded = true
        	if (overlays != null)
        	{
        		overlaysLoaded = true;
        	}
        }
        // Load group mark thumbnails
        if (!marksLoaded && rectLoadEnabled)
        {
            // As with traces, a null result keeps marksLoaded false and the lookup is repeated on
            // the next draw.
            pageMarks = PageBitmapCache.getInstance().thumbnailsByKey.get(pageIndex);
            
         // If successful, set loaded = true
        	if (pageMarks != null)
        	{
        		marksLoaded = true;
        	}
        }
        
	    gl.glPushMatrix();	// Push matrix
	    gl.glTranslatef(translateX, translateY, translateZ); // Translate to current position
	    gl.glRotatef(rotation, 0.0f, 1.0f, 0.0f); // Rotate 
	    gl.glScalef( scale, scale, 1.0f ); // Scale to fit
	    gl.glPopMatrix();

	    // Load the page bitmap
		if (!sourceLoaded && pageSource.load() != null)
		{
			vertexBuffer = null;
			sourceLoaded = true;
			super.setBitmap(pageSource.load());
			bitmapDirty = false;
			dirty = true;
		}
		// Runs only after the source bitmap is in place and while bitmapDirty is false. It
		// replaces the texture with the cached bitmap at this index, removes that entry from the
		// cache and sets bitmapDirty so the swap happens once.
		if (!bitmapDirty && textureCache.chapter.getBitmap(textureCache.index) != null && sourceLoaded)
		{
			PageBitmapCache.getInstance();
			cachedSizes = null;
			if (links != null && cachedSizes != null)
			{
				for (Iterator ti = links.iterator(); ti.hasNext();)
				{
					TexturedQuad tq = (TexturedQuad)ti.next();
					if (tq.spriteWidth == 0.0f || tq.spriteHeight == 0.0f)
					{
						tq.spriteWidth = cachedSizes[0];
						tq.spriteHeight = cachedSizes[1];
					}
				}
			}
				
			dirty = false;
			super.setBitmap(textureCache.chapter.getBitmap(textureCache.index));
			bitmapDirty = false;
			textureCache.chapter.remove(textureCache.index);
			bitmapDirty = true;
		}

	    // Handle slide
		if (flipMode == FlipMode.SLIDE && !flipApplied)
		{
		    if (direction == Direction.FORWARD)
		    {
		        if (pageIndex % 2 == 0)
		        {
		            slideOffset = (pageWidth / 2);
		        } else {
		            slideOffset = (-pageWidth / 2);
		        }
		        super.setOffset(this.baseOffset + slideOffset);
		    }
		    else {
		        if (pageIndex % 2 == 0)
                {
                    slideOffset = (-pageWidth / 2);
                } else {
                    slideOffset = (pageWidth / 2);
                }
                super.setOffset(this.baseOffset + slideOffset);
		    }
		    flipApplied = true;
		}
		
		// Store the page width once
        if (pageWidthPx == -1)
        {
            pageWidthPx = (int)pageWidth;
        }
    }

	
	
	/**
	 * Uses the same translate, rotate and scale as the page, so the traces line up with it. The
	 * list is locked while it is iterated.
	 */
	public final void drawOverlays( GL10 gl ) {

	    gl.glPushMatrix();
        gl.glTranslatef(translateX, translateY, translateZ); // Translate to current position
        gl.glRotatef(rotation, 0.0f, 1.0f, 0.0f); // Rotate 
        gl.glScalef( scale, scale, 1.0f ); // Scale to fit
        
        if (this.overlays != null)
        {
        	synchronized(overlays)
        	{
        		for (PolylineTrace fwp : overlays)
        		{
        			fwp.draw(gl);
        		}
        	}
        }
        gl.glPopMatrix();

	}
	
	/**
	 * Draws nothing until draw has built the link list for the current index.
	 */
	public final void drawLinks( GL10 gl )
	{
		if (linksLoaded)
		{
			gl.glPushMatrix();	// Push matrix
			gl.glTranslatef(translateX, translateY, translateZ); // Translate to current position
			gl.glRotatef(rotation, 0.0f, 1.0f, 0.0f); // Rotate 
			gl.glScalef( scale, scale, 1.0f ); // Scale to fit
			
			if (links != null)
			{
				for(Iterator tqi = links.iterator(); tqi.hasNext();)
				{
					TexturedQuad link = (TexturedQuad)tqi.next();
					link.draw(gl);
				}
			}
			gl.glPopMatrix();
		}
	}

	/**
	 * Clearing bitmapDirty lets the next draw take the bitmap from textureCache again.
	 */
	@Override
    public final void setBitmap(Bitmap bitmap) {
		super.setBitmap(bitmap);
		bitmapDirty = false;
	}
	
	@Override
	public void setPageIndex(int index)
    {
		// The load flags are reset so the next draw reloads everything for the new index. The
		// overlay reference is dropped so the list held in PageBitmapCache.tracesByKey stays intact.
		pageIndex = index;
        super.setPageIndex(index);
		textureCache.index = index;
		linksLoaded = false;
		overlaysLoaded = false;
		marksLoaded = false;
		if (overlays != null)
		{
			overlays = null;
		}
	}

    /**
     * This method sets the region of the page to be cropped during rendering
     * 
     * @param l  fraction cropped from the left
     * @param t  fraction cropped from the top
     * @param r  fraction cropped from the right
     * @param b  fraction cropped from the bottom
     */
	 public static void setCropRegion( float l, float t, float r, float b ) {
		 
		// The values are only stored here; the quad picks them up when initCroppedBuffers runs,
		// for example on the draws after requestReset.
		cropLeft = l;
		cropTop = t;
		cropRight = r;
		cropBottom = b;
		
	}
	 
	/**
	 * Thumbnail loading also stays off until resetState or enableRectLoad is called.
	 */
	public static void requestReset() {
		
        pendingReset = true;
        rectLoadEnabled = false;
    }
    
    /**
     * Stops the per-draw rebuild of cropped buffers and turns both load gates back on.
     */
    public static void resetState() {
        
        pendingReset = false;
        
        pageLoadEnabled = true;
        rectLoadEnabled = true;

    }
	
	public static void enablePageLoad() {
	    
	    pageLoadEnabled = true;
	    
	}
	
	public static void disablePageLoad() {
        
        pageLoadEnabled = false;
        
    }
	
    public static void enableRectLoad() {
        
        rectLoadEnabled = true;
        
    }
    
    public static void disableRectLoad() {
        
        rectLoadEnabled = false;
        
    }
	
    /**
     * Texture coordinates cover the whole bitmap in the order UL, LL, LR, UR, matching the vertex
     * order. The quad is centred on the origin and sized by fitting the page rectangle into the
     * screen.
     */
    public final void initFullBuffers() {

        // Configure texture buffer for full-page rendering
        float tw = 1.0f;
        float th = 1.0f;
        texCoords = new float[] { 0.0f, 0.0f, 0.0f, th, tw, th, tw, 0.0f };
        // Each float takes 4 bytes, and native byte order is used for the direct buffer passed to
        // GL.
        ByteBuffer		tByteBuffer = ByteBuffer.allocateDirect( texCoords.length * 4 );
        tByteBuffer.order( ByteOrder.nativeOrder() );
        texCoordBuffer = tByteBuffer.asFloatBuffer();
        texCoordBuffer.put( texCoords );
        ((Buffer) texCoordBuffer).position( 0 );

        // Configure vertex buffer for full-page rendering
        tw = pageWidth;
        th = pageHeight;
        RectF rect = new RectTransforms().fitCentered( new RectF( 0, 0, tw, th ), new RectF ( 0, 0, screenWidth, screenHeight ) );	// Texture rectangle
        vertices = new float[] {
            -rect.width()/2, rect.height()/2, 0.0f,			// Position 0 (UL)
            -rect.width()/2, -rect.height()/2, 0.0f,		// Position 1 (LL)
            rect.width()/2, -rect.height()/2, 0.0f,			// Position 2 (LR)
            rect.width()/2, rect.height()/2, 0.0f, 			// Position 3 (UR)
        };
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect( vertices.length * 4 );
        byteBuffer.order( ByteOrder.nativeOrder() );
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put( vertices );
        ((Buffer) vertexBuffer).position( 0 );

        // Mark overlays for rebuild
        if (overlays != null) {
            synchronized(overlays) {
                for (PolylineTrace pt : overlays) {
                    pt.dirty = true;
                }
            }
        }

    }

    /**
     * Example: cropLeft 0.1 and cropRight 0.2 give u from 0.1 to 0.8, and with pageWidth 1000 the
     * crop rectangle runs from 100 to 800, a width of 700. That rectangle is fitted to the screen
     * to give the quad size, pageRect, contentWidth and contentHeight.
     */
    public final void initCroppedBuffers() {

        // Configure cropped texture buffer
        float tw = 1.0f;
        float th = 1.0f;
        texCoords = new float[] { cropLeft, cropTop, cropLeft, th-cropBottom, tw-cropRight, th-cropBottom, tw-cropRight, cropTop };
        ByteBuffer		tByteBuffer = ByteBuffer.allocateDirect( texCoords.length * 4 );
        tByteBuffer.order( ByteOrder.nativeOrder() );
        texCoordBuffer = tByteBuffer.asFloatBuffer();
        texCoordBuffer.put( texCoords );
        ((Buffer) texCoordBuffer).position( 0 );

        // Configure vertex buffer for the cropped region
        RectF crop = new RectF();
        crop.left = (float)((tw * pageWidth) * cropLeft);
        crop.top = (float)((th * pageHeight) * cropTop);
        crop.right = (float)((tw * pageWidth) * (1-cropRight));
        crop.bottom = (float)((th * pageHeight) * (1-cropBottom));
        RectF rect = new RectTransforms().fitCentered( crop, new RectF ( 0, 0, screenWidth, screenHeight ) );
        pageRect = new RectF(rect);
        vertices = new float[] {
                -rect.width()/2, rect.height()/2, 0.0f,			// Position 0
                -rect.width()/2, -rect.height()/2, 0.0f,		// Position 1
                rect.width()/2, -rect.height()/2, 0.0f,			// Position 2
                rect.width()/2, rect.height()/2, 0.0f, 			// Position 3
            };
        
        contentWidth = rect.width();
        contentHeight = rect.height();
        
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect( vertices.length * 4 );
        byteBuffer.order( ByteOrder.nativeOrder() );
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put( vertices );
        ((Buffer) vertexBuffer).position( 0 );
        
        // After the geometry changes, each non-null link quad recomputes its bounds against the
        // new page rectangle.
        if (links != null)
        {
            for(Iterator tqi = links.iterator(); tqi.hasNext();)
            {
                TexturedQuad tq = (TexturedQuad)tqi.next();
                if (tq != null)
                {
                    tq.updateBounds();
                }
            }
        }
        
        // Mark overlays for rebuild
        if (overlays != null) {
            synchronized(overlays) {
                for (PolylineTrace pt : overlays) {
                    pt.dirty = true;
                }
            }
        }
    }

	/**
	 * Returns the strokes on this page that intersect the given stroke.
	 * 
	 * @param pt reference stroke
	 * @return overlapping strokes, or null if the page has no strokes
	 */
    public final ArrayList findOverlapping(PolylineTrace pt) {
    
        // Cancel for pages with no strokes
        if(overlays == null)
            return null;
        
        // Array of overlap matches
        ArrayList overlap = new ArrayList();

        // Test all items
        PathIntersector ij = new PathIntersector();
        // The lock is held for the whole scan. The result is empty, not null, when the page has
        // strokes but none intersect pt.
        synchronized(overlays) {

            for (PolylineTrace p : overlays) {
            
                if(ij.intersects(pt.points, p.points)) {
                    overlap.add(p);
                }
                
            }
        }
        
        // Return matching strokes
        return overlap;

    }
}
