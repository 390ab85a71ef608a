/*
 * Runs keyword searches over a Lucene index of PDF text stored on disk and returns highlighted
 * hits. The constructor opens the index directory and a reader on it, and both stay open until
 * close. search builds a query with the IK analyzer and takes the top 20 documents. It turns each
 * one into a SearchHit with a file name, one highlighted snippet, and an optional page number and
 * label. Instances hold file handles, so callers should close them, for example with
 * try-with-resources.
 */
package app.reader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.DocumentStoredFieldVisitor;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.wltea.analyzer.lucene.IKAnalyzer;

public final class PdfSearcher implements Closeable {
	private DirectoryReader index;
	private FSDirectory directory;
	
	public PdfSearcher(String indexDir) throws IOException {
		directory = FSDirectory.open(new File(indexDir));
		try {
			index = DirectoryReader.open(directory);
		} catch (IOException e) {
			// If the reader cannot open, the directory is closed before rethrowing, so a failed
			// constructor leaves nothing open.
			directory.close();
			throw e;
		}
	}
	
	/**
	 * Releases the index reader and its directory.
	 */
	public void close() throws IOException {
		try {
			// The finally block closes the directory even when closing the reader throws.
			index.close();
		} finally {
			directory.close();
		}
	}
	
	public final ArrayList search(final String ipKeyword, final String startTag, final String endTag) throws ParseException, IOException, InvalidTokenOffsetsException {
		ArrayList searchResults = new ArrayList();
		final IndexSearcher indexSearcher = new IndexSearcher(index);
		// The same analyzer parses the query and re-tokenizes stored text during highlighting, so
		// both split words the same way.
		final IKAnalyzer analyzer = new IKAnalyzer(true);
		final QueryParser parser = new QueryParser(Version.LUCENE_45, "text", analyzer);
		
		parser.setAutoGeneratePhraseQueries(false);
		// AND without automatic phrase queries means every term the analyzer produces must appear,
		// in any order. For example, a query of two separate words matches only documents that
		// contain both.
		parser.setDefaultOperator(QueryParser.Operator.AND);
		final Query parsedQuery = parser.parse(ipKeyword);
		// Results are capped at 20 documents, in score order.
		int totalDocs = 20;
        final TopDocs topDocs = indexSearcher.search(parsedQuery, totalDocs);
        
        for (final ScoreDoc doc : topDocs.scoreDocs) {        	
        	final SearchHit hit = new SearchHit();
        	final QueryScorer scorer = new QueryScorer(parsedQuery);
        	// Fragments aim at about 50 characters, and only the best one is kept, with each match
        	// wrapped between startTag and endTag.
        	final SimpleFragmenter fragmenter = new SimpleFragmenter(50);
        	final SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(startTag, endTag);
        	final Highlighter highlighter = new Highlighter(formatter, scorer);
        	final int docID = doc.doc;
        	final IndexReader reader = indexSearcher.getIndexReader();
        	final DocumentStoredFieldVisitor docVisitor = new DocumentStoredFieldVisitor();
        	
        	reader.document(docID, docVisitor);
        	
        	final Document storedDoc = docVisitor.getDocument();
        	highlighter.setTextFragmenter(fragmenter);
        	// Each indexed document must store both filename and text; a document without a
        	// filename field throws here.
        	hit.filename = storedDoc.getField("filename").stringValue();
            final String text = storedDoc.get("text");
            final String[] fragments = highlighter.getBestFragments(analyzer.tokenStream("text", text), text, 1);
            // snippet is null when the highlighter returns no fragment.
            hit.snippet = (fragments.length > 0) ? fragments[0] : null;
            
            if (storedDoc.getField("pageNo") != null) {
            	// pageNo stays 0 when the field is absent; a non-numeric value throws
            	// NumberFormatException.
            	hit.pageNo = Integer.parseInt(storedDoc.getField("pageNo").stringValue());
            }
            
            if (storedDoc.getField("pageLabel") != null) {
            	hit.pageLabel = storedDoc.getField("pageLabel").stringValue();
            }
            
            searchResults.add(hit);
        }
		return searchResults;
	}
}
