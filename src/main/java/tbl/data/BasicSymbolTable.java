package tbl.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two-way mapping between strings and dense integer codes. Code 0 is always the empty string, and
 * later codes follow order of first insertion.
 */
public class BasicSymbolTable
{
    private List<String> _tableByInteger ;
    private HashMap<String, Integer> _tableByString ;

    // Reserving 0 for empty string to handle
    // situations in which context falls off
    // beginning or end of corpus.
    private static final String _EMPTY_STRING = "" ; // NULL
    private static final int _EMPTY_CODE = 0 ; // NULL

    public BasicSymbolTable()
    {
        _tableByInteger = new ArrayList<String>() ;
        _tableByString = new HashMap<String, Integer>() ;
        _tableByString.put(_EMPTY_STRING, _EMPTY_CODE) ;
        _tableByInteger.add(_EMPTY_CODE, _EMPTY_STRING) ;
    }

    public BasicSymbolTable(int initialCapacity)
    {
        _tableByInteger = new ArrayList<String>(initialCapacity) ;
        _tableByString = new HashMap<String, Integer>(initialCapacity) ;
        _tableByString.put(_EMPTY_STRING, _EMPTY_CODE) ;
        _tableByInteger.add(_EMPTY_CODE, _EMPTY_STRING) ;
    }

    // Returns the integer code for the specified String, creating a
    // symbol table entry if necessary.
    public int string2int(String s)
    {
        // A null string gets -1 and is never added to the table.
        int retVal = -1 ;

        if (s == null)
        {
            return retVal ;
        }

        if (_tableByString.containsKey(s))
        {
            retVal = _tableByString.get(s) ;
        }
        else
        {
            // The new code equals the current entry count, so codes stay dense: with "" at 0 and
            // two strings at 1 and 2, the next new string gets 3.
            retVal = _tableByString.size() ;
            _tableByString.put(s, retVal) ;
            // Adding at index retVal appends, because the list and the map always hold the same
            // number of entries.
            _tableByInteger.add(retVal, s) ;
        }

        return retVal ;
    }

    // Tests whether string is in symbol table.
    public boolean isInTable(String s)
    {
        if (s == null)
        {
            return false ;
        }
        else
        {
            return _tableByString.containsKey(s) ;
        }
    }

    // Returns the string for a given integer code if it is
    // in the table.  Otherwise, returns null.
    public String int2String(int i)
    {
        String retVal = null ;

        // Codes outside 0..size-1, including negatives, give null instead of throwing.
        if (i >= 0 && i < _tableByInteger.size())
        {
            retVal = _tableByInteger.get(i) ;
        }

        return retVal ;
    }

    public void dump()
    {
        System.out.println("Symbol table size = " + size()) ;

        for (int i = 0; i < size(); i++)
        {
            String s = _tableByInteger.get(i) ;

            if (s == null)
            {
                s = "OOPS!" ;
            }

            System.out.println("ST: " + i + " --> " + s) ;
        }
    }

    public int size()
    {
        return _tableByInteger.size() ;
    }
}
