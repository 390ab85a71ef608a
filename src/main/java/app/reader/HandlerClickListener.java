/*
 * Turns every click, whatever the view, into message 4, obtained from and sent to the target of
 * the dialog's settings field.
 */
package app.reader;

import android.view.View;

final class HandlerClickListener implements View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        settings.settings.obtainMessage(4).sendToTarget();
    }

    HandlerClickListener(AnnotationDialog reflowpagemanager)
    {
        settings = reflowpagemanager;
    }

    private AnnotationDialog settings;
}
