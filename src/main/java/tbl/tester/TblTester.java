/*
 * Measures tagging accuracy on one corpus file. A tagger is built from the lexicon, rules and
 * guess files, the corpus is tagged and written beside it with a ".tagged" suffix, and the same
 * corpus file is then read again as the gold version. Both versions share the tagger's symbol
 * table and symbolic lexicon, and a confusion matrix sized by the tag set compares them to give
 * the accuracy.
 */
package tbl.tester;

import java.io.FileNotFoundException;
import java.io.IOException;

import tbl.data.BasicSymbolTable;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.tagger.TblTagger;

public class TblTester {

	public static CorpusVersion readCorpus(String corpus, BasicSymbolTable bst,int[]sl) {
		CorpusVersion gold_cv = null;
		try {
			// No guesser is passed, since this version is interned as an already tagged corpus.
			gold_cv = new CorpusVersion(bst, sl,null);
			gold_cv.readCorpusFile(corpus);
			gold_cv.internTaggedCorpus();											
		} catch (FileNotFoundException e) {
			System.err.println("File not found: " + corpus);
			System.exit(1);
		} catch (IOException e) {
			System.err.println("IO error while reading " + corpus);
			System.exit(1);
		}
		return gold_cv;
	}
	
	public static void main(String[]args) {
		// The directory is joined to each name by plain concatenation, so it must end with a
		// separator: "data/" and "rules.txt" give "data/rules.txt".
		String dir=args[0];
		String lex=dir+args[1];
		String rul=dir+args[2];
		String gs=dir+args[3];
		TblTagger tt = new TblTagger(lex,rul,gs);

		CorpusVersion tagged_cv = tt.tag(dir+args[4]);
		tagged_cv.toFile(dir+args[4]+".tagged"," ");
		CorpusVersion gold_cv = readCorpus(dir+args[4],tt.get_bst(),tt.get_symbolicLexicon());
		ConfusionMatrix cm = new ConfusionMatrix(tagged_cv,gold_cv,tt.get_tagSetSize());
		System.out.println("Tagging done. Output in " + dir+args[4]+".tagged");
		System.out.println("Tagging performance on this corpus is " + cm.getAccuracy());
	}

}
