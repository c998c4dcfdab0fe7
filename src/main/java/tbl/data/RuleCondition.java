/*
 * A rule condition made of a feature symbol, a feature value and a set of position offsets
 * relative to a corpus position. Matching reads a CorpusVersion through tokAt and tagAt. Equality
 * compares all three parts, including every offset in order.
 */
package tbl.data;

public class RuleCondition
{
    private int _featSym ;
    private int _featVal ;
    /**
     * Offsets are added to the position being tested, so negative values look to the left.
     */
    private short[] _locationSet ;

    public RuleCondition(int featSym,
                         int featVal,
                         short[] locationSet)
    {
        _featSym = featSym ;
        _featVal = featVal ;
        _locationSet = locationSet ;
    }

    public int get_featSym()
    {
        return _featSym;
    }

    public int get_featVal()
    {
        return _featVal;
    }

    public short[] get_locationSet()
    {
        return _locationSet ;
    }

    public RuleCondition makeCopy()
    {
        // The offsets are cloned so the copy can be changed without touching this condition.
        short[] locationCopy = _locationSet.clone() ;
        return new RuleCondition(_featSym, _featVal, locationCopy) ;
    }

    @Override
    public boolean equals(Object other)
    {
        try
        {
            RuleCondition otherCondition = (RuleCondition) other ;
            if (this._featSym != otherCondition.get_featSym())
            {
                return false ;
            }
            if (this._featVal != otherCondition.get_featVal())
            {
                return false ;
            }
            if (this._locationSet.length != otherCondition.get_locationSet().length)
            {
                return false ;
            }
            for (int i = 0 ; i < this._locationSet.length ; ++i)
            {
                if (this._locationSet[i] != otherCondition.get_locationSet()[i])
                {
                    return false ;
                }
            }

            return true ;
        }
        catch (ClassCastException e)
        {
            return false ;
        }

    }
    public boolean appliesAtPosition(CorpusVersion cv, int pos)
    {
        // True if the feature value occurs as token or tag at any
        // of the relative locations around the position.
        for (int i = 0 ; i < _locationSet.length ; ++i)
        {
            // Only the value is compared, against token and tag codes alike; featSym plays no
            // part. Example: offsets {-1, 1} at position 0 read position -1, which answers 0, so a
            // value of 0 matches at the corpus start.
            if (cv.tokAt(pos + _locationSet[i]) == _featVal ||
                    cv.tagAt(pos + _locationSet[i]) == _featVal)
            {
                return true ;
            }
        }
        return false ;
    }
    
    public String display(BasicSymbolTable bst)
    {
        StringBuffer sb = new StringBuffer() ;
        
        String featSymString = bst.int2String(_featSym) ;
        // Code 0 maps to the same interned empty literal, so this identity test shows code 0 as
        // NULL.
        sb.append((featSymString == "") ? "NULL" : featSymString) ;
        sb.append(" ") ;
        String featValString = bst.int2String(_featVal) ;
        sb.append((featValString == "") ? "NULL" : featValString) ;
        sb.append(" @ [") ;
        
        for (int i = 0 ; i < _locationSet.length ; ++i)
        {
            sb.append(" ") ;
            sb.append(_locationSet[i]) ;
        }
        sb.append(" ]") ;
        return sb.toString() ;
    }
}
