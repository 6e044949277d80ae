/*
 * Exercises the static helper classes through round trips and small checks. A file is created
 * under a temp folder, copied, zipped into memory, unzipped into a third folder and read back, and
 * a crafted archive checks that entries escaping the target are skipped. The other tests cover
 * deep cloning, reflective calls, the grouped cache, content-type and data-type checks, pinyin
 * conversion, paging and an ordered set. The tests share only the TemporaryFolder rule, which
 * JUnit creates fresh for each test and deletes afterwards.
 */
package wfc.service.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyZipUnzip() throws Exception {
        File src = tmp.newFolder("src");
        // The test never creates a/b, so it relies on createFile making the missing parent
        // directories before opening the stream.
        FileOutputStream fos = FileHelper.createFile(new File(src, "a/b/x.txt"));
        fos.write("内容".getBytes("UTF-8"));
        fos.close();
        File copy = tmp.newFolder("copy");
        FileHelper.copyFiles(src, copy);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipHelper.zip(copy.getPath(), zip);
        File out = tmp.newFolder("out");
        ZipHelper.unzip(out.getPath(), new ByteArrayInputStream(zip.toByteArray()));
        assertEquals("内容", new String(StreamHelper.toByteArray(new java.io.FileInputStream(new File(out, "a/b/x.txt"))), "UTF-8"));
        FileHelper.deleteFiles(copy);
        assertFalse(copy.exists());
        // 落在目标目录之外的条目被跳过
        ByteArrayOutputStream bad = new ByteArrayOutputStream();
        ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(bad);
        zaos.putArchiveEntry(new ZipArchiveEntry("../evil.txt"));
        zaos.write(1);
        zaos.closeArchiveEntry();
        zaos.close();
        ZipHelper.unzip(out.getPath(), new ByteArrayInputStream(bad.toByteArray()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void cloneAndReflect() {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("k", new StringBuffer("v"));
        Object c = CloneHelper.deepClone(m);
        assertEquals("v", ((HashMap<?, ?>) c).get("k").toString());
        // The boxed argument 1 has to be matched to substring(int), so "abc".substring(1) gives
        // "bc". A Class target calls the static valueOf, and an unknown method name yields null
        // instead of throwing.
        assertEquals("bc", ReflectHelper.invoke("abc", "substring", new Object[] { 1 }));
        assertEquals("7", ReflectHelper.invoke(String.class, "valueOf", new Object[] { 7 }));
        assertNull(ReflectHelper.invoke("abc", "noSuchMethod"));
    }

    @Test
    public void cacheAndTypes() {
        Cache.set("dic", "k", "v");
        assertEquals("v", Cache.get("dic", "k"));
        Cache.flush("dic");
        assertNull(Cache.get("dic", "k"));
        // Extension matching ignores case, so "a.PDF" maps to PDF. A name ending in a dot has an
        // empty extension and falls back to octet-stream.
        assertEquals("application/pdf", ContentType.getByExt("a.PDF"));
        assertEquals("application/octet-stream", ContentType.getByExt("file."));
        assertTrue(DataType.isInteger("12"));
        assertFalse(DataType.isInteger("1.5"));
        assertTrue(DataType.isValidString("ab-c", "-"));
    }

    @Test
    public void pinYin() {
        // Chinese characters become uppercase syllables separated by spaces, and the Latin letter
        // is uppercased. The short form keeps only the initials, so it gives "ZGA".
        assertEquals("ZHONG GUO A", PinYinHelper.getPinYin("中国a"));
        assertEquals("ZGA", PinYinHelper.getShortPinYin("中国a"));
        // 长 has two readings, so the array holds two initials.
        assertEquals(2, PinYinHelper.getShortPinYinArray("长").length);
    }

    @Test
    public void pagesAndOrder() {
        // The arguments are list, page size and current page. Seven items in pages of three give
        // [1,2,3], [4,5,6] and [7], so page 3 holds one item, next() returns 7 and then hasNext is
        // false.
        Page p = Page.newListPage(Arrays.asList(1, 2, 3, 4, 5, 6, 7), 3, 3);
        assertEquals(1, p.getCurrentPageSize());
        assertEquals(7, p.next());
        assertFalse(p.hasNext());
        // Three items in pages of two give two pages, so asking for three neighbouring pages
        // around page 1 is clamped to [1, 2].
        p = Page.newArrayPage(new Object[] { "a", "b", "c" }, 2, 1);
        assertEquals("[1, 2]", Arrays.toString(p.getNeighbouringPage(3)));
        // 当前页超过最后一页：两侧均无相邻页
        assertEquals(0, Page.newListPage(Arrays.asList(1, 2, 3), 1, 20).getNeighbouringPage(2).length);
        assertEquals(0, new wfc.service.bean.PaginationArrayList(3, 1, 20).getNeighbouringPage(2).length);
        assertEquals(0, new wfc.facility.tool.autocode.PaginationArrayList<Object>(3, 1, 20).getNeighbouringPage(2).length);
        // addArray is given c, a, b and a again. After the indexed add of b and the removal of a,
        // the assertion requires b at index 0 and c right behind it.
        OrderedHashSet<String> s = new OrderedHashSet<String>();
        s.addArray(new String[] { "c", "a", "b", "a" });
        s.add(0, "b");
        s.remove("a");
        assertEquals("b c", s.get(0) + " " + s.get(1));
    }
}
