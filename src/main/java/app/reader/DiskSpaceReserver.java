/*
 * Tracks storage set aside for downloads, keyed by "title,sku", so that the sum of pending
 * downloads is counted against free space. reserve works out how many bytes a download still needs
 * from its size and progress. It accepts the reservation only if free space on the app root, minus
 * all current reservations and the new one, stays positive; otherwise it shows an alert on the
 * bound activity. release and releaseAllFor drop entries. Every access to the map is done while
 * holding the map's own lock.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DiskSpaceReserver {
    private static final DiskSpaceReserver instance = new DiskSpaceReserver();
    public HashMap<String, Long> reservations;
    public LibraryActivity activity;

    public static DiskSpaceReserver getInstance() {
        return instance;
    }

    private DiskSpaceReserver() {
        this.reservations = new HashMap<>();
    }

    /**
     * Example: a size of 200,000,000 bytes at progress 25 reserves 150,000,000 bytes. book.sizes
     * must contain sku, and activity must be set before a reservation fails, or a
     * NullPointerException follows.
     */
    public final boolean reserve(LibraryBook book, String sku) {
        boolean result = false;
        synchronized (reservations) {
        	String key = book.title;
            int sizeBytes = book.sizes.get(sku).intValue();
            double progress = book.getScore(sku).floatValue();

            if (sizeBytes == 0) {
                // A zero size falls back to book.timestamp, truncated to int.
                sizeBytes = (int) book.timestamp;
            }

            // Get device storage stats
            StatFs stats = new StatFs(StoragePaths.appRootPath);
            stats.getAvailableBlocks();
            stats.getBlockSize();
            totalReserved();

            // Calculate reservation to hold
            long reserveAmount = (long) ((long) sizeBytes * (100.0 - progress) / 100.0);

            // Check remaining space after reservation
            stats = new StatFs(StoragePaths.appRootPath);
            // Free bytes equal available blocks times block size; the product is computed in long
            // so that large volumes don't overflow int.
            long newFreeSpace = ((long) stats.getAvailableBlocks() * stats.getBlockSize()) - totalReserved() - reserveAmount;

            if ( newFreeSpace > 0) {
                // Reserving the same title and sku again overwrites the earlier amount.
                reservations.put( key+","+sku, reserveAmount);
                result = true;
            }

            // The alert is skipped while the activity is finishing.
            if (!result && 
            			!((Activity) activity).isFinishing()) {
                new AlertDialog.Builder(activity).setTitle(
                            R.string.label_alert).setMessage(
                            R.string.msg_not_enough_storage).setPositiveButton(
                            R.string.label_ok, null).show();
            }
            return result;
        }
    }
    public final void release( String key, String sku) {
        synchronized (reservations) {
            reservations.remove(key + "," + sku);
        }
    }
    /**
     * Each key is cut at its last comma, so titles that contain commas still match; for example
     * "A,B,pdf" yields "A,B". Iterating over an array copy lets entries be removed during the loop
     * without a ConcurrentModificationException.
     */
    public final void releaseAllFor( String title) {
        synchronized (reservations) {
            for (Object k : this.reservations.keySet().toArray()) {
                String pfx = ((String) k).substring(0, ((String) k).lastIndexOf(','));
                
                if (pfx.equals(title)) { reservations.remove(k); }
            }
            
        }
    }

    /**
     * Callers must already hold the reservations lock; in this class only reserve calls it, and it
     * does so from inside its synchronized block.
     */
    private long totalReserved() {
        long sum = 0;
        Iterator iter = this.reservations.entrySet().iterator();
        while (iter.hasNext()) {
        		sum += this.reservations.get(
        				((Map.Entry) iter.next()).getKey() ).longValue();
        }
        return sum;
    }
}
