/*
 * Supplies the Chinese settings for the extractor: a minimum paragraph length of 20 and a set of
 * regular-expression strings. It also attaches a BasicCFList built on this model. That list keeps
 * the model reference and calls these getters back later, for example getMinParLen for
 * paragraph-length checks and getBlogCommentPattern for comment detection.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

public class ChineseModel extends LanguageModel {

    /**
     * BasicCFList can retain a paragraph whose text length reaches this value, and addOneExtraPar
     * needs twice it, 40 characters.
     */
    private final int MIN_PAR_LEN = 20;

    /**
     * The constructor ChineseModel sets up pattern matching space:
     * <ol>
     * <li> language
     * <li> min_par_len
     * <li> CFlist
     * </ol>
     * 
     * @param lang
     *            an enum of type Language.
     */

    public ChineseModel(Language lang) {
        setLanguage(lang);
        setMinParLen(MIN_PAR_LEN);
        setCFList(new BasicCFList(this));
    }

    public String getEndCharsSetExtended() {
        return "";
    }

    public String getEndCharsSet() {
        return "";
    }

    public String getDashPattern() {
        return "";
    }

    public String getDWString() {
        return "";
    }

    public String getLecturePattern() {
        return "\\b(when|that|which|said|n't|it's)\\b";
    }

    public String getVerbPattern() {
        // Matches a whole word such as "was", or an "ed" or "ing" ending at a word boundary, so
        // "walked" matches on "ed".
        return "(\\b(be|is|are|being|was|been|were)|ed|ing)\\b";
    }

    public String getSeparatorPattern() {
        return "";
    }

    public String getArticlePattern() {
        return "the\\b";
    }

    public String getPhotoCaptionPattern() {
        return "(imag|photo).*";
    }

    public String getPhotoTagClassPattern() {
        return "illustrat|caption|related|photo";
    }

    public String getClickHerePhrase() {
        return "click here";
    }

    public String getByPattern() {
        return "";
    }

    public String getCommentsPattern() {
        return "^comments";
    }

    public String getMoreInfoPattern() {
        return "^(for more|further) information";
    }

    public String getBlogCommentPattern() {
        // The escaped \\| matches a literal pipe. When BasicCFList scans for a start with
        // comments, it stops at any paragraph where this pattern matches at least once.
        return "comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback";
    }

    public String getBlogContentPattern() {
        return "";
    }

}
