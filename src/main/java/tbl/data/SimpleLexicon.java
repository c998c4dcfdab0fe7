/*
 * Builds a map from each token to a single tag, plus the set of tags seen, and turns them into
 * symbol-table codes for the tagger. The constructor peeks at the first line of the input. A token
 * -> tag-frequency line selects the formatted-lexicon parser, anything else selects the
 * tagged-corpus counter, and that already-read line is handed to the chosen parser. Both parsers
 * reduce each token to its most frequent tag. internTagSet and internLexicalItems then add tags
 * and tokens to a BasicSymbolTable before getSymbolicLexicon builds the token-code to tag-code
 * array.
 */
package tbl.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleLexicon
{
    /**
     * Token, whitespace, then an arrow; group 2 is everything after the arrow.
     */
    private static final String TOKEN_ARROW_PATTERN_STRING = "(\\S+)\\s+->(.*)" ;
    /**
     * One tag and its count at the front of the remainder; group 3 is the unread rest, so repeated
     * matching walks the whole list.
     */
    private static final String TAG_FREQ_PATTERN_STRING = "\\s*(\\S+)\\s+(\\d+)(.*)" ;
    private static Pattern TOKEN_ARROW_PATTERN = Pattern.compile(TOKEN_ARROW_PATTERN_STRING);
    private static Pattern TAG_FREQ_PATTERN = Pattern.compile(TAG_FREQ_PATTERN_STRING) ;
    private static String WORD_TAG_SEPARATOR = " " ;
    private Matcher _taMatcher ;
    private Matcher _tfMatcher ;
    /**
     * TreeMap keeps tokens sorted, which fixes the order of dumps and interning.
     */
    private Map<String, String> _wordTagMap = new TreeMap<String, String>();
    private Set<String> _tagSet = new TreeSet<String>() ;

    public SimpleLexicon(String inLexiconName)
    {
        try
        {
            BufferedReader inLexicon = new BufferedReader(new FileReader(inLexiconName));
            // Check first line to select the appropriate method.
            if (inLexicon.ready())
            {
                // An empty file skips this block and leaves both maps empty; trim lets leading
                // spaces precede the token.
                String line = inLexicon.readLine().trim();
                _taMatcher = TOKEN_ARROW_PATTERN.matcher(line);
                if (_taMatcher.matches())
                {
                    loadFormattedLexicon(line, inLexicon);
                }
                else
                {
                    buildLexiconFromTaggedCorpus(line, inLexicon);
                }
            }
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public SimpleLexicon(String inLexiconName, String outLexiconName)
    {
        this(inLexiconName);
    }

    /**
     * Keeps, for each token, the first tag with the highest count. Lines without the arrow are
     * skipped, and a repeated token takes its tag from its last line.
     */
    public void loadFormattedLexicon(String firstLine, BufferedReader rdr)
    {
        // Wipe out previous simple lexicon.
        _wordTagMap = new TreeMap<String, String>();
        _tagSet = new TreeSet<String>();
        // Initialize to invalid tag.
        int maxFreq = 0;
        // UNK remains the tag when nothing follows the arrow.
        String mostFreqTag = "UNK";
        String tokenToBeTagged = "";
        String theRest = firstLine;

        _taMatcher = TOKEN_ARROW_PATTERN.matcher(theRest);

        if (_taMatcher.matches())
        {
            // Leftmost...
            tokenToBeTagged = _taMatcher.group(1);
            // Should be tag frequency list...
            theRest = _taMatcher.group(2);
            maxFreq = 0;
            mostFreqTag = "UNK";
            // Example: dog -> NN 5 VB 2 reads NN 5, then VB 2, and keeps NN; with NN 3 VB 3 the
            // strict comparison also keeps NN.
            while (!theRest.equals(""))
            {
                _tfMatcher = TAG_FREQ_PATTERN.matcher(theRest);
                if (_tfMatcher.matches())
                {
                    String currentTag = _tfMatcher.group(1);
                    _tagSet.add(currentTag);
                    int currentFreq = Integer.parseInt(_tfMatcher.group(2));
                    theRest = _tfMatcher.group(3);
                    if (currentFreq > maxFreq)
                    {
                        maxFreq = currentFreq;
                        mostFreqTag = currentTag;
                    }
                }
                else
                {
                    // A remainder that is not a tag-count pair but is one bare word becomes the
                    // tag outright, so dog -> NN yields NN.
                    String currentTag = theRest.trim();
                    if (currentTag.matches("\\S+"))
                    {
                        mostFreqTag = currentTag;
                    }
                    // Terminate while loop.
                    theRest = "";
                }
            }
            _wordTagMap.put(tokenToBeTagged, mostFreqTag);
        }
        // Only the most frequent tag of each token is kept.
        try
        {
            // A read error ends loading silently, keeping the entries already parsed.
            while (rdr.ready())
            {
                String lexiconLine = rdr.readLine().trim();

                _taMatcher = TOKEN_ARROW_PATTERN.matcher(lexiconLine);

                if (_taMatcher.matches())
                {
                    // Same pair loop as for the first line.
                    tokenToBeTagged = _taMatcher.group(1);
                    theRest = _taMatcher.group(2);
                    maxFreq = 0;
                    mostFreqTag = "UNK";
                    while (!theRest.equals(""))
                    {
                        _tfMatcher = TAG_FREQ_PATTERN.matcher(theRest);
                        if (_tfMatcher.matches())
                        {
                            String currentTag = _tfMatcher.group(1);
                            _tagSet.add(currentTag);
                            int currentFreq = Integer.parseInt(_tfMatcher.group(2));
                            theRest = _tfMatcher.group(3);
                            if (currentFreq > maxFreq)
                            {
                                maxFreq = currentFreq;
                                mostFreqTag = currentTag;
                            }
                        }
                        else
                        {
                            String currentTag = theRest.trim();
                            if (currentTag.matches("\\S+"))
                            {
                                mostFreqTag = currentTag;
                            }
                            // Terminate while loop.
                            theRest = "";
                        }
                    }
                    _wordTagMap.put(tokenToBeTagged, mostFreqTag);

                }
            }
            rdr.close();
        }
        catch(IOException e)
        {
            // Do nothing.
        }
    }

    /**
     * Counts how often each tag is paired with each token and keeps the most frequent; only the
     * first two fields of a line count.
     */
    public void buildLexiconFromTaggedCorpus(String firstLine, BufferedReader rdr)
    {
        // The old token map stays in place until counting ends and is then replaced by the counted
        // results.
        Map<String, TagHash> tempTagMap = new TreeMap<String, TagHash>();
        // Wipe out previous simple lexicon.
        _tagSet = new TreeSet<String>();
        // The first line splits on spaces and slashes, later lines on spaces only. Like the later
        // lines, a first line with fewer than two fields is skipped.
        String[] wordTagItem = firstLine.split("[ /]+");
        TagHash currentTagHash = new TagHash();
        if (wordTagItem.length > 1)
        {
            String currentToken = wordTagItem[0];
            String currentTag = wordTagItem[1];
            _tagSet.add(currentTag);
            currentTagHash.add(currentTag);
            tempTagMap.put(currentToken, currentTagHash);
        }
        try
        {
            while(rdr.ready())
            {
                String newLine = rdr.readLine();
                String[] newWordTagItem = newLine.split("[ ]+");
                if (newWordTagItem.length > 1)
                {
                    String newToken = newWordTagItem[0];
                    String newTag = newWordTagItem[1];
                    _tagSet.add(newTag);
                    // An existing TagHash is fetched and updated in place, so counts accumulate
                    // across repeated lines for the same token.
                    if (tempTagMap.containsKey(newToken))
                    {
                        currentTagHash = tempTagMap.get(newToken);
                    }
                    else
                    {
                        currentTagHash = new TagHash();
                    }
                    currentTagHash.add(newTag);
                    tempTagMap.put(newToken, currentTagHash);
                }
            }
            rdr.close();
        }
        catch(IOException e)
        {
            // Didn't do anything useful.
            System.err.println("I/O error during lexicon creation.");
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            // Didn't do anything useful.
            System.err.println("Array index oob error during lexicon creation.");
        }
        // This also runs after either error handler, so a partial read still yields a lexicon of
        // whatever was counted.
        _wordTagMap.clear();
        for (String token : tempTagMap.keySet())
        {
            _wordTagMap.put(token, tempTagMap.get(token).mostFreqTag());
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getTagSet()
    {
        return _tagSet;
    }

    /**
     * null marks a token absent from the lexicon.
     */
    public String getTag4Tok(String tok)
    {
        return (_wordTagMap.containsKey(tok)) ? _wordTagMap.get(tok)
                        						: null;
    }
    
    /**
     * The returned size counts every entry in the table, not just the tags.
     */
    public int internTagSet(BasicSymbolTable bst)
    {
        for (String tag : this.getTagSet())
        {
            bst.string2int(tag) ;
        }
        return bst.size();
    }

    /**
     * Returns the largest code among the tokens, whether newly added or already present, or -1
     * when the map is empty.
     */
    public int internLexicalItems(BasicSymbolTable bst)
    {
        int retVal = -1 ;
        
        for (String tok : _wordTagMap.keySet())
        {
            int n = bst.string2int(tok) ;
            retVal = (n > retVal) ? n : retVal ;
        }
        return retVal ;
    }

    /**
     * The array is sized from the table before any lookups, so tokens and tags should already be
     * interned by internTagSet and internLexicalItems. Codes of words without an entry stay 0, the
     * empty-string code.
     */
    public int[] getSymbolicLexicon(BasicSymbolTable bst)
    {
        int[] retVal = new int[bst.size()];

        for (String tok : _wordTagMap.keySet())
        {
            String tag = _wordTagMap.get(tok) ;
            retVal[bst.string2int(tok)] = bst.string2int(tag) ;
        }
        return retVal;
    }

    public void dump()
    {
        for (String tok : _wordTagMap.keySet())
        {
            System.out.println(tok + WORD_TAG_SEPARATOR + _wordTagMap.get(tok)) ;
        }
    }
    
    /**
     * Writes one "token tag" line per entry in sorted order. The lines have no arrow, so reading
     * the file back takes the tagged-corpus path, where each token's single tag wins.
     */
    public void dump(String outLexiconName)
    {
        try
        {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outLexiconName))) ;
            
            for (String tok : _wordTagMap.keySet())
            {
                pw.println(tok + WORD_TAG_SEPARATOR + _wordTagMap.get(tok)) ;
            }
            pw.close() ;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
    
    private class TagHash
    {
        Map<String, Integer> _theHash ;

        public TagHash()
        {
            _theHash = new TreeMap<String, Integer>();
        }

        /**
         * Starts at 1 for a new tag, otherwise one more than its stored count.
         */
        private void add(String tag)
        {
            int count = 1;
            if (_theHash.containsKey(tag))
            {
                count = _theHash.get(tag) + 1;
            }
            _theHash.put(tag, count);
        }

        /**
         * Scans tags alphabetically with a strict comparison, so a tie goes to the alphabetically
         * first tag; example: NN 2 and VB 2 give NN. An empty map gives the empty string.
         */
        private String mostFreqTag()
        {
            String retVal = "";
            int maxFreq = 0;

            for (String tag : _theHash.keySet())
            {
                int count = _theHash.get(tag);
                if (count > maxFreq)
                {
                    maxFreq = count;
                    retVal = tag;
                }
            }
            return retVal;
        }
    }

    public static void main(String[] args)
    {
        // Accepts an input lexicon and an optional output file for the reduced token-tag list.
        if(args.length < 1 || args.length > 2)
        {
            System.err.println("Usage: java SimpleLexicon lexIn [lexOut]");
            System.exit(1);
        }

        System.out.println("Reading lexicon from " + args[0]);

        SimpleLexicon sl = new SimpleLexicon(args[0]) ;
        System.out.println("Lexicon size is " + sl._wordTagMap.size() + " entries") ;


        if (args.length > 1)
        {
            sl.dump(args[1]);
            System.out.println("Simple Lexicon written to " + args[1]) ;
        }
    }
}
