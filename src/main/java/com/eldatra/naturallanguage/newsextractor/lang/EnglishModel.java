/*
 * Supplies the English settings for the extractor: a minimum paragraph length of 100, a
 * LatinCFList built on this model, and constant regular-expression and word-list strings. Each
 * getter returns a fixed literal, so repeated calls always give the same value.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

public class EnglishModel extends LanguageModel {

    private final int MIN_PAR_LEN = 100;

    /**
     * The constructor EnglishModel sets up pattern matching space:
     * <ol>
     * <li> language
     * <li> min_par_len
     * <li> CFlist
     * </ol>
     * 
     * @param lang
     *            an enum of type Language.
     */

    public EnglishModel(Language lang) {
        setLanguage(lang);
        setMinParLen(MIN_PAR_LEN);
        setCFList(new LatinCFList(this));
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
        // Pipe-separated tokens mixing am/pm markers with weekday names in both abbreviated and
        // full form, such as "mon" and "monday". A leading and trailing pipe put every token
        // between two pipes.
        return "|on|at|updated|pm|am|mon|tue|wed|thu|fri|sat|sun|monday|tuesday|wednesday|thursday|friday|saturday|sunday|";
    }

    public String getLecturePattern() {
        // There is no leading \b, so each branch matches where it ends at a word boundary. For
        // example, "'t" matches the end of "don't".
        return "(when|that|which|said|'t|'s)\\b";
    }

    public String getVerbPattern() {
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
        return "caption|related|photo";
    }

    public String getClickHerePhrase() {
        return "click here";
    }

    public String getByPattern() {
        return "";
    }

    public String getCommentsPattern() {
        // The parentheses are escaped, so this branch matches the literal text "reaction(s)" and
        // does not form a group.
        return "comments|permalink|reaction\\(s\\)";
    }

    public String getMoreInfoPattern() {
        return "^(for more|further) information";
    }

    public String getBlogCommentPattern() {
        return "comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback";
    }

    public String getBlogContentPattern() {
        return "";
    }

}
