// Stand-in for the Radaee PDF SDK (com.radaee.pdf.Document), handing on to PDFBox: a PDF opened from
// memory, its page sizes in points, and its pages.
package com.radaee.pdf;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Document {
    PDDocument doc;

    public int OpenMem(byte[] data, String password) {
        try {
            doc = password == null ? PDDocument.load(data) : PDDocument.load(data, password);
            return 0;
        } catch (IOException e) {
            return -10;
        }
    }

    public Page GetPage(int pageno) {
        if (doc == null || pageno < 0 || pageno >= doc.getNumberOfPages()) {
            return null;
        }
        return new Page(this, pageno);
    }

    public float GetPageWidth(int pageno) {
        return doc.getPage(pageno).getCropBox().getWidth();
    }

    public float GetPageHeight(int pageno) {
        PDRectangle box = doc.getPage(pageno).getCropBox();
        return box.getHeight();
    }

    public void Close() {
        if (doc != null) {
            try {
                doc.close();
            } catch (IOException e) {
            }
            doc = null;
        }
    }
}
