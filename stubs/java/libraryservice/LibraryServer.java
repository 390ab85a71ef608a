package libraryservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.wltea.analyzer.lucene.IKAnalyzer;

import app.reader.AppConfig;
import tw.edu.ncl.reader.R;

/**
 * Stands in for the library web service (library list, login, single sign-on page, bookshelf,
 * covers, borrow/reserve/renew/return, book detail and info, lending rules and policy page, news,
 * device list, book files, server time, connectivity probe, cloud sync) on 127.0.0.1, serving its
 * own small data: two libraries, one account and three books (a page book of PDF and image pages
 * with thumbnails, media and a hotspot, a small EPUB, and a video book whose video is an HLS
 * playlist of one transport-stream segment) built at start. Element and attribute
 * names that the app's parsers hide are taken at run time from those parsers' own decode methods.
 */
public final class LibraryServer {
    public static final String USER = "reader01";
    public static final String PASSWORD = "pass01";
    public static final String[] LIBRARIES = {"ncl", "tpml"};
    /** The library whose accounts sign in through its own login page (single sign-on). */
    public static final String SSO_LIBRARY = "tpml";
    public static final String PDF_BOOK = "B0001";
    public static final String EPUB_BOOK = "B0002";
    public static final String VIDEO_BOOK = "B0003";
    public static final int LOAN_DAYS = 14;
    public static final int MAX_LOANS = 2;
    public static final int MAX_DEVICES = 3;

    /** Added to the time the service reports, to stand for a server whose clock differs. */
    public static volatile long clockOffsetMillis;

    private static HttpServer server;
    private static final Map<String, Book> books = new LinkedHashMap<String, Book>();
    private static final Map<String, Loan> loans = new ConcurrentHashMap<String, Loan>();
    /** The samples handed out to the sample shelf, by library and book. */
    private static final Map<String, Loan> samples = new ConcurrentHashMap<String, Loan>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> ssoSessions = new ConcurrentHashMap<String, String>();
    private static final Map<String, List<Loan>> holds = new ConcurrentHashMap<String, List<Loan>>();
    private static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, List<Map<String, Object>>> cloud = new ConcurrentHashMap<String, List<Map<String, Object>>>();

    static final class Book {
        String id;
        String title;
        String author;
        String publisher;
        String format;
        String mediaType = "book";
        String category;
        int copies;
        Date updated;
        Map<String, byte[]> files = new HashMap<String, byte[]>();
    }

    public static final class Loan {
        public String bookId;
        public String user;
        public String library;
        public Date lent;
        public Date due;
        public int renewals;
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            buildData();
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LibraryServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String libraryUrl(String library) {
        return url() + "/lib/" + library;
    }

    /** The loan of a book, or null when the book is not lent. */
    public static Loan loan(String bookId) {
        return loans.get(bookId);
    }

    /** Puts a loan in place, as if the account had borrowed the book on another device. */
    public static void lend(String library, String bookId, Date due) {
        Loan loan = new Loan();
        loan.bookId = bookId;
        loan.user = USER;
        loan.library = library;
        loan.lent = new Date();
        loan.due = due;
        loans.put(bookId, loan);
    }

    /** The reservations waiting for a book, first come first. */
    public static List<Loan> holds(String bookId) {
        return holds.computeIfAbsent(bookId, b -> new ArrayList<Loan>());
    }

    public static void reset() {
        loans.clear();
        samples.clear();
        holds.clear();
        tokens.clear();
        ssoSessions.clear();
        cloud.clear();
        devices.clear();
        clockOffsetMillis = 0;
    }

    private static void buildData() throws Exception {
        if (!books.isEmpty()) {
            return;
        }
        Book pdf = new Book();
        pdf.id = PDF_BOOK;
        pdf.title = "圖書館利用指引";
        pdf.author = "國家圖書館";
        pdf.publisher = "國家圖書館出版";
        pdf.format = "application/epub+phej+zip";
        pdf.copies = 1;
        pdf.category = "lib";
        pdf.updated = new Date(System.currentTimeMillis() - 30 * 86400000L);
        pageBook(pdf, new String[] {"p1.pdf", "p2.jpg", "p3.pdf", "p4.jpg"}, new String[] {"本館開放時間為週二至週日，入館請出示借閱證。",
                "館區平面圖標示閱覽室、期刊區與多媒體區的位置。", "電子書借閱期限為十四天，可於到期前線上續借一次。", "遺失借閱證請至服務台辦理補發手續。"});
        books.put(pdf.id, pdf);
        Book epub = new Book();
        epub.id = EPUB_BOOK;
        epub.title = "春日散文集";
        epub.author = "林小文";
        epub.publisher = "春風出版社";
        epub.format = "application/epub+zip";
        epub.copies = 2;
        epub.category = "lit";
        epub.updated = new Date(System.currentTimeMillis() - 60 * 86400000L);
        epub.files.put("", epub(epub.title, epub.author));
        books.put(epub.id, epub);
        Book film = new Book();
        film.id = VIDEO_BOOK;
        film.title = "館舍導覽影片";
        film.author = "國家圖書館";
        film.publisher = "國家圖書館出版";
        film.format = "application/epub+phej+zip";
        film.mediaType = "video";
        film.copies = 1;
        film.category = "lib";
        film.updated = new Date(System.currentTimeMillis() - 10 * 86400000L);
        videoBook(film);
        books.put(film.id, film);
    }

    /**
     * A video book as the shelf opens it in the video reader: a page-book package of one poster page
     * whose media area holds the book's video as an HLS playlist, with the playlist's one segment (an
     * MPEG transport stream of H.264) as a video item; manifest ids hold the kind names that
     * DownloadPlanner looks for. With them its table of contents, infos.zip and search index.
     */
    private static void videoBook(Book book) throws Exception {
        Class<?> planner = Class.forName("app.reader.DownloadPlanner");
        byte[] c = (byte[]) staticField(planner, "cipherText");
        String playlist = decode(planner, "decodeString", 40, 38, c[5]) + "1";
        String segment = decode(planner, "decodeString", 30, (byte) ((Integer) staticField(planner, "cipherSeed") >>> 1), c[40]) + "1";
        Class<?> renderer = Class.forName("app.reader.PdfPageRenderer");
        byte[] e = (byte[]) staticField(renderer, "encodedStrings");
        String toc = decode(renderer, "decodeString", e[235], (byte) -e[196], 414).substring(1);
        book.files.put("p1.jpg", image("jpg", 420, 595, 0x274e13, book.title));
        book.files.put("media/film.m3u8", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nfilm0.ts\n"
                + "#EXT-X-ENDLIST\n").getBytes("UTF-8"));
        book.files.put("media/film0.ts", transportStream());
        book.files.put(toc, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<docTitle><text>" + book.title + "</text></docTitle><navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>"
                + book.title + "</text></navLabel><content src=\"p1.jpg\"/></navPoint></navMap></ncx>").getBytes("UTF-8"));
        ByteArrayOutputStream infos = new ByteArrayOutputStream();
        ZipOutputStream infoZip = new ZipOutputStream(infos);
        entry(infoZip, "p1.info.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><map refWidth=\"420\" refHeight=\"595\">"
                + "<area shape=\"rect\" coords=\"0, 0, 420, 595\"><itemref idref=\"" + playlist + "\"/></area></map></info>");
        infoZip.close();
        book.files.put("infos.zip", infos.toByteArray());
        book.files.put("solrindex/index.zip", searchIndex(new String[] {"p1.jpg"}, new String[] {book.title}));
        book.files.put("", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + book.title + "</dc:title><dc:creator>" + book.author
                + "</dc:creator></metadata><manifest><item id=\"ncx\" href=\"" + toc + "\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"page1\" href=\"p1.jpg\" media-type=\"image/jpeg\"/><item id=\"" + playlist
                + "\" href=\"media/film.m3u8\" media-type=\"application/x-mpegURL\">館舍導覽</item><item id=\"" + segment
                + "\" href=\"media/film0.ts\" media-type=\"video/MP2T\"/></manifest><spine toc=\"ncx\">"
                + "<itemref idref=\"page1\" p=\"1\"/></spine></package>").getBytes("UTF-8"));
    }

    /**
     * A page book as the page reader downloads it: its package document at the book's own address
     * (manifest, spine with page labels, page direction), the table of contents under the name
     * PdfPageRenderer asks for, the pages (PDF and image files), a thumbnail of each page one by one
     * and zipped, and infos.zip with the media areas of the pages. Media
     * (an image, an audio, a video, a text and a slideshow of two images) are manifest items whose
     * ids hold the kind names that DownloadPlanner looks for; page 1 has a hotspot area for the image
     * and the text, page 2 an icon area for the audio and the video, page 3 a hotspot area for the
     * slideshow; the package's media list names them all. The text
     * of each page goes into the book's search index (solrindex/index.zip) and, a file a page, into
     * the zip of the book's text that BookActivity looks for before it shows its text button: a text
     * item of the manifest outside the media list, so the download fetches it with the media.
     */
    private static void pageBook(Book book, String[] pages, String[] texts) throws Exception {
        Class<?> planner = Class.forName("app.reader.DownloadPlanner");
        byte[] c = (byte[]) staticField(planner, "cipherText");
        int seed = (Integer) staticField(planner, "cipherSeed");
        String text = decode(planner, "decodeString", (byte) (c[37] - 1), (byte) ((byte) (c[37] - 1) | 6), c[40]);
        String video = decode(planner, "decodeString", 30, (byte) (seed >>> 1), c[40]);
        String image = decode(planner, "decodeString", (byte) -c[64], (byte) ((byte) -c[64] - 5), c[5]);
        String audio = decode(planner, "decodeString", (byte) (c[63] - 1), (byte) (seed >>> 1), c[5]);
        String slide = decode(planner, "decodeString", c[37], (byte) (c[37] + 5), c[5]);
        String thumb = decode(planner, "decodeString", (byte) -c[94], (byte) ((byte) -c[94] >>> 1), 100);
        Class<?> renderer = Class.forName("app.reader.PdfPageRenderer");
        byte[] e = (byte[]) staticField(renderer, "encodedStrings");
        String toc = decode(renderer, "decodeString", e[235], (byte) -e[196], 414).substring(1);
        Class<?> reader = Class.forName("app.reader.BookActivity");
        byte[] r = (byte[]) staticField(reader, "encodedBytes");
        int readerSeed = (Integer) staticField(reader, "cipherBase");
        String allText = decode(reader, "decodeString", readerSeed - 4, (short) -r[11], r[350]).substring("/HYWEB/".length());

        StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"" + toc + "\" media-type=\"application/x-dtbncx+xml\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream thumbs = new ByteArrayOutputStream();
        ZipOutputStream thumbZip = new ZipOutputStream(thumbs);
        ByteArrayOutputStream infos = new ByteArrayOutputStream();
        ZipOutputStream infoZip = new ZipOutputStream(infos);
        ByteArrayOutputStream textAll = new ByteArrayOutputStream();
        ZipOutputStream textZip = new ZipOutputStream(textAll);
        for (int i = 0; i < pages.length; i++) {
            String base = pages[i].substring(0, pages[i].lastIndexOf('.'));
            entry(textZip, base + ".txt", texts[i]);
            boolean isPdf = pages[i].endsWith(".pdf");
            book.files.put(pages[i], isPdf ? pdfPage("Page " + (i + 1)) : image("jpg", 420, 595, 0xf0e0c0 - i * 0x101010, "Page " + (i + 1)));
            byte[] small = image("jpg", 60, 85, isPdf ? 0xffffff : 0xf0e0c0 - i * 0x101010, String.valueOf(i + 1));
            book.files.put("thumbs/" + base + thumb, small);
            thumbZip.putNextEntry(new ZipEntry(base + thumb));
            thumbZip.write(small);
            thumbZip.closeEntry();
            manifest.append("<item id=\"page").append(i + 1).append("\" href=\"").append(pages[i]).append("\" media-type=\"")
                    .append(isPdf ? "application/pdf" : "image/jpeg").append("\"/>");
            spine.append("<itemref idref=\"page").append(i + 1).append("\" p=\"").append(i + 1).append("\"/>");
            nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>第 ")
                    .append(i + 1).append(" 頁</text></navLabel><content src=\"").append(pages[i]).append("\"/></navPoint>");
        }
        thumbZip.close();
        textZip.close();
        book.files.put(allText, textAll.toByteArray());
        String[][] media = {{image + "1", "media/map.png", "image/png", "館區平面圖"}, {audio + "1", "media/bell.wav", "audio/x-wav", "開館鐘聲"},
                {video + "1", "media/tour.mp4", "video/mp4", "館舍導覽"}, {text + "1", "media/hours.txt", "text/plain", "開放時間"},
                {slide + "1", "media/rooms.hsd", "application/x-hsd+xml", "館舍巡禮"}, {image + "2", "media/hall.png", "image/png", "閱覽室"},
                {image + "3", "media/stacks.png", "image/png", "書庫"}};
        StringBuilder mediaList = new StringBuilder();
        for (String[] item : media) {
            mediaList.append("<itemref idref=\"").append(item[0]).append("\"/>");
            manifest.append("<item id=\"").append(item[0]).append("\" href=\"").append(item[1]).append("\" media-type=\"").append(item[2])
                    .append("\">").append(item[3]).append("</item>");
        }
        manifest.append("<item id=\"").append(text).append("0\" href=\"").append(allText).append("\" media-type=\"application/zip\"/>");
        book.files.put("media/map.png", image("png", 320, 240, 0x9fc5e8, "map"));
        book.files.put("media/bell.wav", tone(440, 1));
        book.files.put("media/tour.mp4", video());
        book.files.put("media/hours.txt", "週二至週日 09:00–21:00\n週一及國定假日休館".getBytes("UTF-8"));
        book.files.put("media/rooms.hsd", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><hsd><slide><itemref idref=\"" + media[5][0]
                + "\"/><itemref idref=\"" + media[6][0] + "\"/></slide></hsd>").getBytes("UTF-8"));
        book.files.put("media/hall.png", image("png", 300, 200, 0xb6d7a8, "hall"));
        book.files.put("media/stacks.png", image("png", 300, 200, 0xf9cb9c, "stacks"));
        book.files.put(toc, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<docTitle><text>" + book.title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>").getBytes("UTF-8"));
        entry(infoZip, "p1.info.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><map refWidth=\"420\" refHeight=\"595\">"
                + "<area shape=\"rect\" coords=\"40, 60, 380, 300\"><itemref idref=\"" + media[0][0] + "\"/></area></map>"
                + "<text><itemref idref=\"" + media[3][0] + "\"/></text></info>");
        entry(infoZip, "p2.info.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><map refWidth=\"420\" refHeight=\"595\">"
                + "<area shape=\"icon\" coords=\"300, 480, 380, 560\"><itemref idref=\"" + media[1][0] + "\"/><itemref idref=\""
                + media[2][0] + "\"/></area></map></info>");
        entry(infoZip, "p3.info.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><map refWidth=\"420\" refHeight=\"595\">"
                + "<area shape=\"rect\" coords=\"60, 320, 360, 520\"><itemref idref=\"" + media[4][0] + "\"/></area></map></info>");
        infoZip.close();
        book.files.put("thumbs.zip", thumbs.toByteArray());
        book.files.put("infos.zip", infos.toByteArray());
        book.files.put("solrindex/index.zip", searchIndex(pages, texts));
        book.files.put("", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + book.title + "</dc:title><dc:creator>" + book.author
                + "</dc:creator><meta name=\"pageDirection\" content=\"left\"/></metadata><manifest>" + manifest + "</manifest><spine toc=\"ncx\">"
                + spine + "</spine><media>" + mediaList + "</media></package>").getBytes("UTF-8"));
    }

    /**
     * The book's full-text index as the page reader searches it: one Lucene 4.5 document a page
     * (its text analysed by IK, its file name and page number), the index files zipped.
     */
    private static byte[] searchIndex(String[] pages, String[] texts) throws IOException {
        RAMDirectory index = new RAMDirectory();
        IndexWriter writer = new IndexWriter(index, new IndexWriterConfig(Version.LUCENE_45, new IKAnalyzer(true)));
        for (int i = 0; i < pages.length; i++) {
            Document page = new Document();
            page.add(new StringField("filename", pages[i], Store.YES));
            page.add(new StringField("pageNo", String.valueOf(i + 1), Store.YES));
            page.add(new TextField("text", texts[i], Store.YES));
            writer.addDocument(page);
        }
        writer.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (String name : index.listAll()) {
            IndexInput in = index.openInput(name, IOContext.DEFAULT);
            byte[] data = new byte[(int) in.length()];
            in.readBytes(data, 0, data.length);
            in.close();
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    /** A page: a plain solid image of the given colour with a line of text, as JPEG or PNG. */
    private static byte[] image(String format, int width, int height, int rgb, String label) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.drawString(label, 8, Math.min(20, height - 4));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        return out.toByteArray();
    }

    private static byte[] pdfPage(String label) throws IOException {
        PDDocument document = new PDDocument();
        PDPage page = new PDPage(PDRectangle.A6);
        document.addPage(page);
        PDPageContentStream content = new PDPageContentStream(document, page);
        content.addRect(20, 20, 200, 120);
        content.stroke();
        content.beginText();
        content.setFont(PDType1Font.HELVETICA, 14);
        content.newLineAtOffset(30, 300);
        content.showText(label);
        content.endText();
        content.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.save(out);
        document.close();
        return out.toByteArray();
    }

    /** A two-second H.264 MP4 of plain frames shading from one colour to another, made with JCodec. */
    private static byte[] video() throws IOException {
        java.io.File file = java.io.File.createTempFile("tour", ".mp4");
        org.jcodec.api.awt.AWTSequenceEncoder encoder = org.jcodec.api.awt.AWTSequenceEncoder.createSequenceEncoder(file, 5);
        for (int i = 0; i < 10; i++) {
            BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(new Color(0x20 + i * 0x10, 0x60, 0xa0));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            encoder.encodeImage(frame);
        }
        encoder.finish();
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        file.delete();
        return data;
    }

    /**
     * Two seconds of plain frames as an MPEG transport stream: the program tables, then each frame
     * (H.264 from JCodec, led by an access unit delimiter) in one PES packet with its time stamp.
     */
    private static byte[] transportStream() {
        org.jcodec.codecs.h264.H264Encoder encoder = org.jcodec.codecs.h264.H264Encoder.createH264Encoder();
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int[] counters = new int[3];
        packets(ts, 0, counters, 0, section(new byte[] {0x00, (byte) 0xb0, 0x0d, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00, 0x00, 0x01, (byte) 0xf0, 0x00}), -1);
        packets(ts, 0x1000, counters, 1, section(new byte[] {0x02, (byte) 0xb0, 0x12, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00, (byte) 0xe1, 0x00,
                (byte) 0xf0, 0x00, 0x1b, (byte) 0xe1, 0x00, (byte) 0xf0, 0x00}), -1);
        for (int i = 0; i < 10; i++) {
            BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(new Color(0x60, 0x20 + i * 0x10, 0x40));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            java.nio.ByteBuffer picture = encoder.encodeFrame(org.jcodec.scale.AWTUtil.fromBufferedImage(frame, org.jcodec.common.model.ColorSpace.YUV420J),
                    java.nio.ByteBuffer.allocate(160 * 120 * 3)).getData();
            long pts = 90000 + i * 18000L;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[] {0, 0, 1, (byte) 0xe0, 0, 0, (byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | pts >> 29 & 0x0e), (byte) (pts >> 22),
                    (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1), 0, 0, 0, 1, 0x09, (byte) 0xf0}, 0, 20);
            pes.write(picture.array(), picture.arrayOffset() + picture.position(), picture.remaining());
            packets(ts, 0x100, counters, 2, pes.toByteArray(), pts - 90000);
        }
        return ts.toByteArray();
    }

    /** A program table section after its pointer field, closed by its MPEG-2 CRC. */
    private static byte[] section(byte[] table) {
        int crc = -1;
        for (byte b : table) {
            crc ^= (b & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
            }
        }
        return java.nio.ByteBuffer.allocate(table.length + 5).put((byte) 0).put(table).putInt(crc).array();
    }

    /**
     * A payload as 188-byte transport packets of one PID; the first carries the clock reference when
     * pcr is not negative, and the last is filled out through its adaptation field.
     */
    private static void packets(ByteArrayOutputStream out, int pid, int[] counters, int stream, byte[] payload, long pcr) {
        for (int at = 0; at < payload.length;) {
            int clock = at == 0 && pcr >= 0 ? 8 : 0;
            int n = Math.min(184 - clock, payload.length - at);
            int fill = 184 - n;
            out.write(0x47);
            out.write((at == 0 ? 0x40 : 0) | pid >> 8);
            out.write(pid & 0xff);
            out.write((fill > 0 ? 0x30 : 0x10) | counters[stream]++ & 0x0f);
            if (fill > 0) {
                out.write(fill - 1);
            }
            if (fill > 1) {
                out.write(clock > 0 ? 0x10 : 0);
                if (clock > 0) {
                    out.write(new byte[] {(byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) (pcr << 7 | 0x7e), 0}, 0, 6);
                }
                for (int k = fill - 2 - (clock > 0 ? 6 : 0); k > 0; k--) {
                    out.write(0xff);
                }
            }
            out.write(payload, at, n);
            at += n;
        }
    }

    /** A sine tone as 16-bit mono PCM WAVE. */
    private static byte[] tone(int hertz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer wave = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wave.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wave.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        }
        return wave.array();
    }

    private static byte[] epub(String title, String author) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        entry(zip, "mimetype", "application/epub+zip");
        entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author
                + "</dc:creator><dc:language>zh-TW</dc:language><dc:identifier id=\"id\">" + EPUB_BOOK + "</dc:identifier></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<head><meta name=\"dtb:uid\" content=\"" + EPUB_BOOK + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章 春雨</text></navLabel><content src=\"chapter1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章 花開</text></navLabel><content src=\"chapter2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        entry(zip, "OEBPS/chapter1.xhtml", chapter("第一章 春雨", "細雨落在屋簷上，巷口的桂花樹又綠了一些。"));
        entry(zip, "OEBPS/chapter2.xhtml", chapter("第二章 花開", "三月的山坡開滿了杜鵑，孩子們在花間追逐。"));
        zip.close();
        return out.toByteArray();
    }

    private static String chapter(String heading, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + heading
                + "</title></head><body><h1>" + heading + "</h1><p>" + text + "</p></body></html>";
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            if (path.equals("/probe")) {
                send(exchange, 200, "text/html", "<html><body>Success</body></html>".getBytes("UTF-8"));
            } else if (path.equals("/time") || path.endsWith("/service/getServerTime.jsp")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
                sendXml(exchange, "<response><systemDateTimeZone>" + format.format(new Date(System.currentTimeMillis() + clockOffsetMillis))
                        + "</systemDateTimeZone></response>");
            } else if (path.equals("/libraries")) {
                sendXml(exchange, libraries());
            } else if (path.startsWith("/sync/")) {
                cloudSync(exchange, path.substring("/sync/".length()), body);
            } else if (path.startsWith("/lib/")) {
                String rest = path.substring("/lib/".length());
                int slash = rest.indexOf('/');
                library(exchange, rest.substring(0, slash), rest.substring(slash + 1), body);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void library(HttpExchange exchange, String library, String action, String body) throws Exception {
        action = action.replaceFirst("^/+", "");
        String user = field(body, "userId");
        String bookId = field(body, "bookId");
        boolean signedIn = user != null && field(body, "token") != null && field(body, "token").equals(tokens.get(user));
        if (action.equals("login")) {
            login(exchange, library, body);
        } else if (("/" + action).equals(accountCheckPath())) {
            loginRefresh(exchange, library, body);
        } else if (action.equals("shelf")) {
            if (!signedIn && !sampleUser().equals(user)) {
                send(exchange, 401, "text/xml", new byte[0]);
                return;
            }
            sendXml(exchange, shelf(library, user));
        } else if (action.equals("lend") || action.equals("reserve")) {
            String message;
            boolean ok = false;
            Book book = books.get(bookId);
            int held = 0;
            for (Loan loan : loans.values()) {
                if (loan.user.equals(user)) {
                    held++;
                }
            }
            boolean holding = false;
            for (Loan hold : holds(String.valueOf(bookId))) {
                holding |= hold.user.equals(user);
            }
            if (!signedIn) {
                message = "請先登入";
            } else if (book == null) {
                message = "查無此書";
            } else if (action.equals("reserve")) {
                if (!loans.containsKey(bookId)) {
                    message = "此書可直接借閱";
                } else if (loans.get(bookId).user.equals(user) || holding) {
                    message = "您已借閱或預約此書";
                } else {
                    Loan hold = new Loan();
                    hold.bookId = bookId;
                    hold.user = user;
                    hold.library = library;
                    hold.lent = new Date();
                    holds(bookId).add(hold);
                    ok = true;
                    message = "預約成功，目前順位第 " + holds(bookId).size() + " 位";
                }
            } else if (loans.containsKey(bookId)) {
                message = "此書已借出";
            } else if (held >= MAX_LOANS) {
                message = "已達借閱上限";
            } else {
                lend(library, bookId, new Date(System.currentTimeMillis() + LOAN_DAYS * 86400000L));
                ok = true;
                message = "借閱成功";
            }
            sendXml(exchange, configReply(ok, MAX_LOANS - held - (ok && action.equals("lend") ? 1 : 0), message));
        } else if (action.equals("renew")) {
            Loan loan = loans.get(bookId);
            boolean ok = signedIn && loan != null && loan.user.equals(user) && loan.due.after(new Date()) && loan.renewals == 0
                    && holds(bookId).isEmpty();
            if (ok) {
                loan.renewals++;
                loan.due = new Date(loan.due.getTime() + LOAN_DAYS * 86400000L);
            }
            sendXml(exchange, "<response><result>" + ok + "</result><message>" + (ok ? "續借成功" : "無法續借") + "</message>"
                    + (ok ? "<expireDate>" + new SimpleDateFormat("yyyy/MM/dd").format(loan.due) + "</expireDate>" : "") + "</response>");
        } else if (action.equals("return")) {
            Loan loan = loans.get(bookId);
            boolean ok = signedIn && loan != null && loan.user.equals(user);
            if (ok) {
                loans.remove(bookId);
                if (!holds(bookId).isEmpty()) {
                    Loan next = holds(bookId).remove(0);
                    lend(next.library, bookId, new Date(System.currentTimeMillis() + LOAN_DAYS * 86400000L));
                    loans.get(bookId).user = next.user;
                }
            }
            sendXml(exchange, "<response><result>" + ok + "</result></response>");
        } else if (action.equals("marquee")) {
            sendXml(exchange, "<response><marquee><href>" + libraryUrl(library) + "/news/1</href><title>電子書新書上架</title></marquee>"
                    + "<marquee><href>" + libraryUrl(library) + "/news/2</href><title>春節期間借閱期限延長</title></marquee></response>");
        } else if (action.equals("sso")) {
            send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>單一登入</title></head><body>"
                    + "<form method=\"post\" action=\"success.jsp\"><p>帳號 <input name=\"account\"></p><p>密碼 <input type=\"password\" "
                    + "name=\"password\"></p><input type=\"submit\" value=\"登入\"></form></body></html>").getBytes("UTF-8"));
        } else if (action.equals("success.jsp")) {
            ssoSuccess(exchange, library, body);
        } else if (action.startsWith("news/") || action.equals("policy_app.jsp")) {
            page(exchange, action);
        } else if (action.equals("devices") || action.startsWith("device/")) {
            Map<String, String> own = devices.computeIfAbsent(String.valueOf(user), u -> new LinkedHashMap<String, String>());
            String deviceId = field(body, "deviceId");
            boolean ok = signedIn;
            synchronized (own) {
                if (ok && action.equals("device/verify")) {
                    ok = own.containsKey(deviceId) || own.size() < MAX_DEVICES;
                    if (ok) {
                        own.put(deviceId, String.valueOf(field(body, "deviceName")));
                    }
                } else if (ok && action.equals("device/remove")) {
                    ok = own.remove(deviceId) != null;
                }
                if (action.equals("devices")) {
                    StringBuilder xml = new StringBuilder("<response>");
                    for (Map.Entry<String, String> device : (signedIn ? own : new HashMap<String, String>()).entrySet()) {
                        xml.append("<device><id>").append(device.getKey()).append("</id><name>").append(device.getValue()).append("</name></device>");
                    }
                    sendXml(exchange, xml.append("</response>").toString());
                    return;
                }
            }
            sendXml(exchange, "<response><result>" + ok + "</result></response>");
        } else if (action.equals("book/detail")) {
            sendXml(exchange, bookDetail(library, books.get(bookId)));
        } else if (action.equals("book/info")) {
            sendXml(exchange, bookInfo(books.get(bookId)));
        } else if (action.equals("lendrules")) {
            sendXml(exchange, lendRules(field(body, "account")));
        } else if (action.equals("catalog/categories")) {
            sendXml(exchange, categories());
        } else if (action.equals("catalog/books")) {
            sendXml(exchange, catalog(field(body, "category"), field(body, "keyword"), Integer.parseInt(field(body, "page")),
                    Integer.parseInt(field(body, "size"))));
        } else if (action.equals("hdbook/cover") || action.startsWith("bookcover/")) {
            Book book = books.get(action.equals("hdbook/cover") ? bookId : action.substring("bookcover/".length()).replaceFirst("\\..*", ""));
            if (book == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "image/jpeg", cover(book));
        } else if (action.startsWith("book")) {
            bookFile(exchange, library, action, body);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The library's web pages: a news item of the ticker, or the lending policy that the login form and the rules link open. */
    private static void page(HttpExchange exchange, String action) throws IOException {
        String title = action.equals("news/1") ? "電子書新書上架" : action.equals("news/2") ? "春節期間借閱期限延長" : "電子書借閱規則";
        String text = action.startsWith("news/") ? "詳情請洽各館服務台。"
                : "每位讀者可同時借閱 " + MAX_LOANS + " 本電子書，借期 " + LOAN_DAYS + " 天，無人預約時可續借一次；"
                        + "同一帳號最多可於 " + MAX_DEVICES + " 台裝置閱讀。借期屆滿後書籍自動歸還。";
        send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes("UTF-8"));
    }

    /**
     * The single sign-on page's form posts here: a right account and password opens a session, and
     * the page carries the account, the session id and the library under the names and separators
     * that SsoLoginService.extractValue reads; the app then signs in with the session id.
     */
    private static void ssoSuccess(HttpExchange exchange, String library, String body) throws Exception {
        String user = field(body, "account");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>單一登入</title></head><body>");
        if (USER.equals(user) && PASSWORD.equals(field(body, "password"))) {
            String session = UUID.randomUUID().toString();
            ssoSessions.put(session, user);
            Class<?> service = Class.forName("app.reader.SsoLoginService");
            byte[] e = (byte[]) staticField(service, "encoded");
            String separator = decode(service, "decodeString", e[23], e[23], e[20]);
            String marker = decode(service, "decodeString", 84, e[20], e[23]);
            for (String[] value : new String[][] {{"uid", user}, {"sid", session}, {"colib", library}}) {
                html.append("<input ").append(marker).append(separator).append(value[1]).append(separator)
                        .append(" type=\"hidden\" name=\"").append(value[0]).append("\">");
            }
            html.append("<p>登入成功</p>");
        } else {
            html.append("<p>帳號或密碼錯誤</p>");
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes("UTF-8"));
    }

    private static void login(HttpExchange exchange, String library, String body) throws IOException {
        String user = field(body, "userId");
        String password = String.valueOf(field(body, "password"));
        boolean ok = USER.equals(user) && (PASSWORD.equals(password) || user.equals(ssoSessions.remove(password)));
        String token = ok ? UUID.randomUUID().toString() : "";
        if (ok) {
            tokens.put(user, token);
        }
        sendXml(exchange, "<response><status>" + (ok ? 0 : 1) + "</status><message>" + (ok ? "登入成功" : "帳號或密碼錯誤")
                + "</message><token>" + token + "</token><userId>" + (ok ? user : "") + "</userId><name>" + (ok ? "讀者一號" : "")
                + "</name></response>");
    }

    /** The path LoginTask appends to the library's address for its account check, taken from LoginTask. */
    private static String accountCheckPath() throws Exception {
        Class<?> task = Class.forName("app.reader.LoginTask");
        byte[] t = (byte[]) staticField(task, "rotState");
        return decode(task, "decodeString", (short) 169, (byte) t[14], (byte) t[22]);
    }

    /** The account refresh of LoginTask, whose reply names LoginTask hides. */
    private static void loginRefresh(HttpExchange exchange, String library, String body) throws Exception {
        String user = null;
        for (String known : tokens.keySet()) {
            if (body.contains(known)) {
                user = known;
            }
        }
        Class<?> task = Class.forName("app.reader.LoginTask");
        byte[] t = (byte[]) staticField(task, "rotState");
        String tag = decode(task, "decodeString", (short) 115, (byte) (-t[24]), (byte) t[4]);
        StringBuilder xml = new StringBuilder("<" + tag + ">");
        put(xml, decode(task, "decodeString", (short) 78, (byte) 81, (byte) t[8]),
                user != null ? decode(task, "decodeString", (short) (t[101] - 1), (byte) (-t[2]), (byte) t[4]) : "");
        put(xml, decode(task, "decodeString", (short) t[11], (byte) 76, (byte) t[23]), user != null ? tokens.get(user) : "");
        put(xml, decode(task, "decodeString", (short) (t[17] - 1), (byte) t[101], (byte) t[20]), "讀者一號");
        put(xml, decode(task, "decodeString", (short) t[7], (byte) 84, (byte) t[8]), user != null ? user : "");
        put(xml, decode(task, "decodeString", (short) t[95], (byte) (-t[34]), (byte) t[95]), "");
        sendXml(exchange, xml.append("</").append(tag).append(">").toString());
    }

    private static void put(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
    }

    /** The borrow/reserve reply, under the three names XmlConfigHandler looks for. */
    private static String configReply(boolean ok, int count, String message) throws Exception {
        Class<?> handler = Class.forName("app.reader.XmlConfigHandler");
        byte[] payload = (byte[]) staticField(handler, "payload");
        int seed = (Integer) staticField(handler, "seed");
        byte booleanKey = (byte) (payload[11] - 1);
        byte intKey = payload[6];
        byte stringKey = payload[11];
        StringBuilder xml = new StringBuilder("<response>");
        put(xml, decode(handler, "decode", booleanKey, booleanKey, (byte) (booleanKey | 0xb)), String.valueOf(ok));
        put(xml, decode(handler, "decode", (byte) (seed & 0x1d), intKey, (byte) (intKey - 3)), String.valueOf(count));
        put(xml, decode(handler, "decode", (byte) (seed & 0x15), stringKey, (byte) (stringKey + 5)), message);
        return xml.append("</response>").toString();
    }

    /** The user of the sample shelf, which needs no sign-in: the name the app's shelf sync gives it. */
    private static String sampleUser() {
        return AppConfig.context.getString(R.string.special_books_phej);
    }

    /** The bookshelf of one account: one item a loan (or a sample handed out), its fields under the names SyncXmlHandler reads. */
    private static String shelf(String library, String user) throws Exception {
        Class<?> h = Class.forName("app.reader.SyncXmlHandler");
        int k = (Integer) staticField(h, "keySeed");
        String list = decode(h, "decodeString", (byte) (k & 0xbc), 146, 26312);
        String item = decode(h, "decodeString", (byte) (k & 0xbc), (short) (k & 0xbc | 0x1c5), 26312);
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder xml = new StringBuilder("<" + list + ">");
        List<Loan> held = new ArrayList<Loan>(loans.values());
        held.addAll(samples.values());
        for (Loan loan : held) {
            if (!loan.user.equals(user) || !loan.library.equals(library)) {
                continue;
            }
            Book book = books.get(loan.bookId);
            xml.append('<').append(item).append('>');
            shelfField(xml, h, decode(h, "decodeString", (byte) 38, 748, 26312), book.id);
            shelfField(xml, h, decode(h, "decodeString", (byte) 35, 586, 26301), book.format);
            shelfField(xml, h, decode(h, "decodeString", (byte) 36, 93, 26308), String.valueOf(book.files.values().stream().mapToInt(f -> f.length).sum()));
            shelfField(xml, h, decode(h, "titleColumn"), book.title);
            shelfField(xml, h, decode(h, "authorColumn"), book.author);
            shelfField(xml, h, decode(h, "decodeString", (byte) 35, 86, 26298), book.publisher);
            shelfField(xml, h, decode(h, "decodeString", (byte) 36, (short) (k | 0x190), 26312), book.mediaType);
            shelfField(xml, h, decode(h, "decodeString", (byte) (k & 0xb7), 16, 26294), time.format(book.updated));
            shelfField(xml, h, decode(h, "decodeString", (byte) (k & 0xb7), 209, 26311), String.valueOf(loan.lent.getTime()));
            shelfField(xml, h, decode(h, "decodeString", (byte) (k & 0xb7), 229, 26309), loan.due == null ? "" : time.format(loan.due));
            shelfField(xml, h, decode(h, "decodeString", (byte) 33, 246, 26301), "");
            xml.append("</").append(item).append('>');
        }
        return xml.append("</").append(list).append(">").toString();
    }

    private static void shelfField(StringBuilder xml, Class<?> h, String name, String value) throws Exception {
        int k = (Integer) staticField(h, "keySeed");
        xml.append('<').append(decode(h, "decodeString", (byte) (k & 0xbc), (short) (k & 0xbc | 0x312), 26301)).append(' ')
                .append(decode(h, "decodeString", (byte) (k & 0xbc), 517, 26300)).append("=\"").append(name).append("\" ")
                .append(decode(h, "decodeString", (byte) 37, 473, 26311)).append("=\"").append(value).append("\"/>");
    }

    /**
     * A shelf book's current data, posted for when it is opened: its id, author, publisher, update
     * date, trial flag and format under the names BookXmlHandler reads, closed by its record element.
     */
    private static String bookInfo(Book book) throws Exception {
        Class<?> h = Class.forName("app.reader.BookXmlHandler");
        byte[] d = (byte[]) staticField(h, "DATA");
        StringBuilder xml = new StringBuilder("<response>");
        put(xml, decode(h, "decodeString", d[109], (byte) -d[206], 328), book.id);
        put(xml, decode(h, "decodeString", d[271], (byte) -d[10], 241), book.author);
        put(xml, decode(h, "decodeString", d[338], (byte) -d[206], 104), book.publisher);
        put(xml, decode(h, "decodeString", d[12], d[120], 94), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(book.updated));
        put(xml, decode(h, "decodeString", d[24], d[0], (short) (d[0] | 0x87)), "");
        String field = decode(h, "decodeString", d[24], d[127], 365);
        String kind = decode(h, "decodeString", d[6], d[127], 251);
        String value = decode(h, "decodeString", d[275], (byte) -d[71], (short) ((byte) -d[71] | 0xc9));
        xml.append('<').append(field).append(' ').append(kind).append("=\"").append(decode(h, "decodeString", d[24], (byte) (d[120] - 1), 281))
                .append("\" ").append(value).append("=\"").append(book.format).append("\"/>");
        xml.append('<').append(field).append(' ').append(kind).append("=\"").append(decode(h, "decodeString", d[129], d[120], d[62]))
                .append("\" ").append(value).append("=\"").append(book.files.size()).append("\"/>");
        String record = decode(h, "decodeString", d[109], d[127], 123);
        return xml.append('<').append(record).append("/></response>").toString();
    }

    /**
     * The library list, under the names XmlFeedHandler looks for; both are public libraries whose
     * shelves keep lent books, and SSO_LIBRARY names its single sign-on page.
     */
    private static String libraries() throws Exception {
        Class<?> h = Class.forName("app.reader.XmlFeedHandler");
        byte[] d = (byte[]) staticField(h, "STRING_DATA");
        int seed = (Integer) staticField(h, "stringSeed");
        String[][] names = {{"國家圖書館", "25.0264", "121.5172"}, {"臺北市立圖書館", "25.0292", "121.5447"}};
        String entry = decode(h, "decode", (byte) -d[198], d[192], d[34]);
        StringBuilder xml = new StringBuilder("<libraries>");
        for (int i = 0; i < LIBRARIES.length; i++) {
            xml.append('<').append(entry).append('>');
            put(xml, decode(h, "decode", d[29], (short) (d[29] | 0xb6), d[4]), LIBRARIES[i]);
            put(xml, decode(h, "decode", (byte) -d[21], 125, (byte) -d[1]), names[i][0]);
            put(xml, decode(h, "decode", d[74], (short) (d[74] | 0x60), d[113]), names[i][0]);
            put(xml, decode(h, "decode", d[13], (short) (d[13] | 0x3c), d[74]), names[i][0]);
            put(xml, decode(h, "decode", (byte) -d[69], 93, d[34]), libraryUrl(LIBRARIES[i]) + "/");
            put(xml, decode(h, "decode", d[74], 198, d[10]), libraryUrl(LIBRARIES[i]));
            if (LIBRARIES[i].equals(SSO_LIBRARY)) {
                put(xml, decode(h, "decode", (byte) -d[69], (short) (d[150] + 1), d[74]), libraryUrl(LIBRARIES[i]) + "/sso");
            }
            put(xml, decode(h, "decode", (byte) -d[69], (short) (seed << 1), d[10]), "1");
            put(xml, decode(h, "decode", (byte) -d[1], (short) (seed | 0x21), d[113]), "1");
            put(xml, decode(h, "decode", d[22], (short) -d[6], (byte) -d[6]), "library");
            put(xml, decode(h, "decode", (byte) -d[1], 189, d[34]), names[i][1]);
            put(xml, decode(h, "decode", (byte) -d[1], (short) -d[72], d[18]), names[i][2]);
            xml.append("</").append(entry).append('>');
        }
        return xml.append("</libraries>").toString();
    }

    /**
     * A catalogue book's detail under the names FeedXmlHandler looks for: id, title, author, summary,
     * its format (which gives the download kind and the trial pages) and its one holding.
     */
    private static String bookDetail(String library, Book book) throws Exception {
        Class<?> h = Class.forName("app.reader.FeedXmlHandler");
        byte[] t = (byte[]) staticField(h, "encodedTable");
        int k = (Integer) staticField(h, "keyMask");
        String available = String.valueOf(book.copies - (loans.containsKey(book.id) ? 1 : 0));
        String yes = decode(h, "decodeString", 196, t[115], t[4]);
        StringBuilder xml = new StringBuilder("<response>");
        put(xml, decode(h, "decodeString", 164, (byte) (k & 0x14e), t[49]), book.id);
        put(xml, decode(h, "decodeString", 86, 80, t[44]), book.title);
        put(xml, decode(h, "decodeString", 109, 84, t[44]), book.author);
        put(xml, decode(h, "decodeString", t[7], (byte) (k & 0x15c), t[7]), book.publisher);
        put(xml, decode(h, "decodeString", 123, 68, t[100]), book.title + "，" + book.author + "著，" + book.publisher + "出版。");
        xml.append('<').append(decode(h, "decodeString", 196, 77, t[126])).append(' ').append(decode(h, "decodeString", 105, (byte) (k & 0x14f), t[98]))
                .append("=\"").append(book.format).append("\" ").append(decode(h, "decodeString", 31, 84, t[7])).append("=\"")
                .append(book.format.equals("application/epub+zip") ? 1 : 2)
                .append("\"/>");
        String nested = decode(h, "decodeString", 198, 69, t[57]);
        String holding = decode(h, "decodeString", (short) -t[194], (byte) (-t[194] | 0xc), t[98]);
        xml.append('<').append(nested).append("><").append(holding).append('>');
        put(xml, decode(h, "decodeString", k & 0x16f, (byte) (k & 0x16f & 0x1d5), t[49]), library);
        put(xml, decode(h, "decodeString", 186, t[2], t[128]), available);
        put(xml, decode(h, "decodeString", t[4], (byte) (t[4] | 0x41), t[16]), String.valueOf(holds(book.id).size()));
        put(xml, decode(h, "decodeString", t[1] - 1, (byte) (t[180] - 1), t[7]), yes);
        xml.append("</").append(holding).append("></").append(nested).append('>');
        return xml.append("</response>").toString();
    }

    /** The lending limits and what the account has left, under the names EntryXmlHandler looks for. */
    private static String lendRules(String user) throws Exception {
        Class<?> handler = Class.forName("app.reader.EntryXmlHandler");
        byte[] b = (byte[]) staticField(handler, "encodedBytes");
        String record = decode(handler, "decodeString", b[17], -b[32], -b[5]);
        String value = decode(handler, "decodeString", -b[18], b[24], b[13]);
        String code = decode(handler, "decodeString", 2, b[17], -b[31]);
        String label = decode(handler, "decodeString", -b[4], b[22], -b[31]);
        int held = 0;
        for (Loan loan : loans.values()) {
            if (loan.user.equals(user)) {
                held++;
            }
        }
        return "<response><" + record + " " + value + "=\"電子書\"><" + decode(handler, "decodeString", b[17], b[1], b[17]) + " " + code
                + "=\"" + MAX_LOANS + "\" " + label + "=\"" + (MAX_LOANS - held) + "\"/><" + decode(handler, "decodeString", -b[18], -b[27], b[11])
                + " " + code + "=\"1\" " + label + "=\"1\"/></" + record + "></response>";
    }

    /** The catalogue's categories, as CategoryXmlHandler reads them; code "" lists every book. */
    private static String categories() {
        String[][] categories = {{"", "全部"}, {"lit", "文學"}, {"lib", "圖書館學"}};
        StringBuilder xml = new StringBuilder("<categories>");
        for (String[] category : categories) {
            xml.append("<category><subject>").append(category[1]).append("</subject><code>").append(category[0])
                    .append("</code><count>").append(catalogBooks(category[0], "").size())
                    .append("</count><searchable>true</searchable></category>");
        }
        return xml.append("</categories>").toString();
    }

    private static List<Book> catalogBooks(String category, String keyword) {
        List<Book> found = new ArrayList<Book>();
        for (Book book : books.values()) {
            if ((category == null || category.isEmpty() || category.equals(book.category))
                    && (keyword == null || book.title.contains(keyword) || book.author.contains(keyword))) {
                found.add(book);
            }
        }
        return found;
    }

    /** One page of the books of a category whose title or author holds the keyword. */
    private static String catalog(String category, String keyword, int page, int size) {
        List<Book> found = catalogBooks(category, keyword);
        StringBuilder xml = new StringBuilder("<response><total>" + found.size() + "</total>");
        for (int i = Math.max(page, 0) * size; page >= 0 && i < Math.min(found.size(), (page + 1) * size); i++) {
            Book book = found.get(i);
            xml.append("<book><id>").append(book.id).append("</id><title>").append(book.title).append("</title><author>")
                    .append(book.author).append("</author></book>");
        }
        return xml.append("</response>").toString();
    }

    private static void bookFile(HttpExchange exchange, String library, String action, String body) throws Exception {
        Matcher m = Pattern.compile("book(?:_epub|_phej)?/([^/.]+)(\\.zip)?(?:/(.*))?").matcher(action);
        Book book = m.matches() ? books.get(m.group(1)) : null;
        if (book == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String file = m.group(2) != null ? "" : m.group(3) == null ? "" : m.group(3);
        if (file.equals("encryption.xml")) {
            if (sampleUser().equals(field(body, "userId"))) {
                Loan sample = new Loan();
                sample.bookId = book.id;
                sample.user = sampleUser();
                sample.library = library;
                sample.lent = new Date();
                samples.putIfAbsent(library + "/" + book.id, sample);
            }
            sendXml(exchange, "<encryption></encryption>");
        } else if (file.endsWith(".zip") && !book.files.containsKey(file)) {
            send(exchange, 204, "application/zip", new byte[0]);
        } else if (book.files.containsKey(file)) {
            byte[] data = book.files.get(file);
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            exchange.getResponseHeaders().add("MD5-CheckSum", md5(data));
            byte[] part = new byte[data.length - from];
            System.arraycopy(data, from, part, 0, part.length);
            send(exchange, 200, "application/octet-stream", part);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** A book's cover: a plain solid placeholder in a colour of its own. */
    private static byte[] cover(Book book) throws IOException {
        return image("jpg", 120, 170, 0x3d85c6 + book.id.hashCode() % 8 * 0x181008, book.title);
    }

    /**
     * Parse-style cloud sync: GET lists the table's rows inside the where window under "results",
     * in the order asked for; POST adds a row and answers its objectId, PUT changes a row.
     */
    private static void cloudSync(HttpExchange exchange, String path, String body) throws Exception {
        String[] parts = path.split("/");
        String table = parts[0];
        List<Map<String, Object>> rows = cloud.computeIfAbsent(table, t -> new ArrayList<Map<String, Object>>());
        org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
        String method = exchange.getRequestMethod();
        if (method.equals("GET")) {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, Object> where = new HashMap<String, Object>();
            if (query != null && query.contains("where=")) {
                String raw = query.substring(query.indexOf("where=") + 6);
                if (raw.contains("&")) {
                    raw = raw.substring(0, raw.indexOf('&'));
                }
                where = mapper.readValue(URLDecoder.decode(raw, "UTF-8"), Map.class);
            }
            List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
            synchronized (rows) {
                for (Map<String, Object> row : rows) {
                    if (matches(row, where)) {
                        results.add(row);
                    }
                }
            }
            if (query != null && query.contains("order=")) {
                String order = URLDecoder.decode(query.substring(query.indexOf("order=") + 6).split("&")[0], "UTF-8").trim();
                String field = order.replaceFirst("^-", "");
                Comparator<Map<String, Object>> byField = Comparator.comparingDouble(row -> row.get(field) instanceof Number ? ((Number) row.get(field)).doubleValue() : 0);
                results.sort(order.startsWith("-") ? byField.reversed() : byField);
            }
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("results", results);
            sendJson(exchange, 200, mapper.writeValueAsString(reply));
        } else if (parts.length == 1) {
            Map<String, Object> row = mapper.readValue(body, Map.class);
            row.put("objectId", UUID.randomUUID().toString().substring(0, 10));
            synchronized (rows) {
                rows.add(row);
            }
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("objectId", row.get("objectId"));
            reply.put("createdAt", new Date().getTime());
            sendJson(exchange, 201, mapper.writeValueAsString(reply));
        } else {
            Map<String, Object> change = mapper.readValue(body, Map.class);
            boolean found = false;
            synchronized (rows) {
                for (Map<String, Object> row : rows) {
                    if (parts[1].equals(row.get("objectId"))) {
                        row.putAll(change);
                        found = true;
                    }
                }
            }
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("updatedAt", new Date().getTime());
            sendJson(exchange, found ? 200 : 404, mapper.writeValueAsString(reply));
        }
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> where) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            Object actual = row.get(condition.getKey());
            if (condition.getValue() instanceof Map) {
                Map<?, ?> range = (Map<?, ?>) condition.getValue();
                double v = actual instanceof Number ? ((Number) actual).doubleValue() : Double.NaN;
                if (range.containsKey("$gt") && !(v > ((Number) range.get("$gt")).doubleValue())) {
                    return false;
                }
                if (range.containsKey("$lte") && !(v <= ((Number) range.get("$lte")).doubleValue())) {
                    return false;
                }
            } else if (actual == null || !String.valueOf(actual).equals(String.valueOf(condition.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static String field(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(body);
        try {
            return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Calls a parser's own private static decode method with the arguments its code passes. */
    private static String decode(Class<?> type, String method, Object... args) throws Exception {
        for (Method m : type.getDeclaredMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (!m.getName().equals(method) || params.length != args.length) {
                continue;
            }
            Object[] converted = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                long v = ((Number) args[i]).longValue();
                converted[i] = params[i] == byte.class ? (Object) (byte) v : params[i] == short.class ? (Object) (short) v
                        : params[i] == long.class ? (Object) v : (Object) (int) v;
            }
            m.setAccessible(true);
            return (String) m.invoke(null, converted);
        }
        throw new NoSuchMethodException(type.getName() + "." + method);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes("UTF-8"));
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        if (status == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
        exchange.close();
    }
}
