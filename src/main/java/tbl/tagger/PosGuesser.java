package tbl.tagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Class PosGuesser reads a table with pairs [tag regexp_pattern] and attempts
 * to return the most likely tag for a word not in the lexicon according
 * to the first regexp that matches the given word.
 */
public class PosGuesser {
	
	/** Straightforward reads a text file containing [tag regexp_pattern] pairs
	 * and builds corresponding pairs [Tag Pattern].
	 * 
	 * @param fileName	the file to read the patterns from
	 */
	public PosGuesser(String fileName) {
		String line = null;
		int i=0;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			while ((line=br.readLine())!=null) {
				i++;
				// The tag ends at the first space and the rest of the line is the pattern, spaces
				// included. A line with no space throws here, so reading stops and only earlier
				// pairs are kept.
				int blankPos = line.indexOf(' ');
				tags.add(line.substring(0,blankPos)); 	//beware of empty tags
				patterns.add(Pattern.compile(line.substring(blankPos+1)));
			}
		} catch (Exception e) {
			System.err.println("Tagger Lexicon: error at line " + i + " - " + line);
			e.printStackTrace();
		}
	}
	
	/** Returns the tag of the first pattern that matches the whole word,
	 * or the default tag if none matches.
	 * 
	 * @param word
	 * @param defaultTag
	 * @return
	 */
	public String guess(String word, String defaultTag) {
		// Patterns are tried in file order, so an earlier line wins. matches() needs the whole
		// word to match.
		for (int i = 0; i<patterns.size(); i++) {
			Pattern pi = patterns.get(i);
			if (pi.matcher(word).matches()) {
				return tags.get(i);
			}
		}
		return defaultTag;
	}
	
	
	private ArrayList<String> tags = new ArrayList<>();		// tags for each pattern in patterns
	private ArrayList<Pattern> patterns = new ArrayList<>(); // list of patterns to match against

}
