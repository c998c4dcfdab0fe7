/*
 * Reads lines of "count word tag" from standard input and prints one line per run of consecutive
 * lines that share a word, in the form "word -> tag count tag count ". Only adjacent lines merge,
 * so the input has to be grouped by word for each word to get a single entry. All state lives in
 * static fields.
 */
package tbl.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class UniqueWordMerger
{
    private static String lineIn;
    private static String count;
    private static String word;
    private static String prevWord = "";
    private static String tag;
    private static StringBuffer outBuf = new StringBuffer();
    
    
    private static StringTokenizer st = null;
    
    public static void main(String[] args) throws IOException
    {
        BufferedReader is = new BufferedReader(new InputStreamReader(System.in));
        while((lineIn = is.readLine()) != null){
            st = new StringTokenizer(lineIn);
            // A malformed line prints a blank line at once but leaves the buffer and prevWord
            // alone, so the pending entry can still continue after it.
            if(st.countTokens()!=3){
                System.out.println();
                continue;
            }
            count = st.nextToken();
            word = st.nextToken();
            tag = st.nextToken();
            
            // For example, "3 run VB" followed by "2 run NN" gives "run -> VB 3 NN 2 ", including
            // the trailing space.
            if(word.equals(prevWord)){
                outBuf.append(tag);
                outBuf.append(" ");
                outBuf.append(count);
                outBuf.append(" ");
            }
            else{
                // Flush the previous word's entry; on the first word the buffer is still empty.
                if(outBuf.length() > 0){
                    System.out.println(outBuf.toString());
                }
                outBuf = new StringBuffer();
                outBuf.append(word);
                outBuf.append(" -> ");
                outBuf.append(tag);
                outBuf.append(" ");
                outBuf.append(count);
                outBuf.append(" ");
                prevWord = word;
            }
        }
        // emit the entry for the last word
        if(outBuf.length() > 0){
            System.out.println(outBuf.toString());
        }
        is.close();
    }
}
