/*
 * Callback that receives a boolean, an int and a JSONObject together as one result.
 */
package app.reader;

import org.json.JSONObject;

public interface JsonResultListener
{

    void onResult(boolean flag, int i, JSONObject jsonobject);
}
