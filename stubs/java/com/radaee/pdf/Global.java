// Stand-in for the Radaee PDF SDK (com.radaee.pdf.Global): licence activation and temporary files.
// Pages are rendered by PDFBox from memory, so there is no licence to activate and no temporary file to remove.
package com.radaee.pdf;

import android.content.ContextWrapper;

public class Global {
    public static boolean Init(ContextWrapper act) {
        return true;
    }

    public static void RemoveTmp() {
    }
}
