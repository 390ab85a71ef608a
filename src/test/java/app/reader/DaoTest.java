package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import epub.secondVersion.domain.EpubExAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void libraryIsLookedUpBeforeTheFirstLibraryListArrives() {
		assertNull(new BookDao().getPage("ncl"));
	}

	@Test
	public void annotationIsStoredAndFound() {
		AnnotationStore store = new AnnotationStore();
		EpubExAnnotation anno = new EpubExAnnotation();
		anno.setRangyId("r1");
		anno.setSelectText("選取的文字");
		anno.setNoteText("筆記");
		anno.setColor("#ffff00");
		anno.setAnnoType(EpubExAnnotation.AnnotationType.Note);
		anno.setUpdateTime("20240102030405");
		assertTrue(store.insertAnnotation("7", "chap1", anno));
		EpubExAnnotation found = store.findAnnotation("7", "chap1", "r1");
		assertEquals("筆記", found.getNoteText());
		assertEquals(1, store.findNotes("7").size());
	}

	@Test
	public void penMarksKeepTheirStyle() {
		PenMarkDao dao = new PenMarkDao();
		PenMark line = new StraightPenMark(800, 600, 3, "7");
		line.addPoint(1, 2);
		line.addPoint(5, 6);
		line.addPoint(30, 40);
		PenMark curve = new CurvePenMark(800, 600, 3, "7");
		curve.addPoint(1, 1);
		curve.addPoint(2, 2);
		line.setSyncStatus("0");
		curve.setSyncStatus("0");
		assertTrue(dao.insert(line));
		assertTrue(dao.insert(curve));
		ArrayList<PenMark> marks = dao.findByPage("7", 3);
		assertEquals(2, marks.size());
		PenMark stored = dao.findOne("7", 3, "1,2;30,40;");
		assertEquals(PenMark.StrokeType.STRAIGHT, stored.getType());
	}

	@Test
	public void bookmarkAndLastPageAreStoredPerBook() {
		MarkedPageDao marks = new MarkedPageDao();
		assertTrue(marks.insertMark(new PageRecord("7", 12)));
		assertFalse(marks.insertMark(new PageRecord("7", 12)));
		assertEquals(12, marks.getMark("7", 12).index);

		LastPageDao lastPages = new LastPageDao();
		ChapterRecord record = new ChapterRecord("7", 40, "phone");
		record.setSyncUpdateTime(new Date().getTime());
		assertTrue(lastPages.insertLastPage(record));
		assertEquals(40, lastPages.getLastPage("7", "phone").index);
	}

	@Test
	public void bookTagsAreStoredAndGrouped() {
		BookTagDao dao = new BookTagDao();
		BookSnapshot tags = new BookSnapshot();
		tags.filePath = "7";
		tags.author = "u1";
		tags.title = "B1";
		tags.isbn = "lib";
		tags.bookId = "小說,推薦";
		assertTrue(dao.insert(tags));
		assertEquals("小說,推薦", dao.findByBookUserVendor("B1", "u1", "lib").bookId);
		new TagStore().insertTag("收藏");
		ArrayList users = new ArrayList();
		users.add("u1");
		ArrayList vendors = new ArrayList();
		vendors.add("lib");
		java.util.HashMap map = dao.buildTagMap(users, vendors);
		assertEquals(3, map.size());
		assertTrue(((TagInfo) map.get("小說")).items.contains("7"));
	}
}
