/*
 * Compares two tagged versions of one corpus position by position, grouping the positions by their
 * pair of tag codes. The constructor fills a square grid of position sets once, with version one's
 * tag as the row and version two's tag as the column. Accuracy and error-class queries read only
 * this grid, so retagging either version needs a new matrix.
 */
package tbl.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfusionMatrix
{
    private int _tagSetSize ;
    private int _correct ;
    private int _incorrect ;
    /**
     * Cell [i][j] holds the positions where version one has tag code i and version two has tag
     * code j.
     */
    private TokenIndexSet[][] _theMatrix ;
    private int _corpusSize ;

    public ConfusionMatrix(CorpusVersion corpusVersionOne,
                           CorpusVersion corpusVersionTwo,
                           int tagSetSize)
    {
        _corpusSize = corpusVersionTwo.getCorpusSize() ;
        _tagSetSize = tagSetSize ;
        _theMatrix = new TokenIndexSet[_tagSetSize][_tagSetSize] ;

        // Initialize cells.
        for (int i = 0 ; i < _tagSetSize ; ++i)
        {
            for (int j = 0 ; j < _tagSetSize ; ++j)
            {
                _theMatrix[i][j] = new TokenIndexSet() ;
            }
        }
        for (int index = 0 ; index < corpusVersionTwo.getCorpusSize() ; ++index)
        {
            // Tag codes index the grid directly, so every code in either version must be below
            // tagSetSize.
            int tagOne = corpusVersionOne.tagAt(index);
            int tagTwo = corpusVersionTwo.tagAt(index) ;
            // Add index to indicated cell.
            _theMatrix[tagOne][tagTwo].add(index) ;
        }
    }

    public int getSize()
    {
        return _tagSetSize ;
    }

    public double getAccuracy()
    {
        _correct = 0 ;
        for (int i = 0 ; i < _tagSetSize ; ++i)
        {
            // Add diagonal elements
            _correct += _theMatrix[i][i].size() ;
        }
        // Diagonal count over version two's length; example: 7 of 10 positions on the diagonal
        // give 0.7.
        return ((double) _correct) / ((double) _corpusSize) ;
    }

    /**
     * Scans off-diagonal cells in row-major order. The strict comparison keeps the earliest cell
     * on ties and never picks an empty one, so null comes back when all non-empty error cells are
     * prohibited. Matching against prohibited ignores freq, since ErrorData equality uses only the
     * two tags.
     */
    public ErrorData getLargestErrorClass(Set<ErrorData> prohibited)
    {
        int maxSize = 0 ;
        ErrorData retVal = null ;

        for (int i = 0 ; i < _tagSetSize ; ++i)
        {
            for (int j = 0 ; j < _tagSetSize ; ++j)
            {
                if (i != j)
                {
                    int currSize = _theMatrix[i][j].size() ;
                    ErrorData current = new ErrorData(i, j, currSize) ;

                    if (!prohibited.contains(current) && currSize > maxSize)
                    {
                        maxSize = currSize ;
                        retVal = current ;
                    }
                }
            }
        }

        return retVal ;
    }
    
    public Set<Integer> getTokenSet(int fromPos, int toPos)
    {
        // Returns the cell's own set, so changes made by the caller alter the matrix.
        return _theMatrix[fromPos][toPos].getTheSet() ;
    }

    /** Inner class to hold set corresponding to positions at
     * which some token (really integer representing a token) could
     * have an error class.
     */
    private class TokenIndexSet
    {
        Set<Integer> _theSet ;

        public TokenIndexSet()
        {
            _theSet = new HashSet<Integer>() ;
        }

        public boolean contains(Integer i)
        {
            return _theSet.contains(i) ;
        }

        public void add(Integer i)
        {
            _theSet.add(i) ;
        }

        public Iterator<Integer> iterator()
        {
            return _theSet.iterator() ;
        }

        public int size()
        {
            return _theSet.size() ;
        }
        public Set<Integer> getTheSet()
        {
            return _theSet ;
        }
    }
}
