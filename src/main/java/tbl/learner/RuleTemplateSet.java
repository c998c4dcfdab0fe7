/*
 * Holds the rule templates read from a file, one TblRuleTemplate per line. Each one is bound to
 * the confusion matrix and corpus version given to the constructor. The trainer builds a new set
 * after the corpus changes, so that templates read error positions and context from current data.
 * iterator returns the templates in file order.
 */
package tbl.learner;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;

public class RuleTemplateSet {
	List<TblRuleTemplate> _templates;
	ConfusionMatrix _cm;
	CorpusVersion _cv;
	
	public RuleTemplateSet(ConfusionMatrix cm, CorpusVersion cv) {
		_cm = cm;
		_cv = cv;
		_templates = new LinkedList<TblRuleTemplate>();
	}
        
        /**
	 * Read set of templates from a file.
	 * 
	 * @param fileName Name of file to read.
	 * @return The number of templates found in the file.
	 */
        public int readTemplatesFile(String fileName) {
            // Returns the total size of _templates, so a second call on the same object also
            // counts templates read earlier. It returns 0 after a missing file or an I/O error,
            // which is only reported on stderr.
            int templatesFound = 0;
            try {
                BufferedReader is = new BufferedReader(new FileReader(fileName));
                while(is.ready()) {
                    String aLine = is.readLine();
                    // A template is added before it is parsed, so a line that fails the template
                    // pattern still adds a template, one that has no conditions.
                    TblRuleTemplate aTemplate = new TblRuleTemplate(_cm, _cv);
                    _templates.add(aTemplate);
                    aTemplate.parseTemplate(aLine);
                }
            is.close();
            templatesFound = _templates.size();
            }
            catch(FileNotFoundException fnfe) {
                System.err.println("Templates file not found at path " + fileName);
            }
            catch(IOException ie) {
                System.err.println("I/O error reading templates file.");
            }
            return templatesFound;
        }
        
        /**
         * @return an iterator over all of the templates.
         */
        public Iterator<TblRuleTemplate> iterator() {
            return _templates.iterator();
        }
}
