// Stand-in for the Radaee PDF SDK (com.radaee.pdf.Page), handing on to PDFBox: PDFRenderer draws the page
// through the given matrix into an image holding the bitmap's pixels, which are then copied back.
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.rendering.PDFRenderer;

public class Page {
    private final Document document;
    private final int pageno;

    Page(Document document, int pageno) {
        this.document = document;
        this.pageno = pageno;
    }

    public boolean RenderToBmp(Bitmap bmp, Matrix mat) {
        if (document.doc == null) {
            return false;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // PDFBox clears the page area with the background colour before drawing; pages are white paper.
            g.setBackground(java.awt.Color.WHITE);
            // PDFBox draws the page top-down from (0, 0); the matrix puts PDF y = height at y0 + sy * height.
            float height = document.GetPageHeight(pageno);
            g.translate(mat.x0, mat.y0 + mat.sy * height);
            new PDFRenderer(document.doc).renderPageToGraphics(pageno, g, Math.abs(mat.sx));
        } catch (IOException e) {
            return false;
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, w, h, pixels, 0, w);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    public void Close() {
    }
}
