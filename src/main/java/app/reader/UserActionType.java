/*
 * Kinds of user action, each with a numeric code. The codes are 1 and 3 through 8; no constant
 * uses 2.
 */
package app.reader;

public enum UserActionType
{
    OPEN_BOOK(1), 
    FLING_PAGE(3), 
    JUMP_PAGE(4), 
    VIDEO(5), 
    SLIDE_SHOW(6), 
    FULL_TEXT(7), 
    CLOSE_BOOK(8);
    
    public int code;
    
    private UserActionType(final int code) {
        this.code = code;
    }
}
