/*
 * Checks that a text buffer built from one string counts the same three lines with \n or \r\n
 * endings, that a trailing \r\n adds no line, and that the tags are interned in order.
 */
package tbl.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CorpusVersionTest {

	@Test
	public void textBufferFromStringSplitsUnixAndWindowsLines() {
		CorpusVersion cv = new CorpusVersion(new BasicSymbolTable(), new int[0], null);
		assertEquals(3, cv.setTextBufferFromString("the DT\nrun NN\n. ."));
		assertEquals(3, cv.setTextBufferFromString("the DT\r\nrun NN\r\n. .\r\n"));
		cv.internTaggedCorpus();
		assertEquals("[DT, NN, .]", cv.getTagSeq().toString());
	}
}
