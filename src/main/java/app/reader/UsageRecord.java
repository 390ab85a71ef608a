/*
 * Plain record of one user action: its type, the book name, a detail string and start and end
 * times.
 */
package app.reader;

import java.util.Date;

public final class UsageRecord
{
    public UserActionType type;
    public Date startTime;
    public Date endTime;
    public String detail;
    public String bookName;
}
