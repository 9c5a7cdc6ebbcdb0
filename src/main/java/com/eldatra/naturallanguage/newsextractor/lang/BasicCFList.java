package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.informant.Informant;
import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.newsextractor.ClassifierFeatureList;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;
import com.eldatra.naturallanguage.newsextractor.TextHandle;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.BorderSectionFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DelimiterTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DepthFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.DomPathLenFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.HighDensityTextFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.LiteracyFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.PatternCountFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SameDelimiterTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SourceDistanceFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.SpecialTagFeature;
import com.eldatra.naturallanguage.newsextractor.svmfeatures.TagDistanceFeature;

import java.util.ArrayList;
import java.util.List;

public class BasicCFList extends ClassifierFeatureList {

    /**
     * This sets the language-specific pattern matching space.
     * 
     * @param lp
     *            an object of type LanguageModel.
     */

    public BasicCFList(LanguageModel lp) {
        m_lp = lp;
    }

    /**
     * The method initNEClassifiers registers, for each classifier type, its model file together with its C and G
     * parameter values.
     * 
     */

    public void initNEClassifiers() {
        for (ClassifierType ct : ClassifierType.values()) {
            String modelname = "";
            double cval = 1.0;
            double gval = 2.0;
            switch (ct) {
                case START:
                    modelname = "data/esperanto/models/model_s.bin";
                    cval = 16.0;
                    gval = 0.125;
                    break;
                case END:
                    modelname = "data/esperanto/models/model_e.bin";
                    cval = 4.0;
                    gval = 0.5;
                    break;
                case ALL:
                    modelname = "data/esperanto/models/model.bin";
                    cval = 8.0;
                    gval = 0.25;
                    break;
                case BLOG:
                    modelname = "data/esperanto/models/model_b.bin";
                    cval = 256.0;
                    gval = 2.0;
                    break;
                default:
                    break;
            }
            addNEClassifier(ct, modelname, cval, gval);
        }
    }

    // -------------------------------
    // ContentClassifier
    // -------------------------------

    /**
     * The method getFeaturesForNewsContent is for document instances passed to the main parser, to be trained with
     * labels and features to build a content classifier model.
     * 
     * @return a list of classifier feature objects.
     */

    public List<ClassifierFeature> getFeaturesForNewsContent() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("", true));
        features.add(new SpecialTagFeature("", true));
        features.add(new SpecialTagFeature("div", true));
        features.add(new SpecialTagFeature("", true));
        features.add(new SpecialTagFeature("", false));
        features.add(new SpecialTagFeature("strong", false));
        features.add(new TagDistanceFeature(-1));
        features.add(new TagDistanceFeature(1));
        features.add(new DomPathLenFeature(-1));
        features.add(new DepthFeature());
        features.add(new DomPathLenFeature(1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 1));
        return features;
    }

    /**
     * The method getContentFeatureIndex returns the integer index of the Feature fs requested, or -1 if fs has not
     * defined as a feature.
     * 
     * @param fs
     *            an object of type Feature.
     * @return index as an int.
     */

    public int getContentFeatureIndex(Feature fs) {
        int index = -1;
        switch (fs) {

            case HD_TAG:
                index = 0;
                break;
            case LINK_TAG:
                index = 4;
                break;
            case LITERARCY:
                index = 13;
                break;
            case B_TAG:
                index = 5;
                break;
            case STRONG_TAG:
                index = 6;
                break;
            default:
                break;
        }
        return index;
    }

    // -------------------------------
    // StartClassifier
    // -------------------------------

    /**
     * The method getFeaturesForStart is for document instances passed to the main parser, to be trained with labels and
     * features to build a start classifier model.
     * 
     * @return a list of classifier feature objects.
     */

    public List<ClassifierFeature> getFeaturesForStart() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("", true));
        features.add(new SpecialTagFeature("", false));
        features.add(new SpecialTagFeature("strong", false));
        features.add(new TagDistanceFeature(1));
        features.add(new SameDelimiterTagFeature(1));
        features.add(new SourceDistanceFeature(1));
        features.add(new DelimiterTagFeature());
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 1));
        features.add(new PatternCountFeature(m_lp.getDashPattern(), 0));
        return features;
    }

    /**
     * The method getStartFeatureIndex returns the integer index of the Feature fs requested, or -1 if fs has not
     * defined as a feature.
     * 
     * @param fs
     *            an object of type Feature.
     * @return index as an int.
     */

    public int getStartFeatureIndex(Feature fs) {
        int index = -1;
        switch (fs) {

            case HD_TAG:
                index = 0;
                break;
            case LINK_TAG:
                index = 1;
                break;
            case LITERARCY:
                index = 9;
                break;
            case CONTENT_TAG:
                index = 7;
                break;
            case DASH_PATT:
                index = 11;
                break;
            default:
                break;
        }
        return index;
    }

    // -------------------------------
    // EndClassifier
    // -------------------------------

    /**
     * The method getFeaturesForEnd is for document instances passed to the main parser, to be trained with labels and
     * features to build an end classifier model.
     * 
     * @return a list of classifier feature objects.
     */

    public List<ClassifierFeature> getFeaturesForEnd() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new HighDensityTextFeature());
        features.add(new SpecialTagFeature("", true));
        features.add(new TagDistanceFeature(-1));
        features.add(new SameDelimiterTagFeature(-1));
        features.add(new SourceDistanceFeature(-1));
        features.add(new BorderSectionFeature(1));
        features.add(new DelimiterTagFeature());
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), -1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), 0));
        features.add(new LiteracyFeature(m_lp.getEndCharsSet(), 1));
        return features;
    }

    /**
     * The method getEndFeatureIndex returns the integer index of the Feature fs requested, or -1 if fs has not
     * defined as a feature.
     * 
     * @param fs
     *            an object of type Feature.
     * @return index as an int.
     */

    public int getEndFeatureIndex(Feature fs) {
        int index = -1;
        switch (fs) {

            case HD_TAG:
                index = 0;
                break;
            case LINK_TAG:
                index = 1;
                break;
            case LITERARCY:
                index = 8;
                break;
            case CONTENT_TAG:
                index = 6;
                break;
            case ON_BORDER:
                index = 5;
                break;
            default:
                break;
        }
        return index;
    }

    // -------------------------------
    // BlogClassifier
    // -------------------------------

    /**
     * The method getFeaturesForBlogContent is for document instances passed to the main parser, to be trained with
     * labels and features to build a blog content classifier model.
     * 
     * @return a list of classifier feature objects.
     */

    public List<ClassifierFeature> getFeaturesForBlogContent() {
        List<ClassifierFeature> features = new ArrayList<ClassifierFeature>();
        features.add(new BorderSectionFeature(-1));
        features.add(new SameDelimiterTagFeature(-1));
        features.add(new SourceDistanceFeature(-1));
        features.add(new LiteracyFeature(m_lp.getEndCharsSetExtended(), 0));
        features.add(new PatternCountFeature(m_lp.getBlogCommentPattern(), 0));
        return features;
    }

    public List<ClassifierFeature> getFeaturesForBlogStart() {
        Informant.notYetImplemented();
        return null;
    }

    public List<ClassifierFeature> getFeaturesForBlogEnd() {
        Informant.notYetImplemented();
        return null;
    }

    /**
     * The method getBlogFeatureIndex returns the integer index of the Feature fs requested, or -1 if fs has not defined
     * as a feature.
     * 
     * @param fs
     *            an object of type Feature.
     * @return index as an int.
     */

    public int getBlogFeatureIndex(Feature fs) {
        int index = -1;
        switch (fs) {

            case LITERARCY:
                index = 3;
                break;
            case ON_BORDER:
                index = 0;
                break;
            case BLOG_COMMENT:
                index = 4;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * The method includeParAtEndForNews labels a paragraph node to be a stop node for news articles.
     * 
     * @param th
     *            an object of type TextHandle.
     * @param ignoreHDTag
     *            a boolean.
     * @return label as a RetLabel.
     */

    public RetLabel includeParAtEndForNews(TextHandle th, boolean ignoreHDTag) {
        RetLabel rl = RetLabel.CONTINUE;
        if (th.getTagName().equalsIgnoreCase("") == false && th.hasEndFeatures()) {
            if (th.exclude()) {
                // do nothing
            } else {
                if (th.getEndFeatureValue(getEndFeatureIndex(Feature.HD_TAG)) != 1.0 && !ignoreHDTag) {
                    rl = RetLabel.STOP;
                } else {
                    if (th.hasParentIn("")) {
                        rl = RetLabel.RETAIN_CONTINUE;
                    } else if (th.getEndFeatureValue(getEndFeatureIndex(Feature.LINK_TAG)) == 1.0) {
                        rl = RetLabel.STOP;
                    } else if (th.getEndFeatureValue(getEndFeatureIndex(Feature.LITERARCY)) == 1.0) {
                        /*
                         * Literate text is kept only in a content tag or when it holds enough separators
                         */
                        if (th.getEndFeatureValue(getEndFeatureIndex(Feature.CONTENT_TAG)) == 1.0) {
                            rl = RetLabel.RETAIN_CONTINUE;
                        } else if (PatternCountFeature.patCount(th.getText(), m_lp.getSeparatorPattern()) >= 2) {
                            rl = RetLabel.RETAIN_CONTINUE;
                        }
                    } else if ((th.isSurroundedBy("") || th.isSurroundedBy("STRONG"))
                        && th.getEndFeatureValue(getEndFeatureIndex(Feature.ON_BORDER)) == 0.0) {
                        rl = RetLabel.RETAIN_CONTINUE;
                    } else {
                        if (th.getText().length() >= m_lp.getMinParLen()) {
                            rl = RetLabel.RETAIN_CONTINUE;
                        }
                    }

                    if (th.getEndFeatureValue(getEndFeatureIndex(Feature.ON_BORDER)) == 1.0) {
                        if (rl == RetLabel.RETAIN_CONTINUE) {
                            rl = RetLabel.RETAIN_STOP;
                        } else {
                            rl = RetLabel.STOP;
                        }
                    }
                }
            }
        } else {
            rl = RetLabel.STOP;
        }
        return rl;
    }

    /**
     * The method includeParAtStartForNews labels a paragraph node to be a start node for news articles.
     * 
     * @param th
     *            an object of type TextHandle.
     * @param offset
     *            an int.
     * @return label as a RetLabel.
     */

    public RetLabel includeParAtStartForNews(TextHandle th, int offset) {
        int START_THRESHOLD = 4;
        RetLabel rl = RetLabel.CONTINUE;
        if (BorderSectionFeature.hasSpaceBelow(th, 1, 2)) {
            rl = RetLabel.STOP;
        } else if (th.exclude()) {
            // do nothing
        } else if (th.getStartFeatureValue(getStartFeatureIndex(Feature.LITERARCY)) == 1.0) {
            if (th.getStartFeatureValue(getStartFeatureIndex(Feature.CONTENT_TAG)) == 1.0) {
                rl = RetLabel.RETAIN_CONTINUE;
            } else if (th.getStartFeatureValue(getStartFeatureIndex(Feature.DASH_PATT)) > 0
                || PatternCountFeature.patCount(th.getText(), m_lp.getSeparatorPattern()) >= 2) {
                rl = RetLabel.RETAIN_CONTINUE;
            } else {
                if (offset <= START_THRESHOLD) {
                    rl = RetLabel.RETAIN_CONTINUE;
                }
            }
        }
        return rl;
    }

    /**
     * The method includeParAtStartForNewsWithComments labels a paragraph node to be a start node for news articles
     * together with blog comments.
     * 
     * @param th
     *            an object of type TextHandle.
     * @return label as a RetLabel.
     */

    public RetLabel includeParAtStartForNewsWithComments(TextHandle th) {
        RetLabel rl = RetLabel.CONTINUE;
        if (th.exclude() == false) {
            String line = th.getText();
            if (PatternCountFeature.patCount(line, m_lp.getBlogCommentPattern()) > 0) {
                rl = RetLabel.STOP;
            } else {
                if (th.getFeatureValue(getContentFeatureIndex(Feature.LITERARCY)) == 1.0) {
                    rl = RetLabel.RETAIN_CONTINUE;
                }
                if (BorderSectionFeature.hasSpaceBelow(th, -1, 2)
                    || (PatternCountFeature.wordCount(line) <= 3
                        && th.getFeatureValue(getContentFeatureIndex(Feature.B_TAG)) == 0.0 && th
                        .getFeatureValue(getContentFeatureIndex(Feature.STRONG_TAG)) == 0.0)) {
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
     * The method includeParAtEndForBlogs labels a paragraph node to be a stop node for blog articles.
     * 
     * @param th
     *            an object of type TextHandle.
     * @return label as a RetLabel.
     */

    public RetLabel includeParAtEndForBlogs(TextHandle th) {
        RetLabel rl = RetLabel.CONTINUE;
        if (th.exclude() == false) {
            String line = th.getText();
            boolean bKeep = true;
            if (!th.hasParentIn("")) {
                if (th.getFeatureValue(getBlogFeatureIndex(Feature.LITERARCY)) == 0.0) {
                    if (th.getFeatureValue(getBlogFeatureIndex(Feature.BLOG_COMMENT)) > 0.0) {
                        bKeep = false;
                    } else if (th.getFeatureValue(getBlogFeatureIndex(Feature.ON_BORDER)) == 1.0
                        && BorderSectionFeature.hasSpaceBelow(th, 1, 2)) {
                        bKeep = false;
                    }
                }
                if (PatternCountFeature.wordCount(line) <= 3
                    && (th.isSurroundedBy("") == false && th.isSurroundedBy("STRONG") == false)) {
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
     * The method recoverParAsLastResort labels a paragraph node as a last resort.
     * 
     * @param th
     *            an object of type TextHandle.
     * @return label as a RetLabel.
     */

    public RetLabel recoverParAsLastResort(TextHandle th) {
        RetLabel rl = RetLabel.CONTINUE;
        if (th.exclude() == false && th.getFeatureValue(getContentFeatureIndex(Feature.HD_TAG)) == 1.0) {
            if (th.getFeatureValue(getContentFeatureIndex(Feature.LITERARCY)) == 1.0) {
                rl = RetLabel.RETAIN_CONTINUE;
            } else if (th.isSurroundedBy("") || th.isSurroundedBy("STRONG")) {
                if (!BorderSectionFeature.hasSpaceBelow(th, 1, 2)) {
                    rl = RetLabel.RETAIN_CONTINUE;
                }
            } else {
                if (th.getText().length() >= m_lp.getMinParLen()) {
                    rl = RetLabel.RETAIN_CONTINUE;
                }
            }
        }
        return rl;
    }

    /**
     * The method getRidOfLastPar decides whether to eliminate the paragraph from the result set.
     * 
     * @param th
     *            an object of type TextHandle.
     * @param wrd_t
     *            an int.
     * @return flag as a boolean.
     */

    public boolean getRidOfLastPar(TextHandle th, int wrd_t) {
        String line = th.getText();
        line = line.trim();
        if (!LiteracyFeature.literacyTest(line, m_lp.getEndCharsSet()) && PatternCountFeature.wordCount(line) < wrd_t) {
            return true;
        } else if (TagDistanceFeature.tagExistsAround(th, "", -1)) {
            return true;
        }
        return false;
    }

    /**
     * The method addOneExtraPar decides whether to append one extra paragraph.
     * 
     * @param th
     *            an object of type TextHandle.
     * @param nth
     *            an object of type TextHandle.
     * @return flag as a boolean.
     */

    public boolean addOneExtraPar(TextHandle th, TextHandle nth) {
        String line = th.getText();
        line = line.trim();
        if (!LiteracyFeature.literacyTest(line, m_lp.getEndCharsSetExtended())
            && line.length() >= 2 * m_lp.getMinParLen()) {
            if (PatternCountFeature.patCount(line, m_lp.getSeparatorPattern()) >= 2) {
                return true;
            } else if (TagDistanceFeature.tagExistsAround(nth, "", 1)) {
                return true;
            } else if (BorderSectionFeature.hasSpaceBelow(nth, 1, 2)) {
                return true;
            }
        }
        return false;
    }
}
