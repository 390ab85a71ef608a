/*
 * Click handler that shares the ThumbPreviewActivity's items through a SEND intent of type
 * text/html. The subject joins two string resources. The body starts with the book title and then
 * has one block per item giving the chapter title, page, formatted time and page id.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import tw.edu.ncl.reader.R;

final class NoteShareClickListener
    implements android.view.View.OnClickListener
{

    NoteShareClickListener(ThumbPreviewActivity notecontext)
    {
        owner = notecontext;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/html");
        String s = (new StringBuilder()).append(owner.getString(R.string.note_mail_subject_prefix)).append(owner.getString(R.string.note_mail_subject)).toString();
        StringBuilder stringbuilder = new StringBuilder();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // U+300A and U+300B are the CJK double angle brackets placed around the title.
        stringbuilder.append((new StringBuilder()).append("\u300A").append(owner.book.title).append("\u300B\n\n").toString());
        PageThumbnail pagethumbnail;
        // The loop's update clause appends a blank line after each item, so the body also ends
        // with one.
        for(java.util.Iterator iterator = ((ArrayList<PageThumbnail>)owner.items).iterator(); iterator.hasNext(); stringbuilder.append("\n\n"))
        {
            pagethumbnail = (PageThumbnail)iterator.next();
            stringbuilder.append((new StringBuilder()).append(ThumbPreviewActivity.chapterTitleForPage(owner, pagethumbnail.pageNumber)).append(" ").toString());
            // pageNumber is shown one-based: page 0 is written as "p(1) ".
            stringbuilder.append((new StringBuilder("p(")).append(pagethumbnail.pageNumber + 1).append(") ").toString());
            // The value is passed to Date(long), which reads it as milliseconds since the epoch.
            Date date = new Date(pagethumbnail.getSyncUpdateTime());
            stringbuilder.append(simpledateformat.format(date));
            stringbuilder.append((new StringBuilder("\n")).append(pagethumbnail.pageId).toString());
        }

        intent.putExtra("android.intent.extra.SUBJECT", s);
        intent.putExtra("android.intent.extra.TEXT", stringbuilder.toString());
        // The intent is started directly, without a chooser.
        owner.startActivity(intent);
    }

    private ThumbPreviewActivity owner;
}
