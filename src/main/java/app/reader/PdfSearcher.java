package app.reader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.reader.hF;
import app.reader.hT;
import app.reader.hy;
import app.reader.hz;
import app.reader.iw;
import app.reader.jx;
import app.reader.jy;
import app.reader.kB;
import app.reader.kH;
import app.reader.kW;
import app.reader.km;
import app.reader.lb;
import app.reader.le;
import app.reader.lg;
import app.reader.lh;
import app.reader.li;
import app.reader.ll;
import app.reader.mb;
import app.reader.nr;
import app.reader.tp;

public final class PdfSearcher {
	private hT index;
	
	/**
	 * The index directory is opened once here; an IOException propagates to the caller.
	 */
	public PdfSearcher(String indexDir) throws IOException {
		index = hT.ˊ(mb.ˊ(new File(indexDir)));
	}
	
	public final ArrayList search(final String ipKeyword, final String startTag, final String endTag) throws jx, IOException, li {
		ArrayList searchResults = new ArrayList();
		final km indexSearcher = new km(index);
		final tp analyzer = new tp(true);
		// Queries parse against the stored field "text". Documents must also store "filename";
		// "pageNo" and "pageLabel" are optional.
		final jy parser = new jy(nr.LUCENE_45, "text", analyzer);
		
		parser.ˏ = false;
		int operator = jy.If.ˋ;
		parser.ˊ = 2;
		final kB parserResult;
		final kB parsedQuery = parserResult = parser.ˋ(ipKeyword);
		final lb results = indexSearcher.ˊ(parserResult);
		// The limit is min(20, document count), with a count of 0 treated as 1. Counts 0, 5 and
		// 300 give limits 1, 5 and 20.
		int totalDocs = 20;
		int docCount = indexSearcher.ˊ.e_();
		final int saturatedCount = Math.min(totalDocs, (docCount == 0) ? 1 : docCount);
        final List<hF> subLeaves = indexSearcher.ˎ;
        docCount = indexSearcher.ˊ.e_();
        // The count is read again; with an unchanged index, limit equals saturatedCount.
        final int limit = Math.min(saturatedCount, (docCount == 0) ? 1 : docCount);
        final boolean inOrder = !results.ˋ();
        final kW collector = kW.ˊ(limit, null, inOrder);
        km.ˊ(subLeaves, results, collector);
        
        for (final kH doc : collector.ˎ().ˊ) {        	
        	final SearchHit hit = new SearchHit();
        	final ll scorer = new ll(parsedQuery);
        	final lg fragmenter = new lg(50);
        	final le formatter = new le(startTag, endTag);
        	final lh highlighter = new lh(formatter, scorer);
        	final int docID = doc.ˋ;
        	final iw reader = indexSearcher.ˊ;
        	final hz docVisitor = new hz();
        	
        	reader.ˊ(docID, docVisitor);
        	
        	final hy storedDoc = docVisitor.ˊ;
        	highlighter.ˊ = fragmenter;
        	hit.filename = storedDoc.ˊ("filename").ˊ();
            final String text = storedDoc.ˋ("text");
            final String[] fragments = highlighter.ˊ(analyzer.ˊ("text", text), text);
            // Only the first fragment is kept; null when none was produced.
            hit.snippet = (fragments.length > 0) ? fragments[0] : null;
            
            if (storedDoc.ˊ("pageNo") != null) {
            	// A non-numeric pageNo throws NumberFormatException out of search. An absent one
            	// leaves 0.
            	hit.pageNo = Integer.parseInt(storedDoc.ˊ("pageNo").ˊ());
            }
            
            if (storedDoc.ˊ("pageLabel") != null) {
            	hit.pageLabel = storedDoc.ˊ("pageLabel").ˊ();
            }
            
            searchResults.add(hit);
        }
		return searchResults;
	}
}
