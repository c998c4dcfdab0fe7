package tbl.tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads whitespace-separated tokens from standard input.
 */
public class StdInReader {

	/**
	 * Reads standard input to its end and returns its tokens in order.
	 */
	public static List<String> readToksFromStdIn() throws IOException {
		List<String> toks = new LinkedList<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = br.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			while (st.hasMoreTokens()) {
				toks.add(st.nextToken());
			}
		}
		return toks;
	}
}
