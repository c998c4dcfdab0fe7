/*
 * Exercises SimpleLexicon on both file forms it reads, "word -> tag count ..." lines and one
 * word-tag pair per line, then on a missing file, and then its main, which rewrites the first form
 * as the second.
 */
package tbl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;

public class SimpleLexiconTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formattedLinesKeepMostFrequentTagAndTrailingTagReplacesIt() throws Exception {
		String in = MainRunner.write(tmp.getRoot(), "lex.txt",
				"run -> UH 1 VB 12 NN 3\nlike -> VBP 7 IN\nthe -> DT 9\n");
		SimpleLexicon sl = new SimpleLexicon(in);
		// VB has the largest count, 12, so it is chosen over UH 1 and NN 3.
		assertEquals("VB", sl.getTag4Tok("run"));
		// IN ends the line with no count after it, yet it replaces VBP as the chosen tag.
		assertEquals("IN", sl.getTag4Tok("like"));
		assertTrue(sl.getTagSet().containsAll(Arrays.asList("UH", "VB", "NN", "VBP", "DT")));
	}

	@Test
	public void wordTagLinesIncludeFirstLineTag() throws Exception {
		String in = MainRunner.write(tmp.getRoot(), "corpus.txt",
				"alas UH\nrun VB\nrun NN\nrun NN\n");
		SimpleLexicon sl = new SimpleLexicon(in);
		// run is NN twice and VB once, so NN is chosen.
		assertEquals("NN", sl.getTag4Tok("run"));
		// The three tags are UH, VB and NN; the tag on the first line is counted too.
		assertEquals(3, sl.getTagSet().size());
		assertTrue(sl.getTagSet().contains("UH"));
	}

	@Test(expected = UncheckedIOException.class)
	public void missingFileIsAnError() {
		new SimpleLexicon(new File(tmp.getRoot(), "missing.txt").getPath());
	}

	@Test
	public void mainWritesWordTagForm() throws Exception {
		String in = MainRunner.write(tmp.getRoot(), "lex.txt", "run -> VB 12 NN 3\nthe -> DT 9\n");
		File out = new File(tmp.getRoot(), "out.txt");
		String printed = MainRunner.run("",
				() -> SimpleLexicon.main(new String[] {in, out.getPath()}));
		// Two lexicon lines make two entries, and each output line keeps that word's chosen tag.
		assertTrue(printed.contains("Lexicon size is 2 entries"));
		assertEquals(Arrays.asList("run VB", "the DT"), Files.readAllLines(out.toPath()));
	}
}
