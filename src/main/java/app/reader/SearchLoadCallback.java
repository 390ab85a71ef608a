/*
 * Runs when one search page finishes paginating. It parses the page's JSON result, appends the
 * matches to the panel's result list, and posts SearchNextPageRunnable to the UI thread to move
 * on. Together with that runnable it drives the page-by-page search loop.
 */
package app.reader;

import epub.secondVersion.domain.EpubSearchWord;

import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public final class SearchLoadCallback implements PagenationListener 
{
	final SearchPanelView searchPanel;
    SearchLoadCallback(SearchPanelView paramSearchPanel)
    {
        this.searchPanel = paramSearchPanel;
    }

    public final void onPagenationFinished()
    {
    	String result = this.searchPanel.searchTask.pagedView.lastResult;
        if(result != null)
        {
			try 
			{
	            JsonFactory jsonFactory = new JsonFactory();
	            ObjectMapper mapper = new ObjectMapper(jsonFactory);
	            // Unknown fields in the JSON are ignored instead of failing the whole page.
	            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	            jsonFactory.setCodec(mapper);
	            JsonParser jsonParser = jsonFactory.createJsonParser(result);
				JsonToken current = jsonParser.nextToken();
				// Read the first array in the result as the list of matches
				while(current != null && current != JsonToken.END_OBJECT)
				{
					// Scanning stops at the first END_OBJECT token at any depth, so an array that
					// comes after it is not read.
					if(current == JsonToken.START_ARRAY)
					{
						List<EpubSearchWord> list = (List<EpubSearchWord>)mapper.readValue(jsonParser, mapper.getTypeFactory().constructCollectionType(List.class, EpubSearchWord.class));
						this.searchPanel.searchResults.addAll(list);
						break;
					}
					current = jsonParser.nextToken();
				}
	        }
			catch (Exception e) 
			{
				// A parse error only drops this page's matches, and the next page is still
				// scheduled below.
				e.printStackTrace();
			}
        }
        // Posted even when result is null, so the loop keeps going.
        this.searchPanel.activity.runOnUiThread(new SearchNextPageRunnable(this));
    }
}
