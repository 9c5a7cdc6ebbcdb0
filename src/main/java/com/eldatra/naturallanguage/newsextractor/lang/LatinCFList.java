/*
 * Supplies one language model's classifier setup and paragraph-selection rules for news and blog
 * extraction. initNEClassifiers registers a model path and two numbers for each ClassifierType,
 * and four builders return ordered feature lists for content, start, end and blog paragraphs.
 * Those lists are positional: each get...FeatureIndex method returns the slot of a named feature
 * in its list, or -1. The include/recover rules read a paragraph's feature values through those
 * slots, add pattern counts from the language model, and answer with a RetLabel; getRidOfLastPar
 * and addOneExtraPar trim or extend the edge of a chosen block.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.informant.Informant;
import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.newsextractor.ClassifierFeatureList;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;
import com.eldatra.naturallanguage.newsextractor.TextHandle;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.AllUppercaseFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.BorderSectionFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DelimiterTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DepthFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DomPathLenFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.HighDensityTextFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LenFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LiteracyFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SameDelimiterTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SourceDistanceFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SpecialTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.TagDistanceFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.TitlecaseFeature;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class LatinCFList extends ClassifierFeatureList {
    /**
     * Stores the language model in m_lp; every feature builder and rule below calls methods on it,
     * so a null model fails with a NullPointerException at first use.
     */
    public LatinCFList(LanguageModel lp) {
        m_lp = lp;
    }

    /**
     * Registers exactly one classifier per ClassifierType constant through addNEClassifier, in the
     * enum's declaration order. For example END gets model_e.bin with 4.0 and 0.5, START gets
     * model_s.bin with 16.0 and 0.125.
     */
    @Override public void initNEClassifiers() {
        for(ClassifierType ct : ClassifierType.values()) {
            // A constant not matched by the switch keeps these defaults, so it is registered with
            // an empty path, 1.0 and 2.0.
            String modelname = ""; double cval = 1.0; double gval = 2.0;
            switch(ct) {
            case START: modelname = "data/english/models/model_s.bin"; cval = 16.0; gval = 0.125; break;
            case END: modelname = "data/english/models/model_e.bin"; cval = 4.0; gval = 0.5;    break;
            case ALL: modelname = "data/english/models/model.bin"; cval = 1.0; gval = 0.5;       break;                
            case BLOG: modelname = "data/english/models/model_b.bin"; cval = 4.0; gval = 1.0;     break;                
            }
            addNEClassifier(ct, modelname, cval, gval);
        }
    }

    /**
     * Order is significant: getContentFeatureIndex hard-codes positions into this list (0 high
     * density, 4 the "a" tag, 5 "b", 6 "strong", 13 literacy at 0, 15 all-uppercase, 16 title case
     * at 0), so inserting or moving an entry must be mirrored there.
     */
    @Override public List<ClassifierFeature> getFeaturesForNewsContent() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("p", true));
        features.add(new SpecialTagFeature("li", true)); 
        features.add(new SpecialTagFeature("div", true));
        features.add(new SpecialTagFeature("a", true));
        features.add(new SpecialTagFeature("b", false));
        features.add(new SpecialTagFeature("strong", false));        
        features.add(new TagDistanceFeature(-1));
        features.add(new TagDistanceFeature(+1));
        features.add(new DomPathLenFeature(-1));
        features.add(new DepthFeature());
        features.add(new DomPathLenFeature(+1));
        
        // The content and start lists use the extended end-character set, while the end and blog
        // lists use getEndCharsSet.
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), +1));
        features.add(new AllUppercaseFeature());
        features.add(new TitlecaseFeature(0));
        /* current word count, left, and right */
        features.add(new LenFeature(-2));
        features.add(new LenFeature(-1));
        features.add(new LenFeature(0));
        features.add(new LenFeature(+1));
        features.add(new LenFeature(+2));
        // The separator, verb, article and lecture counts all sit in this list, but
        // getContentFeatureIndex maps none of them.
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getArticlePattern(), 0));
        features.add(new PatternCountFeature(m_lp.getLecturePattern(), 0));
        
        return features;
    }

    /**
     * Any Feature outside the switch, such as VERBS or CONTENT_TAG, returns -1 because the content
     * list has no slot mapped for it.
     */
    @Override public int getContentFeatureIndex(Feature f) {
        int index = -1;
        switch(f) {
        case HD_TAG: index = 0;            break;
        case LINK_TAG: index = 4;          break;
        case LITERARCY: index = 13;         break;
        case UPPER_CASE: index = 15;       break;
        case TITLE_CASE: index = 16;       break;
        case B_TAG: index = 5;             break;
        case STRONG_TAG: index = 6;        break;                
        }
        return index;
    }

    /**
     * Positions here are what getStartFeatureIndex returns; the tag, delimiter and source features
     * take +1 where the end list takes -1.
     */
    @Override public List<ClassifierFeature> getFeaturesForStart() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("a", true));
        features.add(new SpecialTagFeature("b", false));
        features.add(new SpecialTagFeature("strong", false));
        features.add(new TagDistanceFeature(+1));
        features.add(new SameDelimiterTagFeature(+1));
        features.add(new SourceDistanceFeature(+1));
        features.add(new DelimiterTagFeature());
        /*********Separated by one sentence********/
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 1));
        features.add(new AllUppercaseFeature());
        features.add(new TitlecaseFeature(-1));
        features.add(new TitlecaseFeature(0));
        features.add(new TitlecaseFeature(+1));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), -1));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), +1));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), -1));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), +1));
        
        features.add(new PatternCountFeature(m_lp.getDashPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getLecturePattern(), 0));
        return features;
    }

    /**
     * Counted from getFeaturesForStart: 7 is DelimiterTagFeature (CONTENT_TAG), 9 is the middle of
     * the literacy entries 8 to 10, 13 title case at 0, 16 separators at 0, 19 verbs at 0 and 21
     * the dash count. ON_BORDER is absent and gives -1.
     */
    @Override public int getStartFeatureIndex(Feature f) {
        int index = -1;
        switch(f) {
        case HD_TAG: index = 0;            break;
        case LINK_TAG: index = 1;          break;
        case LITERARCY: index = 9;          break;
        case UPPER_CASE: index = 11;       break;
        case TITLE_CASE: index = 13;       break;
        case CONTENT_TAG: index = 7;       break;
        case VERBS: index = 19;            break;
        case SEPARATORS: index = 16;       break;
        case DASH_PATT: index = 21;        break;                
        }
        return index;
    }

    /**
     * Has no "b", "strong" or dash entries and adds BorderSectionFeature(+1) at slot 5, so the
     * literacy entry at 0 sits at 8 rather than 9 as in the start list; getEndFeatureIndex encodes
     * these shifted slots.
     */
    @Override public List<ClassifierFeature> getFeaturesForEnd() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("a", true));
        features.add(new TagDistanceFeature(-1));
        features.add(new SameDelimiterTagFeature(-1));
        features.add(new SourceDistanceFeature(-1));        
        features.add(new BorderSectionFeature(+1));
        features.add(new DelimiterTagFeature());
        
        /*********Separated by one sentence********/
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), 1));
        features.add(new AllUppercaseFeature());
        features.add(new TitlecaseFeature(-1));
        features.add(new TitlecaseFeature(0));
        features.add(new TitlecaseFeature(+1));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), -1));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), +1));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), -1));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getVerbPattern(), +1));        
        
        features.add(new PatternCountFeature(m_lp.getLecturePattern(), 0));
        return features;
    }
    
    /**
     * For example CONTENT_TAG is 6, ON_BORDER 5, literacy at 0 is 8 and verbs at 0 is 18;
     * DASH_PATT has no slot and returns -1.
     */
    @Override public int getEndFeatureIndex(Feature f) {
        int index = -1;
        switch(f) {
        case HD_TAG: index = 0;            break;
        case LINK_TAG: index = 1;          break;
        case LITERARCY: index = 8;          break;
        case UPPER_CASE: index = 10;       break;
        case TITLE_CASE: index = 12;       break;
        case CONTENT_TAG: index = 6;       break;
        case VERBS: index = 18;            break;
        case SEPARATORS: index = 15;       break;
        case ON_BORDER: index = 5;         break;                
        }
        return index;
    }

    
    /**
     * Six entries; getBlogFeatureIndex maps 0, 2, 3 and 5, leaving the blog-content count at 4
     * unmapped, and the blog rules count that pattern on the text directly instead.
     */
    @Override public List<ClassifierFeature> getFeaturesForBlogContent() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new BorderSectionFeature(-1));
        features.add(new SameDelimiterTagFeature(-1));
        /***********separated by one sentence*********/        
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), 0));
        features.add(new PatternCountFeature(m_lp.getSeparatorPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getBlogContentPattern(), 0));
        features.add(new PatternCountFeature(m_lp.getBlogCommentPattern(), 0));
        return features;
    }
    
    @Override public List<ClassifierFeature> getFeaturesForBlogStart() {
        Informant.notYetImplemented();
        return null;
    }
    
    @Override public List<ClassifierFeature> getFeaturesForBlogEnd() {
        Informant.notYetImplemented();
        return null;
    }

    @Override public int getBlogFeatureIndex(Feature f) {
        int index = -1;
        switch(f) {
        case LITERARCY: index = 2;                  break;
        case SEPARATORS: index = 3;                 break;
        case ON_BORDER: index = 0;                  break;
        case BLOG_COMMENT: index = 5;               break;
        }
        return index;
    }



    /**
     * An HR ancestor stops before any other test, and an excluded paragraph returns CONTINUE
     * unchanged. Every feature value is read at a slot from getEndFeatureIndex, so the handle's
     * end values must follow getFeaturesForEnd's order.
     */
    @Override public RetLabel includeParAtEndForNews(TextHandle handle, boolean ignoreHDTag) {
        RetLabel rl = RetLabel.CONTINUE;
        
        if (handle.hasParentIn("HR")) {
            rl = RetLabel.STOP;
        } else if (!handle.exclude()) {            
            // Without the high-density flag the paragraph stops the walk, unless the caller passes
            // ignoreHDTag.
            if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.HD_TAG)) == 1 || ignoreHDTag) {
                // Tested first, so a getByPattern match stops even text under an LI or in the
                // content tag; list items are then retained before the link check can stop them.
                if (PatternCountFeature.patCount(handle.getText(), m_lp.getByPattern()) > 0) {
                    rl = RetLabel.STOP;                 
                } else if (handle.hasParentIn("LI")) {
                    rl = RetLabel.RETAIN_CONTINUE;
                } else if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.LINK_TAG)) == 1) {
                    rl = RetLabel.STOP;
                } else if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.LITERARCY)) == 1) {                
                    /* if this is under content, high probability */
                    if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.CONTENT_TAG)) == 1) {
                        // Literate text in the content tag is kept at once; literate text whose
                        // title-case value is not 0 passes no inner branch and stays CONTINUE,
                        // unless the border block below makes it STOP.
                        rl = RetLabel.RETAIN_CONTINUE;
                    } else if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.TITLE_CASE)) == 0) {
                        /* verbs */
                        if ( handle.getEndFeatureValue(getEndFeatureIndex(Feature.VERBS)) >= 2.0 || 
                             PatternCountFeature.patCount(handle.getText(), m_lp.getArticlePattern()) >= 2 || 
                             handle.getEndFeatureValue(getEndFeatureIndex(Feature.SEPARATORS)) >= 2.0) {
                            // Two or more verb hits, two article hits counted on the raw text, or
                            // two separator hits retain the paragraph; with fewer, a single verb
                            // hit on a border paragraph still retains it.
                            rl = RetLabel.RETAIN_CONTINUE;
                        } else if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.ON_BORDER)) == 1 && 
                            handle.getEndFeatureValue(getEndFeatureIndex(Feature.VERBS)) > 0.0) {
                            /* on border */ 
                            rl = RetLabel.RETAIN_CONTINUE;
                        }
                    }
                } else if ((handle.isSurroundedBy("B") || handle.isSurroundedBy("STRONG")) && 
                           handle.getEndFeatureValue(getEndFeatureIndex(Feature.VERBS)) > 1.0) {
                    // Non-literate text is kept only when wrapped in B or STRONG with a verb value
                    // above 1.0.
                    rl = RetLabel.RETAIN_CONTINUE;
                }
                
                // Runs after every branch above, so a border paragraph never lets the walk
                // continue: a retained one becomes RETAIN_STOP and anything else, CONTINUE
                // included, becomes STOP. Example: literate, outside the content tag, title case
                // 0, verb value 1, on a border gives RETAIN_CONTINUE above and RETAIN_STOP here.
                if (handle.getEndFeatureValue(getEndFeatureIndex(Feature.ON_BORDER)) == 1) {
                    /* check if it is above the junk section */
                    if (rl == RetLabel.RETAIN_CONTINUE) {
                        rl = RetLabel.RETAIN_STOP;
                    } else {
                        rl = RetLabel.STOP;
                    }
                }
                
            } else {
                rl = RetLabel.STOP;
            }
        }
        return rl;
    }

    //LOGIC: one sentence above this paragraph
    @Override public RetLabel includeParAtStartForNews(TextHandle handle, int offset) {
        // Bounds offset for the last fallback: a literate, non-title-case paragraph with no other
        // signal is retained at offset 3 but left as CONTINUE at offset 5.
        final int START_THRESHOLD = 4;
        RetLabel rl = RetLabel.CONTINUE;
        // Checked before the exclusion test, so even an excluded paragraph stops when this gap is
        // found.
        if (BorderSectionFeature.hasSpaceBelow(handle, 1, 2)) {
            rl = RetLabel.STOP;
        } else if (!handle.exclude() && !StringUtils.containsIgnoreCase(handle.getText(), m_lp.getClickHerePhrase())) {
            if (handle.getStartFeatureValue(getStartFeatureIndex(Feature.LITERARCY)) == 1) {                
                if (handle.getStartFeatureValue(getStartFeatureIndex(Feature.TITLE_CASE)) == 0) {
                    if (handle.getStartFeatureValue(getStartFeatureIndex(Feature.CONTENT_TAG)) == 1) {
                        rl = RetLabel.RETAIN_CONTINUE;
                    } else if (handle.getStartFeatureValue(getStartFeatureIndex(Feature.VERBS)) >= 2.0 ||
                               PatternCountFeature.patCount(handle.getText(), m_lp.getArticlePattern()) >= 2 || 
                               handle.getStartFeatureValue(getStartFeatureIndex(Feature.DASH_PATT)) > 0 ||
                               handle.getStartFeatureValue(getStartFeatureIndex(Feature.SEPARATORS)) >= 2.0) {
                        rl = RetLabel.RETAIN_CONTINUE;
                    } else if (offset <= START_THRESHOLD) {
                        rl = RetLabel.RETAIN_CONTINUE;
                    }
                }
            } else if (PatternCountFeature.patCount(handle.getText(), m_lp.getByPattern()) > 0) {
                rl = RetLabel.STOP;
            } 
        }
        return rl;
    }

    //LOGIC: two or more sentences above this paragraph
    @Override public RetLabel includeParAtStartForNewsWithComments(TextHandle handle) {
        // A paragraph with the comment feature set and at most two blog-content hits stops at
        // once. Otherwise literacy retains it, a getByPattern match on non-literate text stops it,
        // and the gap and short-line test below can still end the walk.
        RetLabel rl = RetLabel.CONTINUE;
        if (!handle.exclude()) {
            String line = handle.getText();
            // Three or more blog-content hits override the comment feature, sending the text on to
            // the literacy test.
            if (PatternCountFeature.patCount(line, m_lp.getBlogContentPattern()) <= 2 && 
                handle.getFeatureValue(getBlogFeatureIndex(Feature.BLOG_COMMENT)) > 0) {
                rl = RetLabel.STOP;
            } else {            
                if (handle.getFeatureValue(getContentFeatureIndex(Feature.LITERARCY)) == 1) {            
                    rl = RetLabel.RETAIN_CONTINUE;
                } else {
                    if (PatternCountFeature.patCount(line, m_lp.getByPattern()) > 0) {
                        rl = RetLabel.STOP;                                     
                    } 
                }
                // A gap from hasSpaceBelow(handle, -1, 2), or a line of three words or fewer with
                // neither B nor STRONG set, keeps a retained paragraph as RETAIN_STOP and turns
                // CONTINUE into STOP. Example: a literate three-word line without bold becomes
                // RETAIN_STOP.
                if (BorderSectionFeature.hasSpaceBelow(handle, -1, 2) || 
                    (PatternCountFeature.wordCount(line) <= 3 && handle.getFeatureValue(getContentFeatureIndex(Feature.B_TAG)) == 0 && handle.getFeatureValue(getContentFeatureIndex(Feature.STRONG_TAG)) == 0)) {
                    if (rl == RetLabel.RETAIN_CONTINUE) {
                        rl = RetLabel.RETAIN_STOP;
                    } else {
                        rl = RetLabel.STOP;
                    }
                }
            }
        }
        return rl;
    }


    /**
     * Returns CONTINUE only for excluded paragraphs, otherwise RETAIN_CONTINUE or STOP, never
     * RETAIN_STOP. bKeep starts true and any failed test clears it; a paragraph under an LI skips
     * every test and is kept.
     */
    @Override public RetLabel includeParAtEndForBlogs(TextHandle handle) {
        RetLabel rl = RetLabel.CONTINUE;
        if (!handle.exclude()) {
            String line = handle.getText();
            boolean bKeep = true;
            if (! handle.hasParentIn("LI")) {
                // These two drops apply only to non-literate text: comment-like text with at most
                // two blog-content hits, or a border paragraph with a gap below it.
                if (handle.getFeatureValue(getBlogFeatureIndex(Feature.LITERARCY)) == 0) {            
                    if (PatternCountFeature.patCount(line, m_lp.getBlogContentPattern()) <= 2 && 
                        handle.getFeatureValue(getBlogFeatureIndex(Feature.BLOG_COMMENT)) > 0) {
                        bKeep = false;
                    } else if (handle.getFeatureValue(getBlogFeatureIndex(Feature.ON_BORDER)) == 1 && BorderSectionFeature.hasSpaceBelow(handle, +1, 2)) {
                        bKeep = false;
                    }
                }
                // Applies to literate and non-literate text alike: a title-case share above 0.6,
                // say 0.7, drops the paragraph; otherwise a line of three words or fewer is
                // dropped unless wrapped in B or STRONG.
                if (TitlecaseFeature.getPercentage(line, m_lp.getEndCharsSetExtended(), true) > 0.6) {
                    bKeep = false;
                } else if (PatternCountFeature.wordCount(line) <= 3 && !handle.isSurroundedBy("B") && !handle.isSurroundedBy("STRONG")) {
                    bKeep = false;                
                }
            }                        
            if (bKeep) {
                rl = RetLabel.RETAIN_CONTINUE;
            } else {
                rl = RetLabel.STOP;
            }
        }
        return rl;
    }
    
    /**
     * Retains the paragraph only when all four content features agree: high density and literacy
     * set, title case and all-uppercase clear. It never returns STOP; an excluded paragraph or any
     * failed test gives CONTINUE.
     */
    @Override public RetLabel recoverParAsLastResort(TextHandle firstPar) {
        RetLabel rl = RetLabel.CONTINUE;
        if (!firstPar.exclude()) {
            if (firstPar.getFeatureValue(getContentFeatureIndex(Feature.HD_TAG)) == 1 && 
                firstPar.getFeatureValue(getContentFeatureIndex(Feature.LITERARCY)) == 1 && 
                firstPar.getFeatureValue(getContentFeatureIndex(Feature.TITLE_CASE)) == 0 && 
                firstPar.getFeatureValue(getContentFeatureIndex(Feature.UPPER_CASE)) == 0) {
                rl = RetLabel.RETAIN_CONTINUE;                    
            }            
        }
        return rl;
    }
    
    /**
     * Returns true when the trimmed text should be dropped, testing in order: non-literate by the
     * basic end-character set with fewer than wrd_t words; bracketed; starting with the click-here
     * phrase yet short; or an HR found around it at -1. The word-count test runs before any charAt
     * call.
     */
    @Override public boolean getRidOfLastPar(TextHandle th, int wrd_t) {
        String line = th.getText().trim();
        if (!LiteracyFeature.literacyTest(line, m_lp.getEndCharsSet()) && PatternCountFeature.wordCount(line) < wrd_t) {
            return true;
        } else if ((line.charAt(0) == '(' && line.charAt(line.length() - 1) == ')') || (line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']')) {
            return true;
        } else if (PatternCountFeature.patCount(line, "^" + m_lp.getClickHerePhrase()) > 0 && 
                   line.length() < 2 * m_lp.getMinParLen()) {
            // The '^' prefix counts only a phrase at the start of the line; with a minimum
            // paragraph length of 40, the line is dropped only when shorter than 80 characters.
            return true;
        } else if (TagDistanceFeature.tagExistsAround(th, "HR", -1)) {
            return true;
        }        
        return false;
    }

    /**
     * A th ending in ':' always returns true without looking at nth. Otherwise nth is examined
     * only when hasSpaceBelow(th, +1, 2) finds no gap; with a gap the answer is false.
     */
    @Override public boolean addOneExtraPar(TextHandle th, TextHandle nth) {
        String line = th.getText().trim();
        if (line.charAt(line.length() -1 ) == ':') {
            return true;
        } else if(!BorderSectionFeature.hasSpaceBelow(th, +1, 2)) {
            line = nth.getText().trim();
            // Checked before the rejection below, so a more-info match adds nth even when it is
            // literate or short.
            if (PatternCountFeature.patCount(line, m_lp.getMoreInfoPattern()) > 0) {
                return true;
            } else if (LiteracyFeature.literacyTest(line, m_lp.getEndCharsSetExtended()) || 
                       TitlecaseFeature.getPercentage(line, m_lp.getEndCharsSetExtended(), true) >= 0.6 || 
                       line.length() < 2 * m_lp.getMinParLen()) {
                // Literate text, a title-case share of 0.6 or more, or a length under twice
                // getMinParLen() rejects nth; only text passing all three reaches the separator,
                // HR and gap checks.
                return false;
            } else if (PatternCountFeature.patCount(line, m_lp.getSeparatorPattern()) >= 2) {
                // Two or more separator hits, an HR around nth at +1, or a gap below nth each
                // accept it; anything else falls through to false.
                return true;
            } else if (TagDistanceFeature.tagExistsAround(nth, "HR", +1)) {
                return true;
            } else if (BorderSectionFeature.hasSpaceBelow(nth, +1, 2)) {
                return true;
            } 
            
        }
        return false;
    }
}
