/*
 * Persists a pen mark when started and undoes it when stopped: onStart stamps sync times and
 * status "0", inserts the mark through a PenMarkDao and adds it to the LightPen, and onStop
 * deletes it and removes it again.
 */
package app.reader;

import java.util.Date;

public final class RecordSyncer implements Syncable {
    private LightPen repository;

    private PenMark stroke;

    private PenMarkDao helper;

    public RecordSyncer(LightPen repository, PenMark stroke)
    {
        this.repository = repository;
        this.stroke = stroke;
        this.helper = new PenMarkDao();
    }

    @Override
    public void onStart()
    {
        Date date = new Date();
        stroke.setSyncUpdateTime(date.getTime());
        stroke.setSyncCreateTime(date.getTime());
        stroke.setSyncStatus("0");
        helper.insert( stroke);
        repository.addStroke(stroke);
    }


    @Override
    public void onStop()
    {
        helper.delete(stroke);
        repository.removeStroke(stroke);
    }
}
