package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRenderServiceTest {
	@Test
	public void theBoundRenderServiceDrawsAPdfPage() throws Exception {
		AppConfig.encryptionEnabled = false;
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PDDocument document = new PDDocument();
		PDPage page = new PDPage(new PDRectangle(200, 200));
		document.addPage(page);
		PDPageContentStream content = new PDPageContentStream(document, page);
		content.setNonStrokingColor(0f, 0f, 0f);
		content.addRect(0, 100, 100, 100);
		content.fill();
		content.close();
		document.save(pdf);
		document.close();

		LibraryBook book = new LibraryBook();
		book.relatedIds = new ArrayList<String>();
		book.relatedIds.add("1.pdf");
		book.userId = "reader1";
		book.serverKey = "book1";
		EpubBook library = new EpubBook();
		library.path = "lib1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderService.class);
		intent.putExtra("BOOK", book);
		intent.putExtra("LIBRARY", library);
		intent.putExtra("USER_LIBRARY", new BookRecord());
		ReaderService service = Robolectric.buildService(ReaderService.class, intent).create().get();
		BitmapRemoteService renderer = BitmapRemoteService.BitmapRemoteStub.asInterface(service.onBind(intent));
		renderer.setSize(400, 400);

		Bitmap bitmap = renderer.renderThumbnail(0, pdf.toByteArray());

		assertNotNull(bitmap);
		assertEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4) | 0xff000000);
		assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4) | 0xff000000);
	}
}
