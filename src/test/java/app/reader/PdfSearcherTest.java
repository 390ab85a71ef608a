package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class PdfSearcherTest {

    private static Document page(String file, String pageNo, String text) {
        Document doc = new Document();
        doc.add(new StringField("filename", file, Field.Store.YES));
        if (pageNo != null) {
            doc.add(new StringField("pageNo", pageNo, Field.Store.YES));
        }
        doc.add(new TextField("text", text, Field.Store.YES));
        return doc;
    }

    @Test
    public void findsPageOfChineseWordWithHighlight() throws Exception {
        File dir = Files.createTempDirectory("solrindex").toFile();
        IndexWriter writer = new IndexWriter(FSDirectory.open(dir),
                new IndexWriterConfig(Version.LUCENE_45, new IKAnalyzer(true)));
        writer.addDocument(page("p1.pdf", "1", "今天天氣很好，我們去公園散步。"));
        writer.addDocument(page("p2.pdf", "2", "圖書館的電子書可以借閱兩週。"));
        writer.addDocument(page("p3.pdf", null, "電子書的目錄在第一頁。"));
        writer.close();

        ArrayList hits = new PdfSearcher(dir.getPath()).search("圖書館", "<b>", "</b>");

        assertEquals(1, hits.size());
        SearchHit hit = (SearchHit) hits.get(0);
        assertEquals("p2.pdf", hit.filename);
        assertEquals(2, hit.pageNo);
        assertNull(hit.pageLabel);
        assertTrue(hit.snippet, hit.snippet.contains("<b>圖</b>") && hit.snippet.endsWith("可以借閱兩週。"));

        ArrayList both = new PdfSearcher(dir.getPath()).search("電子書", "", "");
        assertEquals(2, both.size());
    }
}
