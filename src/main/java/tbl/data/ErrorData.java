/*
 * A pair of tag codes naming an error class, plus a count of positions, compared by the two tags
 * only.
 */
package tbl.data;

public class ErrorData
{
    int fromTag ;
    int toTag ;
    int freq ;

    protected ErrorData(int fromTag, int toTag, int freq)
    {
        this.fromTag = fromTag ;
        this.toTag = toTag ;
        this.freq = freq ;
    }

    public int getFromTag()
    {
        return fromTag ;
    }

    public int getToTag()
    {
        return toTag ;
    }

    public int getFreq()
    {
        return freq ;
    }

    @Override
    public boolean equals(Object other)
    {
        try
        {
            ErrorData otherErrorData = (ErrorData) other ;
            return ((this.fromTag == otherErrorData.getFromTag()) &&
                    (this.toTag == otherErrorData.getToTag())) ;


        }
        catch (ClassCastException e)
        {
            return false ;
        }
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals by ignoring freq; example: from 3 to 5 hashes to 3 * 97 + 5 = 296.
        return fromTag * 97 + toTag ;
    }
}
