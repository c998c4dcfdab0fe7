/*
 * Runs transformation-based learning of tagging rules. The two-argument constructor builds a
 * lexicon from the corpus, writes it out and interns the tags and words into _bst. It must run
 * before train, because readCorpus needs _symbolicLexicon. train loads the gold and initial
 * versions from the same corpus file. It then repeats a cycle: pick the largest error class in a
 * confusion matrix, create candidate rules from the templates, score them against gold, and apply
 * the positive ones in ranked order. Each applied rule is written to the rules file.
 */
package tbl.learner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import tbl.data.BasicSymbolTable;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.ErrorData;
import tbl.data.SimpleLexicon;
import tbl.data.TblRule;

public class TblTrainer {
    
    private BasicSymbolTable _bst;
    
    private CorpusVersion _goldStandard;
    private CorpusVersion _initialVersion;
    
    private SimpleLexicon _lexicon;
    
    private int[] _symbolicLexicon;
    
    private Set<String> _tagSet;
    private int _tagSetSize;
    private int _lexiconSize;
    private int _corpusSize;
    
    private int _templateCount;
    
    private RuleTemplateSet _ruleTemplates;

    /**
     * Holds only the applied rules that left accuracy more than MIN_INCREMENT above the initial
     * accuracy.
     */
    private List<TblRule> _inducedRules; // growing
    
    /**
     * A hard cap on training cycles, counting cycles that find no rule.
     */
    private static final int MAX_CYCLES = 5000;
    /**
     * Set in train to MIN_INCREMENT_IN_TOKENS / (corpus size + 1). For 999 tokens that is 0.001,
     * about one token's share of accuracy. The field is static, so every instance shares it.
     */
    private static double MIN_INCREMENT;
    private static final double MIN_INCREMENT_IN_TOKENS = 1;
    
    private static final int VERBOSITY = 1;

    /**
     * When an error class occurs 150 or more times, only the first 11 templates are tried.
     */
    private static final int TAG_TEMPLATE_LIMIT = 11;
    private static final int TAG_TEMPLATE_ERR_FREQ_LIMIT = 150;

    
    /**
     * Leaves the lexicon fields unset; main uses this instance only to reach the class loader.
     */
    public TblTrainer() {
        _bst = new BasicSymbolTable();
        _inducedRules = new LinkedList<>();
    }
    
    /**
     * Tags are interned before lexical items. The lexicon is dropped once its symbolic form has
     * been taken.
     */
    public TblTrainer(String lexOut, String corpIn) {
        System.out.println("TblTrainer. Starting by reading lexicon.");
        _bst = new BasicSymbolTable();
        _inducedRules = new LinkedList<>();
        _lexicon = new SimpleLexicon(corpIn);
        _lexicon.dump(lexOut);

        _tagSet = _lexicon.getTagSet();
        System.out.println("Tag set:\n" + _tagSet);
        _tagSetSize = _lexicon.internTagSet(_bst);
        System.out.println("Tag set size: "
                + _tagSetSize + " tags.");
        _lexiconSize = _lexicon.internLexicalItems(_bst);
        System.out.println("Lexicon size: "
                + _lexiconSize + " entries.");
        
        _symbolicLexicon = _lexicon.getSymbolicLexicon(_bst);
        
        _lexicon = null;
    }

    public void train(String cIn, String templateIn, String ruleOut) {
        int iter = 0;
        readCorpus(cIn);
        CorpusVersion workingCorpus = _initialVersion;
        System.out.println("Corpus size " + _corpusSize + " tokens.");
        // The +1 keeps the division defined for an empty corpus.
        MIN_INCREMENT = MIN_INCREMENT_IN_TOKENS / (_corpusSize + 1);
        System.out.println("Min. increment to keep generating rules: " +
                MIN_INCREMENT);
        ConfusionMatrix cm = new ConfusionMatrix(workingCorpus, _goldStandard,
                _tagSetSize);
        // These templates read the initial matrix and corpus. After each cycle that keeps rules
        // they are rebuilt, so candidates come from the current errors.
        _ruleTemplates = new RuleTemplateSet(cm, workingCorpus);
        _templateCount = _ruleTemplates.readTemplatesFile(templateIn);
        System.out.println("Parsed " + _templateCount + " templates.");
        // Both the increment test and the reset after a failed cycle compare against this fixed
        // starting accuracy, not against the previous cycle.
        double initialAccuracy = cm.getAccuracy();
        double workingAccuracy = initialAccuracy;
        System.out.println("Accuracy of initial state: " + cm.getAccuracy());
        boolean keepGoing = true;
        
        PrintWriter rulesOut = null;
        
        // Error classes that produced no positive rule are passed to getLargestErrorClass so it
        // skips them. The set is cleared as soon as a cycle finds rules.
        Set<ErrorData> knownDead = new HashSet<>();
        
        long startTime = System.currentTimeMillis();
        
        try {
            System.out.println("Opening rule file for output: " + ruleOut);
            rulesOut = new PrintWriter
                    (new BufferedWriter(new FileWriter(ruleOut)));
            do {
                ErrorData thisError = cm.getLargestErrorClass(knownDead);
                // continue jumps to the loop condition, which fails now that keepGoing is false.
                if (thisError == null) {
                    keepGoing = false;
                    continue;
                }
                int fromTag = thisError.getFromTag();
                int toTag = thisError.getToTag();
                int errFreq = thisError.getFreq();
                long runningSecs = Math.round((System.currentTimeMillis()
                        - startTime) / 1000);
                System.out.println(runningSecs + "\t" + "Largest error class: "
                        + _bst.int2String(fromTag)
                        + " for " + _bst.int2String(toTag)
                        + " (freq " + errFreq + ") ");
                
                TestResultSet rulesForNextCycle
                        = generateAndIdentifyGoodRules
                        (workingCorpus, 
                        fromTag, 
                        toTag, 
                        initialAccuracy,
                        cm, 
                                                errFreq);
                Iterator<TestResults> it = rulesForNextCycle.iterator();
                if (!it.hasNext()) {
                    // No valid rules created. Throw out the confusion class
                    // and try with the next.
                    knownDead.add(thisError);
                    // Training stops once as many classes have failed as there are tags.
                    keepGoing = knownDead.size() < _tagSetSize;
                    workingAccuracy = initialAccuracy;
                } else {
                    knownDead.clear();
                    // Candidates come in TestResultSet order. Each one is scored again against the
                    // current corpus and matrix, because an earlier rule in this cycle may have
                    // removed the errors it was counted on.
                    while(it.hasNext()) {
                        TestResults appliedRule = it.next();
                        TblRule rule = appliedRule.getRule();
                        if (rule.impactOnCorpusVersion(workingCorpus,
                                cm, _goldStandard) <= 0) {
                            continue;
                        }
                        
                        // This applied rule will be kept, at least for now
                        CorpusVersion newVersion = rule.applyToCorpusVersion
                                (workingCorpus, cm);
                        // The matrix is rebuilt so that the next candidate is scored from
                        // positions in the new version.
                        cm = new ConfusionMatrix(newVersion, _goldStandard, _tagSetSize);
                        workingAccuracy = cm.getAccuracy();
                        if (workingAccuracy - initialAccuracy > MIN_INCREMENT) {
                            System.out.println("(" + _inducedRules.size() + ") " +
                                appliedRule.getRule().display(_bst)
                                    + " [accuracy " + workingAccuracy + "]");
                            _inducedRules.add(appliedRule.getRule());
                            
                        }
                        // Every applied rule is written, even one that fails the increment test
                        // above.
                        rulesOut.println(appliedRule.getRule().display(_bst));
                        workingCorpus = newVersion;
                        
                    }
                    // Templates read error positions and context from the current corpus and matrix.
                    _ruleTemplates = new RuleTemplateSet(cm, workingCorpus);
                    _ruleTemplates.readTemplatesFile(templateIn);
                }
                iter++;
            } while (keepGoing && workingAccuracy < 1.0 && iter < MAX_CYCLES);
        }
        catch (IOException ioe) {
            System.err.println("Problem writing rule file.");
        }
        catch (Exception e) {
            System.err.println("Error during training: " + e);
            e.printStackTrace();
        }
        finally{
            if (rulesOut != null) {
                rulesOut.close();
            }
        }
    }

    /**
     * Scores each rule built from the templates for the class (fromTag, toTag) and keeps those
     * with impact above 0, ranked by TestResultSet. Scoring also stores each rule's counts for
     * getNetImpact.
     */
    public TestResultSet generateAndIdentifyGoodRules(
            CorpusVersion workingCorpus, 
            int fromTag, 
            int toTag, 
            double workingAccuracy,
            ConfusionMatrix cm,
            int errFreq) {
        TestResultSet rankedCandidates = new TestResultSet();
        Iterator<TblRuleTemplate> itt = _ruleTemplates.iterator();
        int templatesInspected = 0;
        boolean keepLooking = true;
        while (keepLooking && itt.hasNext()) {
            templatesInspected++;
            TblRuleTemplate template = itt.next();
            Set<TblRule> rulesFrom = template.instantiateRules(fromTag, toTag);
            Iterator<TblRule> it2 = rulesFrom.iterator();
            
            // for frequent error classes, only the first templates are tried
            keepLooking = templatesInspected < TAG_TEMPLATE_LIMIT 
                    || errFreq < TAG_TEMPLATE_ERR_FREQ_LIMIT;
            
            while(it2.hasNext()) {
                TblRule rule = it2.next();
                int impact = rule.impactOnCorpusVersion(workingCorpus,
                        cm,
                        _goldStandard);
                if(impact > 0) {
                    rankedCandidates.add(new TestResults(rule, impact));
                }
            }
        }
        return rankedCandidates;
    }
    
    public void readCorpus(String corpusFname) {
        try {
            // The same file is read twice: interned as tagged for the gold standard and as
            // untagged for the starting version.
            _goldStandard = new CorpusVersion(_bst, _symbolicLexicon, null);
            _goldStandard.readCorpusFile(corpusFname);
            _goldStandard.internTaggedCorpus();
            _corpusSize = _goldStandard.getCorpusSize();
            _initialVersion = new CorpusVersion(_bst, _symbolicLexicon, null);
            _initialVersion.readCorpusFile(corpusFname);
            _initialVersion.internUntaggedCorpus();
        }
        catch(FileNotFoundException fnfe) {
            System.err.println("File not found: " + corpusFname);
            // A read failure ends the whole process, not just this call.
            System.exit(1);
        }
        catch(IOException ie) {
            System.err.println("IO error while reading " + corpusFname);
            System.exit(1);
        }
    }
    
    /**
     * @param args
     */
    public static void main(String[] args) {
        // Expects a directory followed by four file names.
        if (args.length != 5) {
            System.err.println("Usage:");
            System.err.println("java tbl.learner.TblTrainer path/to/data corpus templates lexicon rules");
            System.err.println("corpus and templates are input filenames; lexicon and rules are outputs.");
            System.exit(1);
        }
        TblTrainer baseline = new TblTrainer();
        String parentPath = args[0];
        // When args[0] is not an existing path, it is resolved as a classpath resource of that
        // name instead.
        if(!(new File(parentPath).exists())) {
            parentPath = baseline.getClass().getClassLoader()
                    .getResource(args[0]).getFile();
        }
        // The names are joined by plain concatenation, so the directory needs its trailing
        // separator: "data/" + "corpus.txt".
        String corpusFname = parentPath + args[1];
        String templateFname = parentPath + args[2];
        String lexOut = parentPath + args[3];
        String ruleOut = parentPath + args[4];
        new TblTrainer(lexOut, corpusFname).train(corpusFname,
                templateFname,
                ruleOut);
        System.out.println("Training done.");
    }
    
    
} // end of class TblTrainer
