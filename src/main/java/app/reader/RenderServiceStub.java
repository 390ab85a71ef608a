/*
 * Binder stub that renders PDF pages through the service's shared renderer fields. renderPage and
 * renderThumbnail close and recreate their renderers on every call, while renderPath and
 * pasteBitmap reuse whatever earlier calls left behind. Those two therefore need a prior
 * renderPage or renderThumbnail, with no clear in between. All methods except setAntialias are
 * synchronized on the stub, and each render method first pushes the stored view size into
 * PdfPageRenderer's static layout values.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.RemoteException;

final class RenderServiceStub extends BitmapRemoteService.BitmapRemoteStub {
    private ReaderService service;

    RenderServiceStub(ReaderService service) {
        this.service = service;
    }

    @Override
    public final synchronized Bitmap renderPage(int leftIndex, int rightIndex,
                                                float[] leftSize, float[] rightSize,
                                                byte[] leftIv, byte[] rightIv)
    {
        // Old renderers are closed before being replaced, so their resources are released on every
        // page request rather than piling up.
        if (service.leftRenderer != null) {
            service.leftRenderer.close();
        }
        if (service.rightRenderer != null) {
            service.rightRenderer.close();
        }
        service.leftRenderer = new PdfPageRenderer(service.book, service.library);
        service.rightRenderer = new PdfPageRenderer(service.book, service.library);

        service.leftRenderer.context = service.getApplicationContext();
        service.rightRenderer.context = service.getApplicationContext();

        // Configuration runs after the new renderers exist, so the static values reflect the
        // latest setSize and setAntialias.
        configureRenderers();
        Bitmap result;
        // An index of -1 on the left means the spread has only a right page. The result is twice
        // the page width, with the page drawn in the right half and the left half not drawn on.
        // For example, a 600x800 page gives a 1200x800 bitmap with the page at x=600. Both size
        // arrays receive that page's size.
        if (leftIndex == -1) {
            Bitmap page = service.rightRenderer.getBitmap(service.book
                    .relatedIds.get(rightIndex), service.userLibrary, rightIv);
            // A null page is returned as null before any size array is written.
            if (page == null) return null;
            Bitmap tmp = Bitmap.createBitmap(page.getWidth() << 1, page.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(tmp);
            c.drawBitmap(page, page.getWidth(), 0, null);
            rightSize[0] = page.getWidth();
            rightSize[1] = page.getHeight();
            leftSize[0] = page.getWidth();
            leftSize[1] = page.getHeight();
            result = tmp;
        } else if (rightIndex == -1) {
            Bitmap page = service.leftRenderer.getBitmap(
                    service.book.relatedIds.get(leftIndex), service.userLibrary, leftIv);
            if (page == null) return null;
            Bitmap newPage = Bitmap.createBitmap(page.getWidth() << 1, page.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(newPage);
            c.drawBitmap(page, 0, 0, null);
            rightSize[0] = page.getWidth();
            rightSize[1] = page.getHeight();
            leftSize[0] = page.getWidth();
            leftSize[1] = page.getHeight();
            result = newPage;
        } else {
            // leftSize is written before the right page renders, so a null right page returns null
            // with leftSize already updated. The width is the sum of both pages and the height is
            // the right page's. For example, left 600x800 and right 620x780 give 1220x780, so the
            // left page's rows below 780 fall outside.
            Bitmap left = service.leftRenderer.getBitmap(
                    service.book.relatedIds.get(leftIndex), service.userLibrary, leftIv);
            if (left == null) return null;
            leftSize[0] = left.getWidth();
            leftSize[1] = left.getHeight();
            Bitmap right = service.rightRenderer.getBitmap(
                    service.book.relatedIds.get(rightIndex), service.userLibrary, rightIv);
            if (right == null) return null;
            rightSize[0] = right.getWidth();
            rightSize[1] = right.getHeight();
            int dual_width = (int) (leftSize[0] + rightSize[0]);
            int dual_height = (int) rightSize[1];
            Bitmap tmp = Bitmap.createBitmap(dual_width, dual_height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(tmp);
            c.drawBitmap(left, 0, 0, null);
            c.drawBitmap(right, leftSize[0], 0, null);
            result = tmp;
        }
        if (service.leftRenderer != null) {
            PdfPageRenderer renderer = service.leftRenderer;
        }
        if (service.rightRenderer != null) {
            PdfPageRenderer renderer = service.rightRenderer;
        }

        return result;
    }

    @Override
    public final synchronized Bitmap renderThumbnail(int index, byte[] iv) {
        if (service.singleRenderer != null) {
            service.singleRenderer.close();
        }
        service.singleRenderer = new PdfPageRenderer(service.book, service.library);
        service.singleRenderer.context = service.getApplicationContext();
        configureRenderers();
        Bitmap t = service.singleRenderer.getBitmap(service.book.relatedIds
                .get(index), service.userLibrary, iv);
        PdfPageRenderer renderer = service.singleRenderer;
        return t;
    }

    /**
     * Draws through the single renderer, so renderThumbnail must have created it; the four
     * arguments are passed through in order.
     */
    @Override
    public final synchronized Bitmap pasteBitmap(float orientation,
                                                 float pageInPage, float pageOutPage, Bitmap bitmap)
    {
        configureRenderers();

        return service.singleRenderer.renderRegion(orientation, pageInPage,
                pageOutPage, bitmap);
    }

    @Override
    public final synchronized Bitmap renderPath(int leftGlobalPage,
                                                int rightGlobalPage, float[] region, float[] region1, float zoom)
    {
        configureRenderers();

        Bitmap left_result = null;
        Bitmap right_result = null;

        // Regions are [left, top, right, bottom], and a side is rendered only when right exceeds
        // left. The panel size is the region size times zoom, truncated; for example, a 100x50
        // region at zoom 2.5 gives 250x125. Page -1 gives a black panel. Otherwise the panel is
        // filled white, then replaced by what renderRegion returns.
        if ((region[0] != region[2]) && (region[2] - region[0] > 0)) {
            RectF left_region = new RectF(region[0], region[1], region[2],
                    region[3]);
            left_result = Bitmap.createBitmap((int) (left_region.width()
                    * zoom), (int) (left_region.height() * zoom), Bitmap
                    .Config.ARGB_8888);
            if (leftGlobalPage == -1) {
                left_result.eraseColor(0xff000000);
            } else {
                left_result.eraseColor(0xffffffff);
                left_result = service.leftRenderer.renderRegion(
                        left_region.left, left_region.top, zoom, left_result);
            }
        }

        if ((region1[0] != region1[2]) && (region1[2] - region1[0] > 0)) {
            RectF right_region = new RectF(region1[0], region1[1], region1[2],
                    region1[3]);
            right_result = Bitmap.createBitmap((int) (right_region.width()
                    * zoom), (int) (right_region.height() * zoom), Bitmap
                    .Config.ARGB_8888);
            if (rightGlobalPage == -1) {
                right_result.eraseColor(0xff000000);
            } else {
                right_result.eraseColor(0xffffffff);
                right_result = service.rightRenderer.renderRegion(
                        right_region.left, right_region.top, zoom, right_result);
            }
        }

        // Callers must give at least one non-empty region, because with neither side rendered the
        // height lookup dereferences null. The height comes from the left panel when it exists.
        int left_width = (left_result == null) ? 0 : left_result.getWidth();
        int right_width = (right_result == null) ? 0 : right_result.getWidth();
        int height = (left_result == null) ? (right_result.getHeight())
                : (left_result.getHeight());
        System.gc();
        // The right panel is drawn at x = left_width, so the panels sit side by side. RGB_565
        // drops the alpha of the ARGB panels.
        Bitmap full_render = Bitmap.createBitmap(left_width + right_width, height, Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        Canvas c = new Canvas(full_render);
        if (left_result != null) {
            c.drawBitmap(left_result, 0, 0, null);
        }
        if (right_result != null) {
            c.drawBitmap(right_result, left_width, 0, null);
        }
        return full_render;
    }

    /**
     * Width greater than height counts as landscape, so a square view is treated as portrait. In
     * landscape, portraitWidth is the full width when dualPage is set and half otherwise; for
     * example, 1280x800 gives 1280 or 640. In portrait, only the landscape values are set, and the
     * portrait ones keep their earlier values.
     */
    private void configureRenderers() {
        if (service.viewWidth > service.viewHeight) {
            // Landscape
            PdfPageRenderer.setOrientation(0);
            PdfPageRenderer.portraitWidth = service.dualPage ? service.viewWidth
                    : service.viewWidth / 2;
            PdfPageRenderer.portraitHeight = service.viewHeight;
        } else {
            // Portrait
            PdfPageRenderer.setOrientation(1);
            PdfPageRenderer.landscapeWidth = service.viewWidth;
            PdfPageRenderer.landscapeHeight = service.viewHeight;
        }
    }

    /**
     * Synchronized with the render methods. The values are read by configureRenderers on the next render.
     */
    @Override
    public final synchronized void setSize(int width, int height) {
        service.viewWidth = width;
        service.viewHeight = height;
    }

    /**
     * Stores the flag that configureRenderers uses to choose the full or half width. Unlike
     * setSize, this method takes no lock.
     */
    @Override
    public final void setAntialias(boolean dualPage) {
        service.dualPage = dualPage;
    }

    /**
     * After this, renderPath and pasteBitmap need a new renderPage or renderThumbnail first.
     * renderPage and renderThumbnail handle the nulls by skipping close.
     */
    @Override
    public final synchronized void clear() throws RemoteException {
        if (service.leftRenderer != null) {
            service.leftRenderer.close();
        }
        service.leftRenderer = null;
        if (service.rightRenderer != null) {
            service.rightRenderer.close();
        }
        service.rightRenderer = null;
        if (service.singleRenderer != null) {
            service.singleRenderer.close();
        }
        service.singleRenderer = null;
    }
}
