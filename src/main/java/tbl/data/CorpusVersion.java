/*
 * Holds one corpus as an array of (token code, tag code) pairs, one pair per buffered line, with
 * all strings coded through a shared BasicSymbolTable. Lines are first gathered into a text buffer
 * from a file or a string. One of the two intern methods then converts them: the untagged path
 * takes tags from the symbolic lexicon or the guesser, and the tagged path reads the tag from the
 * line. Interning empties the buffer and creates the pair array that every query, setter and
 * output method reads, so those calls must come after it.
 */
package tbl.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import tbl.tagger.PosGuesser;

public class CorpusVersion
{
    private static final int INITIAL_BUFFER_SIZE = 1000;
	private BasicSymbolTable         bst               ;
    private int[]                    symbolicLexicon   ;
    private PosGuesser               pg                ;
    private List<String>             textBuffer        ;
    /**
     * Starts at 1 and becomes the buffered line count only when a corpus is interned.
     */
    private int                      corpusSize        = 1 ;
    /**
     * Row i is position i; column 0 holds the token code and column 1 the tag code.
     */
    private int[][]                  theCorpusVersion  ;
    private boolean                  corpusIsTagged    = false ;


    public CorpusVersion(BasicSymbolTable bst,
                         int[] symbolicLexicon,
                         PosGuesser pg)
    {
        this.bst              = bst              ;
        this.symbolicLexicon  = symbolicLexicon  ;
        this.pg               = pg               ;
        this.textBuffer       = new ArrayList<String>(INITIAL_BUFFER_SIZE) ;
    }

    private CorpusVersion()
    {}

    public int readCorpusFile(String corpusFileName)
    throws FileNotFoundException, IOException
    {
        // Lines are appended to whatever the buffer already holds, so the returned count includes
        // earlier lines.
        BufferedReader input = new BufferedReader(new FileReader(corpusFileName)) ;
        while (input.ready())
        {
            String line = input.readLine() ;
            textBuffer.add(line) ;
        }
        input.close() ;
        return textBuffer.size() ;
    }

    /**
     * @return Symbolic tag retrieved from lexicon, else {@code -1}
     */
    private int lookupInSymLex(String w)
    {
        // Testing membership first keeps string2int from adding an unseen word to the shared
        // table; the bounds check covers words interned after the lexicon array was built.
        if (bst.isInTable(w))
        {
            int wordID = bst.string2int(w) ;
            if (wordID < symbolicLexicon.length && wordID > -1)
            {
                return symbolicLexicon[wordID] ;
            }
        }
        return -1 ;
    }
    
    public int setTextBuffer(List<String> txtBuf)
    {
        textBuffer.clear() ;
        textBuffer.addAll(txtBuf) ;
        return textBuffer.size() ;
    }

    public int setTextBufferFromString(String corpusString)
    {
        if (textBuffer == null)
        {
            textBuffer = new ArrayList<String>(INITIAL_BUFFER_SIZE) ;
        }
        else
        {
            textBuffer.clear() ;
        }
        // Splits on Unix or Windows line endings; split drops trailing empty strings, so a final
        // newline adds no position.
        String[] lineArray = corpusString.split("\r?\n") ;
        for (String line : lineArray)
        {
            textBuffer.add(line) ;
        }
        return textBuffer.size() ;
    }

    public void toScreen()
    {
        for (int i = 0 ; i < theCorpusVersion.length ; ++i)
        {
            System.out.println(bst.int2String(theCorpusVersion[i][0]) +
                                "/" +
                                bst.int2String(theCorpusVersion[i][1])) ;
        }
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder() ;
        
        for (int i = 0 ; i < theCorpusVersion.length ; ++i)
        {
            sb.append(bst.int2String(theCorpusVersion[i][0]) +
                      "/" +
                      bst.int2String(theCorpusVersion[i][1])) ;
            sb.append('\n') ;
        }
        return sb.toString() ;
    }
    
    public List<String> getTokSeq()
    {
        List<String> tokSeq = new LinkedList<String>() ;
        
        for (int i = 0 ; i < theCorpusVersion.length ; ++i)
        {
            tokSeq.add(bst.int2String(theCorpusVersion[i][0])) ;
        }
        return tokSeq ;
    }
    
    public List<String> getTagSeq()
    {
        List<String> tagSeq = new LinkedList<String>() ;
        
        for (int i = 0 ; i < theCorpusVersion.length ; ++i)
        {
            tagSeq.add(bst.int2String(theCorpusVersion[i][1])) ;
        }
        return tagSeq ;        
    }
    
    public void toFile(String taggedCorpusName,
                       String tokTagSeparator)
    {
        PrintWriter output = null ;

        // I/O failures are reported on standard error and not rethrown; once the writer is opened,
        // it is closed in every case.
        try
        {
            output = new PrintWriter(
                        new BufferedWriter(new FileWriter(taggedCorpusName)));
            for (int i = 0 ; i < theCorpusVersion.length ; ++i)
            {
                output.println(bst.int2String(theCorpusVersion[i][0]) +
                               tokTagSeparator +
                               bst.int2String(theCorpusVersion[i][1])) ;
            }
        }
        catch(IOException e)
        {
            System.err.println("Problem writing tagger output.") ;
        }
        finally
        {
            if (output != null)
            {
                output.close() ;
            }
        }
    }

    public void internUntaggedCorpus()
    {
        // Each buffered line becomes one position, and only the first space-separated field is
        // used as the token.
        corpusSize = textBuffer.size() ;
        theCorpusVersion = new int[corpusSize][2] ;
        int i = 0 ;
        for (String buffLine : textBuffer)
        {
            String tok = null ;
            String[] tokTag = buffLine.split(" ") ;
            
            // An empty line and a line made only of spaces both end up as the empty string, token
            // code 0.
            if (tokTag.length == 0)
            {
            	tok = "" ; // EMPTY
            }
            else
            {
            	tok = tokTag[0] ;
            }
            theCorpusVersion[i][0] = bst.string2int(tok) ;
            // A lexicon tag wins. Otherwise the guesser's result for the word (called with NN as
            // its second argument) is interned, or plain NN when there is no guesser. Example: an
            // unknown word with no guesser gets NN's code, and NN is added to the table if absent.
            theCorpusVersion[i][1] = ((lookupInSymLex(tok) != -1) ? lookupInSymLex(tok)
            														: bst.string2int((pg == null) ? "NN" : pg.guess(tok, "NN"))) ;
            ++i ;
          }
        // Because the buffer is cleared, interning a second time without new text produces an
        // empty corpus.
        textBuffer.clear() ;
    }

    public void internTaggedCorpus()
    {
        corpusSize = textBuffer.size() ;
        theCorpusVersion = new int[corpusSize][2] ;
        int i = 0 ;
        for (String buffLine : textBuffer)
        {
            StringTokenizer st = new StringTokenizer(buffLine) ;
            // Tokens are whitespace-separated, and a missing token or tag becomes the empty
            // string, code 0. Fields after the second are ignored. Example: the line "the DT"
            // codes the and DT.
            String tok = (st.hasMoreTokens() ? st.nextToken() : "") ;
            String tag = (st.hasMoreTokens() ? st.nextToken() : "") ;
            theCorpusVersion[i][0] = bst.string2int(tok) ;
            theCorpusVersion[i][1] = bst.string2int(tag) ;
            ++i ;
          }
        textBuffer.clear() ;
    }

    public int tagAt(int i)
    {
        // Positions outside the corpus answer 0, the empty-string code, so context offsets can run
        // past either end without bounds checks.
        if (i < 0)
        {
            return 0 ;
        }
        if (i >= theCorpusVersion.length)
        {
            return 0 ;
        }
        else
        {
            return theCorpusVersion[i][1] ;
        }
    }

    public void setTagAt(int i, int newTag)
    {
        // Unlike tagAt, this indexes the array directly, so i must lie within the corpus.
        theCorpusVersion[i][1] = newTag ;
    }

    public int tokAt(int i)
    {
        // Same edge rule as tagAt.
        if (i < 0)
        {
            return 0 ;
        }
        if (i >= theCorpusVersion.length)
        {
            return 0 ;
        }
        else
        {
            return theCorpusVersion[i][0] ;
        }
    }

    public int getCorpusSize()
    {
        return corpusSize ;
    }

    public List<String> getTagSequence()
    {
        List<String> tagSeq = new ArrayList<String>() ;
        
        for (int i = 0 ; i < theCorpusVersion.length ; ++i)
        {
            tagSeq.add(bst.int2String(theCorpusVersion[i][1])) ;
        }
        return tagSeq ;
    }

    public CorpusVersion makeCopy()
    {
        // The private constructor leaves every field unset, so each one is assigned here.
        CorpusVersion retVal = new CorpusVersion() ;
        
        retVal.bst = this.bst ;
        retVal.pg = this.pg ;
        retVal.symbolicLexicon = this.symbolicLexicon ;
        retVal.textBuffer = new ArrayList<String>() ;
        retVal.corpusSize = this.corpusSize ;
        retVal.corpusIsTagged = false ;
        // The pair array is copied element by element, so setTagAt on the copy leaves this version
        // unchanged.
        retVal.theCorpusVersion = new int[corpusSize][2] ;
        
        for (int i = 0 ; i < this.corpusSize ; ++i)
        {
            retVal.theCorpusVersion[i][0] = this.theCorpusVersion[i][0] ;
            retVal.theCorpusVersion[i][1] = this.theCorpusVersion[i][1] ;
        }
        
        return retVal ;
    }
    
    public BasicSymbolTable getBst()
    {
        return bst ;
    }
}
