/*
 * Builds a transformation-based tagger and runs it over text. The constructor loads a lexicon,
 * interns its tags and entries into one shared symbol table, keeps only the integer form of the
 * lexicon, parses the ordered rule list and loads a pattern-based guesser. Each tagging call first
 * builds an initial corpus version from a file or a token list, using the symbolic lexicon and the
 * guesser. It then passes that version through every rule in list order, each rule returning the
 * version the next one starts from. The getters expose the symbol table, symbolic lexicon and
 * tag-set size so a tester can read a gold corpus against the same symbols.
 */
package tbl.tagger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import tbl.data.BasicSymbolTable;
import tbl.data.CorpusVersion;
import tbl.data.SimpleLexicon;
import tbl.data.TblRule;
import tbl.tokenizer.StdInReader;

public class TblTagger {

	public TblTagger() {
		this.bst = new BasicSymbolTable();
		rules = new LinkedList<TblRule> ();
	}
	
	/** Constructor, generates a tagger by reading
	 * a lexicon file, a rule file, and a POS guesser file.
	 * 
	 * @param lexiconFile
	 * @param rulesFile
	 * @param guessesFile
	 */
	public TblTagger(String lexiconFile, String rulesFile, String guessesFile) {
		LOGGER.log(Level.INFO, "TblTagger. Reading lexicon.");
		bst = new BasicSymbolTable();
		lexicon = new SimpleLexicon(lexiconFile);
		
		tagSet = lexicon.getTagSet();
		// Rules are parsed against the lexicon's tag set and the shared symbol table, so the
		// lexicon must be loaded before this call.
		rules = readRules(rulesFile,tagSet);
		
		LOGGER.log(Level.INFO, "Tag set:\n" + tagSet);
		tagSetSize = lexicon.internTagSet(bst);
		lexiconSize = lexicon.internLexicalItems(bst);
		LOGGER.log(Level.INFO, "Lexicon size: " + lexiconSize + " entries.");
		symbolicLexicon = lexicon.getSymbolicLexicon(bst);
		// Only the integer lexicon is used from here on, so the object form is dropped.
		lexicon = null; // for GCing
		posGuesser = new PosGuesser(guessesFile);
	}
	
		
	private List<TblRule> readRules(String rulesFile, Set<String> tagSet) {
		List<TblRule> l = new LinkedList<TblRule> (); 
		int i=0;
		String string="";
		try (BufferedReader br = new BufferedReader(new FileReader(rulesFile))) {
			// Reads one rule per line; i tracks the line number for the error message. Any I/O or
			// parse failure ends the loop, and the rules parsed before it are still returned.
			while(br.ready()) {
				i++;
				string = br.readLine();
				l.add(TblRule.parseRule(string,tagSet,bst));
			}
		} catch(IOException e) {
			System.err.println("Processing rule #" + i + ": " + string);
			e.printStackTrace();			
		} catch(ParseException e) {
			System.err.println("Processing rule #" + i + ": " + string);
			e.printStackTrace();			
		}
		return l;
	}
	
	/** Tags a corpus file (each sentence is one line, symbols
	 * are space separated).
	 * 
	 * @param filename
	 * @return
	 */
	public CorpusVersion tag(String filename) {
		int i = 0;
		readUntaggedCorpus(filename);
		CorpusVersion cv = initialVersion;
		// Order matters: each rule is applied to the output of the previous one, never to the
		// initial version.
		for (TblRule rule : rules) {
			cv = rule.applyToCorpusVersion(cv);
			i++;
		}
		LOGGER.log(Level.INFO,"Applied " + i + " rules.");
		return cv;
	}
	
	/** Tags a list of tokens representing an output line
	 * of the tokenizer.
	 * 
	 * @param tokens
	 * @return
	 */
	public List<String> tag(List<String> tokens) {
				
		// A fresh initial version replaces the field on every call, so earlier input is not
		// carried over.
		this.initialVersion = new CorpusVersion(bst, symbolicLexicon,posGuesser);
		initialVersion.setTextBuffer(tokens);
		initialVersion.internUntaggedCorpus();

		int i = 0;
		CorpusVersion cv = initialVersion;
		for (TblRule rule : rules) {
			cv = rule.applyToCorpusVersion(cv);
			i++;
		}
		return cv.getTagSeq();
	}

	/**
	 * Copies the array into a list, tags it, and fills the result array in sequence while echoing
	 * each word and its tag to standard output.
	 */
	public String[] tag(String []word) {
		List<String> words = new LinkedList<String>();
		for (int i=0; i<word.length; i++) {
			words.add(word[i]);
		}
		List<String> tags = tag(words);
		String rv[] = new String[word.length];
		Iterator<String> it = tags.iterator();
		int i = 0;
		while (it.hasNext()) {
			rv[i] = it.next();
			System.out.println(word[i]+" "+rv[i]);
			i++;
		}
		return rv;
	}
	
	/**
	 * Any failure to read the file ends the whole process with status 1 instead of returning.
	 */
	public void readUntaggedCorpus(String file) {
		try {
			initialVersion = new CorpusVersion(bst, symbolicLexicon,posGuesser);
			initialVersion.readCorpusFile(file);
			initialVersion.internUntaggedCorpus();
		} catch (FileNotFoundException e) {
			System.err.println("File not found: " + file);
			System.exit(1);
		} catch (IOException e) {
			System.err.println("IO error while reading " + file);
			System.exit(1);
		}
	}
	
	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.out.println("usage: java TblTagger lexicon rules guesses");
			System.exit(-1);
		}
		String lexicon = args[0];
		String rules = args[1];
		String guesses = args[2];
		
		// Logging is switched off so standard output holds only the word/tag lines.
		LOGGER.setLevel(Level.OFF);
		TblTagger tagger = new TblTagger(lexicon,rules,guesses);
		List<String> l = StdInReader.readToksFromStdIn();
		List<String> r = tagger.tag(l);
		for (int i=0; i<l.size(); i++) {
			System.out.println(l.get(i)+'/'+r.get(i));
		}
	}
	
	public BasicSymbolTable get_bst() { return bst; }
	public int[] get_symbolicLexicon() {return symbolicLexicon; }
	public int get_tagSetSize() {return tagSetSize; }
	
	private BasicSymbolTable bst;
	private CorpusVersion initialVersion; // the original, untagged text
	private PosGuesser posGuesser;
	private SimpleLexicon lexicon = null;
	private int [] symbolicLexicon;
	private Set<String> tagSet;
	private int tagSetSize;
	private int lexiconSize;
	private List<TblRule> rules;
	private static final Logger LOGGER = Logger.getLogger("TblTagger");
}
