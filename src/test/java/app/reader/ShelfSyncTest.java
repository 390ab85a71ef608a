package app.reader;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import libraryservice.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfSyncTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        LibraryServer.start(0);
        LibraryServer.reset();
        InputStream reply = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/login",
                "<body><userId>" + LibraryServer.USER + "</userId><password>" + LibraryServer.PASSWORD + "</password></body>");
        token = (String) ((HashMap) new XmlChildMapReader(reply).readTagMaps("response").get(0)).get("token");
    }

    private void syncShelf() throws Exception {
        InputStream shelf = new HttpFetcher().post(LibraryServer.libraryUrl("ncl") + "/shelf",
                "<body><userId>" + LibraryServer.USER + "</userId><token>" + token + "</token></body>");
        SAXParserFactory.newInstance().newSAXParser().parse(shelf, new SyncXmlHandler(LibraryServer.USER, token, "ncl", "", "ncl"));
    }

    @Test(expected = java.io.IOException.class)
    public void shelfIsRefusedWithoutTheSignInToken() throws Exception {
        token = "forged";
        syncShelf();
    }
}
